/*
 * Gives a precision for an int SQL type code.
 */
package LordeFen;

interface TypeSizeResolver {
  int getPrecision(int sqlType);
}
