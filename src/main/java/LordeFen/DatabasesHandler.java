package LordeFen;

// mysql.db: the session's user may use each database of the data source with every privilege.
class DatabasesHandler extends UsersHandler {
  DatabasesHandler(AccessContext access, ResultRow[] columns) {
    super(access, columns);
  }

  @Override
  protected void addRows() throws Exception {
    for (String db : getDatabases()) {
      addRow(privileges("Host", "%", "Db", db, "User", access.getUser()));
    }
  }
}
