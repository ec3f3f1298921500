package LordeFen;

// A criterion of a statement: its node type and comparison operator.
class CriteriaNode
{
    private final NodeType type;
    private String operator;

    CriteriaNode(NodeType type, String operator)
    {
        this.type = type;
        this.operator = operator;
    }

    NodeType getType()
    {
        return type;
    }

    String getOperator()
    {
        return operator;
    }

    void setOperator(String operator)
    {
        this.operator = operator;
    }
}
