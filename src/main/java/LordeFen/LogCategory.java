/*
 * Categories of log messages: connection, retry and binlog.
 */
package LordeFen;

enum LogCategory {
  CONNECTION, RETRY, BINLOG
}
