/*
 * Marks where an error came from; TCP is treated as a connection error.
 */
package LordeFen;

enum HostType {
  DATA_SOURCE, TCP, SQL
}
