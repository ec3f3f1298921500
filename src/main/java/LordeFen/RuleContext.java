/*
 * An empty class with no state or behavior.
 */
package LordeFen;

class RuleContext {
}
