/*
 * A routine call whose arguments are given by name, held in the list passed to the constructor, in
 * its order.
 */
package LordeFen;

import java.util.ArrayList;
import java.util.List;

class NamedCall extends RoutineCall {
  private final List<RoutineArgument> arguments;

  public NamedCall(NamedTable table, List<RoutineArgument> arguments) {
    super(table);
    this.arguments = arguments;
  }

  @Override
  public List<RoutineArgument> getArguments() {
    return arguments;
  }

  @Override
  List<LiteralToken> getValues() {
    List<LiteralToken> values = new ArrayList<LiteralToken>();
    // Every argument must be a NamedArgument or the cast throws ClassCastException; values keep
    // argument order.
    for (RoutineArgument arg : arguments) {
      values.add(((NamedArgument)arg).getValue());
    }
    return values;
  }
}
