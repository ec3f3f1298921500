/*
 * Why a running command was stopped: by the user, or by a timeout.
 */
package LordeFen;

enum CancelReason {
  CANCELED_BY_USER,
  TIMEOUT
}
