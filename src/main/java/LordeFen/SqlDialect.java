/*
 * Turns a statement tree into SQL text for one dialect, whose behavior comes from feature bits in
 * its settings. format checks ROLLUP, LIMIT and BACKQUOTES to choose the rollup form, the row
 * limit form and the identifier quote. It recurses through table() for derived tables and through
 * list(), expression() and operand() for expressions.
 */
package LordeFen;

import java.util.List;

// An SQL dialect: writes statement trees as its SQL text.
abstract class SqlDialect implements Cloneable {
  private final DialectSettings settings;

  SqlDialect(DialectSettings settings) {
    this.settings = settings;
  }

  public abstract String getName();

  public abstract SqlDialect newInstance();

  public void setFeatures(int features) {
    settings.setFeatures(features);
  }

  public boolean supports(int feature) {
    // True when any bit of the given feature mask is set in the settings.
    return (settings.getFeatures() & feature) != 0;
  }

  public String format(StatementNode node) {
    StringBuilder sb = new StringBuilder();
    // A union writes each query in parentheses joined by its operator, e.g. (q1) UNION (q2); the
    // union's ORDER BY and limit follow the last query.
    if (node instanceof UnionNode) {
      UnionNode union = (UnionNode) node;
      for (StatementNode query : union.getQueries()) {
        if (sb.length() > 0) {
          sb.append(' ').append(union.getOperator() == null ? SetOperator.UNION : union.getOperator()).append(' ');
        }
        sb.append('(').append(format(query)).append(')');
      }
    } else {
      sb.append(node.isDistinct() ? "SELECT DISTINCT " : "SELECT ");
      if (node.getProjections() == null || node.getProjections().isEmpty()) {
        sb.append('*');
      }
      for (int i = 0; node.getProjections() != null && i < node.getProjections().size(); i++) {
        Expression e = node.getProjections().get(i);
        sb.append(i > 0 ? ", " : "").append(expression(e)).append(e.getAlias() == null ? "" : " AS " + quote(e.getAlias()));
      }
      if (node.getFrom() != null) {
        sb.append(" FROM ").append(table(node.getFrom()));
      }
      if (node.getWhere() != null) {
        sb.append(" WHERE ").append(expression(node.getWhere()));
      }
      if (node.getGroupBy() != null && !node.getGroupBy().isEmpty()) {
        String list = list(node.getGroupBy());
        // With rollup, dialects supporting ROLLUP get a WITH ROLLUP suffix, and the rest wrap the
        // list as ROLLUP(a, b).
        sb.append(" GROUP BY ").append(!node.isWithRollup() ? list : supports(DialectKind.ROLLUP) ? list + " WITH ROLLUP" : "ROLLUP(" + list + ")");
      }
      if (node.getHaving() != null) {
        sb.append(" HAVING ").append(expression(node.getHaving()));
      }
    }
    for (int i = 0; node.getOrderBy() != null && i < node.getOrderBy().size(); i++) {
      OrderItem item = node.getOrderBy().get(i);
      sb.append(i > 0 ? ", " : " ORDER BY ").append(expression(item.getExpression())).append(item.isDescending() ? " DESC" : "");
    }
    Expression rows = node.getLimitRows();
    // A limit list of two or more entries gives its first entry as the offset; otherwise the
    // node's own offset is used.
    Expression offset = node.getLimit() != null && node.getLimit().size() > 1 ? node.getLimit().get(0) : node.getOffset();
    if (supports(DialectKind.LIMIT) && (rows != null || offset != null)) {
      // E.g. offset 10 and rows 5 give LIMIT 10, 5; with no rows, the fixed count literal keeps
      // the two-argument form.
      sb.append(" LIMIT ").append(offset == null ? "" : expression(offset) + ", ").append(rows == null ? "18446744073709551615" : expression(rows));
    } else if (rows != null || offset != null) {
      // Without LIMIT support: rows 5 alone give OFFSET 0 ROWS FETCH NEXT 5 ROWS ONLY, and an
      // offset alone omits FETCH.
      sb.append(" OFFSET ").append(offset == null ? "0" : expression(offset)).append(" ROWS");
      sb.append(rows == null ? "" : " FETCH NEXT " + expression(rows) + " ROWS ONLY");
    }
    return sb.toString();
  }

