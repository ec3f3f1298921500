package LordeFen;

import java.util.ArrayList;
import java.util.List;

// Runs a statement as a regular command, on a connection of its own to the server its settings name.
class SystemCommandRunner {
  private ConnectionSettings settings;
  private ParsedStatement statement;
  private int commandType;
  private MysqlStatement command;

  public void setConnection(ConnectionSettings settings) {
    this.settings = settings;
  }

  public void setStatement(ParsedStatement statement) {
    this.statement = statement;
  }

  // The command type of MysqlStatement: 1 SQL text, 4 CALL.
  public void setOption(int commandType) {
    this.commandType = commandType;
  }

  // Connects and makes the command of the statement's text.
  public void prepare() throws Exception {
    MysqlConnection connection = MySqlDataContext.createConnection(settings, false);
    connection.configureSession();
    command = new MysqlStatement(statement.getText(), commandType, connection);
  }

  // Runs the command and closes its connection; a result set gives its rows (or with COUNT only their number), else the update count.
  public ExecutionResult execute(ResultMode mode) throws Exception {
    try {
      ResultSetBase resultSet = command.executeQuery();
      ColumnInfo[] infos = resultSet.getColumnCount() > 0 ? resultSet.loadColumns() : new ColumnInfo[0];
      ResultRow[] columns = new ResultRow[infos.length];
      for (int i = 0; i < infos.length; i++) {
        columns[i] = new ResultRow(infos[i].getName());
      }
      List<Object[]> rows = new ArrayList<Object[]>();
      int count = columns.length == 0 ? resultSet.getRowIndex() : 0;
      while (columns.length > 0 && resultSet.readNextRow()) {
        count++;
        if (mode == ResultMode.ROWS) {
          Object[] row = new Object[columns.length];
          for (int i = 0; i < row.length; i++) {
            row[i] = resultSet.getObject(i);
          }
          rows.add(row);
        }
      }
      resultSet.finishRead();
      return new ExecutionResult(columns, rows, count);
    } finally {
      command.getConnection().close();
    }
  }
}
