/*
 * Exposes HostType.DATA_SOURCE as a constant under this class's name.
 */
package LordeFen;

final class ErrorCategory {
  static final HostType DATA_SOURCE = HostType.DATA_SOURCE;
}
