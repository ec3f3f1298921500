/*
 * Immutable holder of up to three name parts, made through of(...).build() and rendered with
 * quote. NameParser fills the parts from the right, so a.b.c sets all three, b.c leaves the schema
 * null and a lone c sets only the routine name.
 */
package LordeFen;

// A possibly qualified name a.b.c: schema (a), name (b), routine or table name (c).
class NamedTable {
  private final String schema;
  private final String name;
  private final String routineName;

  private NamedTable(String schema, String name, String routineName) {
    this.schema = schema;
    this.name = name;
    this.routineName = routineName;
  }

  public static Builder of(String schema, String name, String routineName) {
    return new Builder(schema, name, routineName);
  }

  public String getSchema() {
    return schema;
  }

  public String getName() {
    return name;
  }

  public String getRoutineName() {
    return routineName;
  }

  // The set parts, each quoted with the given character (doubled inside), joined by dots.
  public String quote(char quote) {
    StringBuilder sb = new StringBuilder();
    // Null parts are skipped: with schema null, name db and routine my`p, quote('`') gives
    // `db`.`my``p`.
    for (String part : new String[]{schema, name, routineName}) {
      if (part == null) {
        continue;
      }
      if (sb.length() > 0) {
        sb.append('.');
      }
      String q = String.valueOf(quote);
      sb.append(quote).append(part.replace(q, q + q)).append(quote);
    }
    return sb.toString();
  }

  static class Builder {
    private final String schema;
    private final String name;
    private final String routineName;

    Builder(String schema, String name, String routineName) {
      this.schema = schema;
      this.name = name;
      this.routineName = routineName;
    }

    public NamedTable build() {
      return new NamedTable(schema, name, routineName);
    }
  }
}
