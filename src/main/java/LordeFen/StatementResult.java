package LordeFen;

// The result description of a prepared statement (MysqlStatement.getResult()).
interface StatementResult {
}
