package LordeFen;

// The role of a statement that selects from a table (SelectNode).
interface TableStatementNode
{
    ColumnReference getWildcard();
}