  // A table, derived table or table function, with its partitions, alias, column names and index hints.
  private String table(IdentifierQuoter table) {
    StringBuilder sb = new StringBuilder();
    if (table.getQuery() != null) {
      sb.append('(').append(format(table.getQuery())).append(')');
    } else if (table.getTableSource() != null) {
      sb.append(tableItem(table.getTableSource()));
    } else {
      // Null parts are skipped, and a dot is written only after an earlier part, so null catalog,
      // schema s and table t give `s`.`t` with backquotes.
      for (String part : new String[] {table.getCatalog(), table.getSchema(), table.getTableName()}) {
        sb.append(part == null ? "" : (sb.length() > 0 ? "." : "") + quote(part));
      }
    }
    if (table.getPartitions() != null && !table.getPartitions().isEmpty()) {
      // Partition names, and the column names and index hints below, are joined as given without
      // quoting.
      sb.append(" PARTITION (").append(String.join(", ", table.getPartitions())).append(')');
    }
    if (table.getAlias() != null) {
      sb.append(" AS ").append(quote(table.getAlias()));
    }
    if (table.getColumns() != null && !table.getColumns().isEmpty()) {
      sb.append(" (").append(String.join(", ", table.getColumns())).append(')');
    }
    if (table.getIndexHints() != null && !table.getIndexHints().isEmpty()) {
      sb.append(' ').append(String.join(" ", table.getIndexHints()));
    }
    return sb.toString();
  }

  /**
   * Writes the literal, then any nested items recursively in parentheses, so literal f with items
   * 1 and 2 gives f(1, 2).
   */
  private String tableItem(TableItem item) {
    StringBuilder sb = new StringBuilder(item.getLiteral() == null ? "" : item.getLiteral().getValue());
    if (item.getTableItems() != null) {
      sb.append('(');
      for (int i = 0; i < item.getTableItems().size(); i++) {
        sb.append(i > 0 ? ", " : "").append(tableItem(item.getTableItems().get(i)));
      }
      sb.append(')');
    }
    return sb.toString();
  }

  // A leaf's text; an operator's call (=, AND, LIKE, ...) between its two operands, NOT before its one; a function's call.
  private String expression(Expression e) {
    List<Expression> args = e.getArgs();
    if (args == null) {
      return e.getText();
    } else if (args.size() == 2 && isOperator(e.getText())) {
      // A two-argument operator is written infix and a one-argument NOT as a prefix; any other
      // text with arguments becomes a call, e.g. CONCAT(a, b).
      return operand(args.get(0)) + " " + e.getText() + " " + operand(args.get(1));
    } else if (args.size() == 1 && "NOT".equalsIgnoreCase(e.getText())) {
      return "NOT " + operand(args.get(0));
    }
    return e.getText() + "(" + list(args) + ")";
  }

  private String operand(Expression e) {
    // Nested infix operators and NOT are parenthesized so the tree's grouping is kept: AND over a
    // = 1 and b = 2 gives (a = 1) AND (b = 2).
    boolean call = e.getArgs() != null && (e.getArgs().size() == 2 && isOperator(e.getText()) || "NOT".equalsIgnoreCase(e.getText()));
    return call ? "(" + expression(e) + ")" : expression(e);
  }

  private static boolean isOperator(String text) {
    // Text that is not identifier-shaped, such as = or <>, counts as an operator, as do the listed
    // keywords in any case; CONCAT does not.
    return !text.matches("[A-Za-z_][A-Za-z0-9_$.`]*") || text.matches("(?i)AND|OR|XOR|LIKE|NOT LIKE|REGEXP|IS|IS NOT|IN|NOT IN|DIV|MOD");
  }

  private String list(List<Expression> expressions) {
    StringBuilder sb = new StringBuilder();
    for (Expression e : expressions) {
      sb.append(sb.length() > 0 ? ", " : "").append(expression(e));
    }
    return sb.toString();
  }

  private String quote(String name) {
    String q = supports(DialectKind.BACKQUOTES) ? "`" : "\"";
    // Embedded quote characters are doubled, so a`b becomes `a``b` with backquotes.
    return q + name.replace(q, q + q) + q;
  }
}
