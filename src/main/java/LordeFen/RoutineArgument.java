/*
 * A routine argument known by name; QueryValidator compares names ignoring case.
 */
package LordeFen;

interface RoutineArgument {
  String getName();
}
