/*
 * Rewrites statement trees in place during a JoinVisitor walk. visit replaces each CONCAT
 * projection with one flattened CONCAT. hasConcat reports whether any top-level projection is a
 * CONCAT; it looks into union sides but not into derived tables.
 */
package LordeFen;

import java.util.List;

// Flattens nested CONCAT projections into one CONCAT; the column keeps its name through an alias
// (its own, else the original text). Visits both sides of unions and derived tables.
final class AliasVisitor extends JoinVisitor
{
    AliasVisitor(JoinVisitor parent, List<Exception> exceptions)
    {
        super(parent, exceptions);
    }

    @Override
    public void visit(StatementNode node, Session session, RewriteContext context)
    {
        // A union's own projections are left alone; only its two sides are rewritten.
        if (node instanceof UnionNode) {
            visit(((UnionNode) node).getLeft(), session, context);
            visit(((UnionNode) node).getRight(), session, context);
            return;
        }
        AstList<Expression> projections = node.getProjections();
        for (int i = 0; i < projections.size(); i++) {
            Expression e = projections.get(i);
            if (!isConcat(e)) continue;
            Expression flat = flatten(e);
            // The alias is read from the original node before it is replaced, so a nameless
            // CONCAT(a, CONCAT(b, c)) is still labeled with that unflattened text.
            flat.setAlias(e.getAlias() != null ? e.getAlias() : e.toString());
            projections.set(i, flat);
        }
        if (node.getFrom() != null && node.getFrom().getQuery() != null) visit(node.getFrom().getQuery(), session, context);
    }

    static boolean hasConcat(StatementNode node)
    {
        if (node instanceof UnionNode) return hasConcat(((UnionNode) node).getLeft()) || hasConcat(((UnionNode) node).getRight());
        for (Expression e : node.getProjections()) {
            if (isConcat(e)) return true;
        }
        return false;
    }

    private static boolean isConcat(Expression e)
    {
        // A CONCAT name with no argument list is not a call and does not count.
        return e.getArgs() != null && "CONCAT".equalsIgnoreCase(e.getText());
    }

    private static Expression flatten(Expression concat)
    {
        AstList<Expression> args = new AstList<>();
        for (Expression a : concat.getArgs()) {
            // Recursion flattens to any depth: CONCAT(a, CONCAT(b, CONCAT(c, d))) becomes
            // CONCAT(a, b, c, d).
            if (isConcat(a)) args.addAll(flatten(a).getArgs());
            else args.add(a);
        }
        return new Expression(concat.getText(), args);
    }
}
