/*
 * Integer codes for JSON node kinds: plain value, object and array.
 */
package LordeFen;

class JsonTypes {
  static final int VALUE = 0;
  static final int OBJECT = 1;
  static final int ARRAY = 2;
}
