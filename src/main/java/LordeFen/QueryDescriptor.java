/*
 * An immutable carrier of one query: SQL text, statement tree, CommandType and, for routine calls,
 * the RoutineCall, table reference, argument list and result set name.
 */
package LordeFen;

import java.util.List;

// A query as the host hands it over: its SQL, parsed statement, kind, and for CALLs the routine call.
class QueryDescriptor {
  private final String sql;
  private final StatementNode node;
  private final CommandType commandType;
  private final RoutineCall routine;
  private final TableRef tableRef;
  private final List<String> callArguments;
  private final String callResultSet;

  /**
   * For statements that are not calls: routine, table reference, arguments and result set name
   * stay null.
   */
  public QueryDescriptor(String sql, StatementNode node, CommandType commandType) {
    this(sql, node, commandType, null, null, null, null);
  }

  public QueryDescriptor(String sql, StatementNode node, CommandType commandType, RoutineCall routine, TableRef tableRef, List<String> callArguments, String callResultSet) {
    this.sql = sql;
    this.node = node;
    this.commandType = commandType;
    this.routine = routine;
    this.tableRef = tableRef;
    this.callArguments = callArguments;
    this.callResultSet = callResultSet;
  }

  public String getSql() {
    return sql;
  }

  public StatementNode getNode() {
    return node;
  }

  public CommandType getCommandType() {
    return commandType;
  }

  /**
   * Decided by the command type alone; a CALL descriptor built with the short constructor still
   * has a null routine.
   */
  public boolean isCallable() {
    return commandType == CommandType.CALL;
  }

  public RoutineCall getRoutine() {
    return routine;
  }

  public TableRef getTableRef() {
    return tableRef;
  }

  public List<String> getCallArguments() {
    return callArguments;
  }

  public String getCallResultSet() {
    return callResultSet;
  }
}
