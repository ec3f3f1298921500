/*
 * A routine call naming its target table; subclasses supply the argument list and the literal
 * values SqlBuilder writes.
 */
package LordeFen;

import java.util.List;

abstract class RoutineCall {
  private final NamedTable table;

  protected RoutineCall(NamedTable table) {
    this.table = table;
  }

  public NamedTable getTable() {
    return table;
  }

  public abstract List<?> getArguments();

  // The argument values in call order.
  abstract List<LiteralToken> getValues();
}
