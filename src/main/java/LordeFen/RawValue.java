package LordeFen;

// A value written into the SQL text as it is (an expression, not a literal).
class RawValue {
  private final String text;

  public RawValue(String text) {
    this.text = text;
  }

  @Override
  public String toString() {
    return text;
  }
}
