/*
 * A VariableMap subtype with no members of its own.
 */
package LordeFen;

class CollationVariables extends VariableMap {
}
