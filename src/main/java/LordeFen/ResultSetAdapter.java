package LordeFen;

// Turns metadata columns into the columns of a system query's result.
class ResultSetAdapter {
  public static ResultRow[] wrap(ColumnDefinition[] columns) {
    ResultRow[] rows = new ResultRow[columns.length];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = new ResultRow(columns[i].getName());
    }
    return rows;
  }
}
