package LordeFen;

// What runs a command and reads its results (the owner of a ResultSetBase).
interface MysqlDataReader {
}
