package LordeFen;

// A statement prepared for a request (MysqlStatement).
interface QueryStatement {
  StatementRequest getRequest();

  ConnectionProperties3 getOptions();
}
