/*
 * Callers build it with the queried table's name, pass the WHERE expression to visit, then ask for
 * the schema and object name; the table name picks which filter columns answer.
 */
package LordeFen;

import java.util.Map;
import java.util.TreeMap;

// Reads the filters column = value of a statement's WHERE (its AND-ed comparisons), and from them the schema and
// object name that a query on a system table asks for (TABLE_SCHEMA/TABLE_NAME, ROUTINE_SCHEMA/ROUTINE_NAME, ...).
class ObjectNameParser {
  private final String tableName;
  /**
   * Keys ignore case, so filters.get("db") also finds DB; a later comparison on the same column
   * replaces an earlier one.
   */
  private final Map<String, String> filters = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

  ObjectNameParser(String tableName) {
    // Upper-cased once so the switches match any case; null becomes empty and so takes the default
    // TABLE_SCHEMA/TABLE_NAME branch.
    this.tableName = tableName == null ? "" : tableName.toUpperCase();
  }

  public void visit(Expression condition) {
    if (condition.getArgs() == null) {
      return;
    }
    if ("AND".equalsIgnoreCase(condition.getText())) {
      for (Expression e : condition.getArgs()) {
        visit(e);
      }
    } else if ("=".equals(condition.getText()) && condition.getArgs().size() == 2 && condition.getArgs().get(1).getArgs() == null) {
      String column = condition.getArgs().get(0).getText();
      // Keeps the last dotted part without backticks: `t`.`TABLE_NAME` becomes TABLE_NAME.
      column = column.substring(column.lastIndexOf('.') + 1).replace("`", "");
      filters.put(column, unquote(condition.getArgs().get(1).getText()));
    }
  }

  private static String unquote(String value) {
    // Only a value starting and ending with the same ' or " is unquoted, doubled quotes
    // collapsing: 'it''s' gives it's, while 'a stays 'a.
    if (value.length() > 1 && (value.charAt(0) == '\'' || value.charAt(0) == '"') && value.endsWith(value.substring(0, 1))) {
      String q = value.substring(0, 1);
      return value.substring(1, value.length() - 1).replace(q + q, q);
    }
    return value;
  }

  public Map<String, String> getFilters() {
    return filters;
  }

  public String getSchemaName() {
    switch (tableName) {
      case "SCHEMATA": return filters.get("SCHEMA_NAME");
      case "ROUTINES": return filters.get("ROUTINE_SCHEMA");
      case "PARAMETERS": return filters.get("SPECIFIC_SCHEMA");
      case "PROC": case "DB": return filters.get("db");
      default: return filters.get("TABLE_SCHEMA");
    }
  }

  public String getObjectName() {
    switch (tableName) {
      case "SCHEMATA": case "DB": return null;
      case "ROUTINES": return filters.get("ROUTINE_NAME");
      case "PARAMETERS": return filters.get("SPECIFIC_NAME");
      case "PROC": return filters.get("name");
      default: return filters.get("TABLE_NAME");
    }
  }
}
