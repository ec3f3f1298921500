/*
 * One rule applied to a column name and its value.
 */
package LordeFen;

interface RuleEntry {
  void apply(String column, String value);
}
