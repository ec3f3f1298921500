package LordeFen;

// A CALL argument that refers to a MySQL user variable (@name) instead of a value.
class UserVariableValue extends ParameterValue {
  public UserVariableValue(String name) {
    super(name, null);
  }
}
