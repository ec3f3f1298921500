/*
 * A VariableMap subtype with no members of its own.
 */
package LordeFen;

class CharsetVariables extends VariableMap {
}
