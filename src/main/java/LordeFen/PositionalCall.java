/*
 * A call with arguments given by position; the list it was built with serves as both its arguments
 * and its values.
 */
package LordeFen;

import java.util.List;

class PositionalCall extends RoutineCall {
  private final List<LiteralToken> arguments;

  public PositionalCall(NamedTable table, List<LiteralToken> arguments) {
    super(table);
    this.arguments = arguments;
  }

  @Override
  public List<LiteralToken> getArguments() {
    return arguments;
  }

  @Override
  List<LiteralToken> getValues() {
    return arguments;
  }
}
