/*
 * Keys of the typed options that ConnectionProperties3 keeps in an EnumMap.
 */
package LordeFen;

enum ConnectionOption {
  Dialect, IgnoreCallParamValidationErrors
}
