package LordeFen;

// Runs requests as SQL commands, each on a connection of its own to the session's server that its result releases.
class QueryDispatcher {
  private ConnectionProperties3 session;

  public void setSession(ConnectionProperties3 session) {
    this.session = session;
  }

  public QueryResult execute(QueryRequest request) throws Exception {
    MysqlConnection connection = MySqlDataContext.createConnection(session, true);
    connection.configureSession();
    return new MysqlStatement(request.getStatement().getText(), 1, connection).executeQuery();
  }

  public QueryResult execute(Command command) throws Exception {
    return execute(command.getRequest());
  }
}
