/*
 * An IllegalArgumentException whose message names the parameter that was null.
 */
package LordeFen;

public class NullArgumentException extends IllegalArgumentException {
  public NullArgumentException(String paramName) {
    super("Value cannot be null. Parameter name: " + paramName);
  }
}
