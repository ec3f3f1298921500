package LordeFen;

class QueryCanceller {
  private QueryTimeoutTask task;
  private volatile CancelReason reason;

  public void setTask(QueryTimeoutTask task) {
    this.task = task;
  }

  // Records why the running query ends and drops its pending timeout.
  public void cancel(CancelReason reason) {
    this.reason = reason;
    if (task != null) {
      task.cancel();
    }
  }

  public CancelReason getReason() {
    return reason;
  }

  // KILL QUERY for the given connection id, sent on a second connection.
  public void cancelQuery(ConnectionProperties3 properties, int connectionId) throws Exception {
    MysqlConnection con = MySqlDataContext.createConnection(properties, true);
    try {
      con.configureSession();
      new MysqlStatement("KILL QUERY " + connectionId, 1, con).execute();
    } finally {
      con.close();
    }
  }
}
