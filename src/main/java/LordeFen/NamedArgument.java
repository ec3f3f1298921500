/*
 * Immutable pairing of an argument name with its literal value, read back by NamedCall.getValues.
 */
package LordeFen;

class NamedArgument implements RoutineArgument {
  private final String name;
  private final LiteralToken value;

  public NamedArgument(String name, LiteralToken value) {
    this.name = name;
    this.value = value;
  }

  @Override
  public String getName() {
    return name;
  }

  public LiteralToken getValue() {
    return value;
  }
}
