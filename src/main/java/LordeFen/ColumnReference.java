package LordeFen;

// All columns of a table: name.*
class ColumnReference extends Expression
{
    ColumnReference(IdentifierQuoter table)
    {
        super(table.getName() + ".*", null);
    }
}
