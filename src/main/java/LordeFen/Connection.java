package LordeFen;

/**
 * MysqlConnection is open while its packet stream is open.
 */
interface Connection {
  boolean isOpen();
}
