/*
 * Adds no members of its own to VariableMap.
 */
package LordeFen;

class StatusVariables extends VariableMap {
}
