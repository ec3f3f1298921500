/*
 * Opens a context from the connection string in the first argument, prepares the second argument
 * as one statement and runs it with no parameters. It then prints either an affected-row count or
 * a tab-separated header line followed by one line per row. The disconnect is in the finally
 * block, so it runs on the early return and on any exception.
 */
package LordeFen;

// The host's part: connect with a connection string, run one SQL statement, print its rows (or update count), disconnect.
// java -cp target/classes LordeFen.Example "Server=127.0.0.1;Port=3306;User=...;Password=...;Database=..." "SELECT ..."
public class Example {
  public static void main(String[] args) throws Exception {
    MySqlDataContext context = new MySqlDataContext(new ConnectionProperties3(args[0]));
    context.connect();
    try {
      String verb = new TokenScanner(args[1]).peek().getValue().toUpperCase();
      // Only INSERT, UPDATE and DELETE keep their own type; any other first word, such as SHOW, is
      // run as SELECT.
      CommandType type = verb.matches("INSERT|UPDATE|DELETE") ? CommandType.valueOf(verb) : CommandType.SELECT;
      QueryStatement stmt = context.prepareStatement(new StatementRequest(1, new QueryDescriptor(args[1], null, type)));
      QueryResult result = context.executeStatement(stmt, new ParameterValues(), 0);
      ResultSetBase rs = result instanceof ResultSetBase ? (ResultSetBase) result : null;
      if (rs == null || rs.getColumnCount() == 0) {
        System.out.println((rs == null ? ((UpdateResult) result).getUpdateCount() : rs.getRowIndex()) + " row(s) affected");
        return;
      }
      ColumnInfo[] columns = rs.loadColumns();
      StringBuilder line = new StringBuilder();
      for (int c = 0; c < columns.length; c++) {
        line.append(c > 0 ? "\t" : "").append(columns[c].getName());
      }
      System.out.println(line);
      while (rs.readNextRow()) {
        line.setLength(0);
        for (int c = 0; c < columns.length; c++) {
          Object value = rs.getObject(c);
          // Byte arrays print as hex. Other values print through their toString, and null prints
          // as "null".
          line.append(c > 0 ? "\t" : "").append(value instanceof byte[] ? OperatingSystemUtil.toHex((byte[]) value) : value);
        }
        System.out.println(line);
      }
      rs.close();
    } finally {
      context.disconnect();
    }
  }
}
