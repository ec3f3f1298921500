/*
 * The kinds of SQL command: select, insert, update, delete, call.
 */
package LordeFen;

enum CommandType {
  SELECT,
  INSERT,
  UPDATE,
  DELETE,
  CALL
}
