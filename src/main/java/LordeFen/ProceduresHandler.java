/*
 * Fills the routines table with one row per routine of each database, taken from getRoutines.
 */
package LordeFen;

// mysql.proc: the stored procedures and functions.
class ProceduresHandler extends SystemTableHandler {
  ProceduresHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }

  @Override
  protected void addRows() throws Exception {
    for (String db : getDatabases()) {
      for (RoutineInfo routine : getRoutines(db)) {
        // The db column combines catalog and schema through database(); specific_name repeats the
        // name and language is fixed as SQL.
        addRow("db", database(routine.getCatalog(), routine.getSchema()), "name", routine.getName(), "type", routine.getType(),
            "specific_name", routine.getName(), "language", "SQL", "comment", routine.getRemarks());
      }
    }
  }
}
