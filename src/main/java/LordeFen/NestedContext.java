/*
 * Gives access to a nested context; the getter may throw any exception.
 */
package LordeFen;

interface NestedContext {
  NestedContext getNestedContext() throws Exception;
}
