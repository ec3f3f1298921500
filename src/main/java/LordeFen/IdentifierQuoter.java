/*
 * Instances start from ofTable, of or fromQuery and are filled in by setters that return this, so
 * calls can be chained. build returns the same instance, not a new one. copy gives the copy its
 * own join filter list, but the other lists and the query are shared with the source. getName
 * falls back through name, alias and table name, and toValue quotes that name together with the
 * catalog and schema.
 */
package LordeFen;

// A table reference (table, derived query or table function, with its join filters), built fluently;
// as an identifier cat.sch.name it gives its quoted value.
final class IdentifierQuoter implements Cloneable
{
    private String catalog;
    private String schema;
    private String tableName;
    private String name;
    private String alias;
    private StatementNode query;
    private TableItem tableSource;
    /**
     * Starts empty rather than null, so isJoin, size and getJoin work on a fresh instance. The
     * other lists stay null until they are set.
     */
    private AstList<JoinFilter> joinFilters = new AstList<>();
    private AstList<String> columns;
    private AstList<String> hints;
    private AstList<String> indexHints;
    private AstList<String> partitions;
    private AstList<String> options;

    static IdentifierQuoter ofTable(String tableName)
    {
        // Only the table name is set; catalog and schema stay null and are left out of toValue.
        IdentifierQuoter q = new IdentifierQuoter();
        q.tableName = tableName;
        return q;
    }

    static IdentifierQuoter of(String catalog, String schema, String tableName)
    {
        IdentifierQuoter q = ofTable(tableName);
        q.catalog = catalog;
        q.schema = schema;
        return q;
    }

    static IdentifierQuoter fromQuery(StatementNode query)
    {
        // A derived-table reference has no table name, so getName returns null until name or alias
        // is set.
        IdentifierQuoter q = new IdentifierQuoter();
        q.query = query;
        return q;
    }

    IdentifierQuoter alias(String alias)
    {
        this.alias = alias;
        return this;
    }

    IdentifierQuoter name(String name)
    {
        this.name = name;
        return this;
    }

    // Adds a join filter; null drops them all.
    IdentifierQuoter joinFilter(JoinFilter filter)
    {
        if (filter == null) joinFilters = new AstList<>();
        else joinFilters.add(filter);
        return this;
    }

    IdentifierQuoter tableSource(TableItem tableSource)
    {
        this.tableSource = tableSource;
        return this;
    }

    IdentifierQuoter columns(AstList<String> columns)
    {
        this.columns = columns;
        return this;
    }

    IdentifierQuoter hints(AstList<String> hints)
    {
        this.hints = hints;
        return this;
    }

    IdentifierQuoter indexHints(AstList<String> indexHints)
    {
        this.indexHints = indexHints;
        return this;
    }

    IdentifierQuoter partitions(AstList<String> partitions)
    {
        this.partitions = partitions;
        return this;
    }

    IdentifierQuoter options(AstList<String> options)
    {
        this.options = options;
        return this;
    }

    IdentifierQuoter build()
    {
        return this;
    }

    IdentifierQuoter copy()
    {
        try {
            // super.clone copies the fields shallowly, so the join filter list is replaced by a
            // new list holding the same filters. Adding a filter to the copy leaves the source
            // unchanged, but the other lists are still shared.
            IdentifierQuoter c = (IdentifierQuoter) super.clone();
            c.joinFilters = new AstList<>();
            c.joinFilters.addAll(joinFilters);
            return c;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    String getCatalog()
    {
        return catalog;
    }

    String getSchema()
    {
        return schema;
    }

    String getTableName()
    {
        return tableName;
    }

    // The name the reference is known by: its set name, else its alias, else its table's name.
    String getName()
    {
        return name != null ? name : alias != null ? alias : tableName;
    }

    String getAlias()
    {
        return alias;
    }

    StatementNode getQuery()
    {
        return query;
    }

    boolean isNativeQuery()
    {
        // A reference counts as a native query exactly when a table source has been set.
        return tableSource != null;
    }

    TableItem getTableSource()
    {
        return tableSource;
    }

    boolean isJoin()
    {
        return !joinFilters.isEmpty();
    }

    JoinFilter getJoin()
    {
        // The first join filter added, or null when there are none.
        return isJoin() ? joinFilters.get(0) : null;
    }

    AstList<JoinFilter> getJoinFilters()
    {
        return joinFilters;
    }

    // The number of join filters.
    int size()
    {
        return joinFilters.size();
    }

    AstList<String> getColumns()
    {
        return columns;
    }

    AstList<String> getHints()
    {
        return hints;
    }

    AstList<String> getIndexHints()
    {
        return indexHints;
    }

    AstList<String> getPartitions()
    {
        return partitions;
    }

    AstList<String> getOptions()
    {
        return options;
    }

    // The set parts of cat.sch.name, each quoted with backquotes (doubled inside), as an identifier token.
    LiteralToken toValue()
    {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{catalog, schema, getName()}) {
            // A null part is skipped along with its dot. For example, catalog null, schema db and
            // name a`b give `db`.`a``b`.
            if (part == null) continue;
            if (sb.length() > 0) sb.append('.');
            sb.append('`').append(part.replace("`", "``")).append('`');
        }
        return new LiteralToken(TokenType.IDENTIFIER, sb.toString());
    }
}
