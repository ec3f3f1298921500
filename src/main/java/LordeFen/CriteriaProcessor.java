package LordeFen;

import java.util.Locale;
import java.util.Set;

// Brings a criterion's operator to its MySQL form (!= and == as <> and =, words upper case); rejects others.
final class CriteriaProcessor
{
    private static final Set<String> OPERATORS = Set.of("=", "<>", "<", "<=", ">", ">=", "<=>", "LIKE", "IN", "IS");

    void process(CriteriaWrapper criteria) throws Exception
    {
        CriteriaNode node = criteria.getNode();
        String op = node.getOperator() == null ? "" : node.getOperator().trim().toUpperCase(Locale.ROOT);
        if (op.equals("!=")) op = "<>";
        if (op.equals("==")) op = "=";
        if (!OPERATORS.contains(op)) throw new IllegalArgumentException("Unsupported criteria operator: " + node.getOperator());
        node.setOperator(op);
    }
}
