package LordeFen;

// An item of a table source: a literal, or a list of items (a table function's arguments).
class TableItem
{
    private final LiteralToken literal;
    private final AstList<TableItem> tableItems;

    /**
     * Neither argument is checked; the getters return exactly what was passed, null included.
     */
    TableItem(LiteralToken literal, AstList<TableItem> tableItems)
    {
        this.literal = literal;
        this.tableItems = tableItems;
    }

    LiteralToken getLiteral()
    {
        return literal;
    }

    AstList<TableItem> getTableItems()
    {
        return tableItems;
    }
}
