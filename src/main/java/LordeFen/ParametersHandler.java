/*
 * Fills the parameters table: for each database it lists the procedures and functions matching
 * objectName, fetches each routine's parameter metadata and adds one row per parameter with its
 * position, mode, name and data type.
 */
package LordeFen;

// INFORMATION_SCHEMA.PARAMETERS: the parameters of the stored procedures and functions; a function's result is at position 0.
class ParametersHandler extends SystemTableHandler {
  /**
   * Indexed by a parameter's mode number: 1 gives IN, 2 INOUT and 4 OUT, while 0 and 3 give null.
   */
  private static final String[] MODES = {null, "IN", "INOUT", null, "OUT"};

  ParametersHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }

  @Override
  protected void addRows() throws Exception {
    MetadataProvider metadata = host.getMetadata();
    for (String db : getDatabases()) {
      for (RoutineInfo routine : metadata.getProcedures(db, db, objectName)) {
        addParameters(db, routine.getName(), "PROCEDURE", metadata.getProcedureColumns(db, db, routine.getName()));
      }
      for (RoutineInfo routine : metadata.getFunctions(db, db, objectName)) {
        addParameters(db, routine.getName(), "FUNCTION", metadata.getFunctionColumns(db, db, routine.getName()));
      }
    }
  }

  private void addParameters(String db, String routine, String type, ParameterInfo[] parameters) {
    int position = 0;
    for (ParameterInfo parameter : parameters) {
      // Mode 5 marks a function's return value, which gets no mode or name and does not advance
      // the counter; e.g. modes 5, 1, 4 give positions 0, 1, 2.
      boolean result = parameter.getMode() == 5;
      addRow("SPECIFIC_CATALOG", "def", "SPECIFIC_SCHEMA", db, "SPECIFIC_NAME", routine, "ORDINAL_POSITION", result ? 0 : ++position,
          "PARAMETER_MODE", result || parameter.getMode() >= MODES.length ? null : MODES[parameter.getMode()], "PARAMETER_NAME", result ? null : parameter.getName(),
          "DATA_TYPE", dataType(parameter.getTypeName()), "ROUTINE_TYPE", type);
    }
  }
}
