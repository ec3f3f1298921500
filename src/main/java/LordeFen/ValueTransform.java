/*
 * A string transformation that reports whether it is enabled; both methods may throw.
 */
package LordeFen;

abstract class ValueTransform
{
  public abstract String transform(String value)
    throws Exception;
  
  public abstract boolean isEnabled()
    throws Exception;
}
