package LordeFen;

// A column of a system query's result, as a row of the column metadata describes it.
class ResultRow {
  private final String name;

  public ResultRow(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
