/*
 * Builds CALL text: forDialect picks the identifier quote, the caller sets the routine and
 * optionally a placeholder and extra values, and toSql writes the routine's own values followed by
 * the extra ones.
 */
package LordeFen;

import java.util.ArrayList;
import java.util.List;

// Writes the CALL statement of a routine call in a dialect.
class SqlBuilder {
  private final char quote;
  private RoutineCall routine;
  private Placeholder placeholder = Placeholder.DEFAULT;
  private final List<LiteralToken> values = new ArrayList<LiteralToken>();

  private SqlBuilder(char quote) {
    this.quote = quote;
  }

  public static SqlBuilder forDialect(String name) {
    // A null dialect name counts as MySQL; MySQL and MariaDB match ignoring case and get
    // backquotes, every other name gets double quotes.
    boolean mysql = name == null || OperatingSystemUtil.equalsIgnoreCase(name, "MySQL") || OperatingSystemUtil.equalsIgnoreCase(name, "MariaDB");
    return new SqlBuilder(mysql ? '`' : '"');
  }

  public static SqlBuilder forDialect(SqlDialect dialect) {
    return forDialect(dialect.getName());
  }

  public void setRoutine(RoutineCall routine) {
    this.routine = routine;
  }

  public void setPlaceholder(Placeholder placeholder) {
    this.placeholder = placeholder;
  }

  // Appends an argument after the routine's own arguments.
  public void addValue(LiteralToken value, String name) {
    values.add(value);
  }

  public String toSql() {
    return buildCall(routine);
  }

  public String buildCall(RoutineCall call) {
    StringBuilder sb = new StringBuilder("CALL ").append(call.getTable().quote(quote)).append('(');
    // A new list, so appending the extra values leaves the call's own list unchanged.
    List<LiteralToken> args = new ArrayList<LiteralToken>(call.getValues());
    args.addAll(values);
    for (int i = 0; i < args.size(); i++) {
      if (i > 0) {
        sb.append(", ");
      }
      LiteralToken arg = args.get(i);
      // User variables go through the placeholder by name, strings through StringEscaper, other
      // tokens as their value; e.g. values 5 and 7 plus an added 9 give CALL, the quoted name,
      // then (5, 7, 9).
      if (arg.isUserVariable()) {
        sb.append(placeholder.render(arg.getName()));
      } else if (arg.getType() == TokenType.STRING) {
        StringEscaper.escapeInto(sb, arg.getValue());
      } else {
        sb.append(arg.getValue());
      }
    }
    return sb.append(')').toString();
  }
}
