/*
 * Fills the routines table with one row per routine of each database.
 */
package LordeFen;

// INFORMATION_SCHEMA.ROUTINES: the stored procedures and functions.
class RoutinesHandler extends SystemTableHandler {
  RoutinesHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }

  @Override
  protected void addRows() throws Exception {
    for (String db : getDatabases()) {
      for (RoutineInfo routine : getRoutines(db)) {
        // SPECIFIC_NAME and ROUTINE_NAME both take the routine name, the catalog is the fixed def,
        // and the schema comes from database() over catalog and schema.
        addRow("SPECIFIC_NAME", routine.getName(), "ROUTINE_CATALOG", "def", "ROUTINE_SCHEMA", database(routine.getCatalog(), routine.getSchema()),
            "ROUTINE_NAME", routine.getName(), "ROUTINE_TYPE", routine.getType(), "ROUTINE_COMMENT", routine.getRemarks());
      }
    }
  }
}
