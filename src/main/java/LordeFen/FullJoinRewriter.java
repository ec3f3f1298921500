/*
 * Rewrites a SELECT whose FROM is a FULL join into a select over a derived table. The derived
 * table holds the UNION of two copies of the query, one using a LEFT form of the join and one
 * using a RIGHT form. The visitor recurses into both sides of a union, flattens each select first,
 * and leaves any other FROM shape untouched.
 */
package LordeFen;

import java.util.List;

final class FullJoinRewriter extends JoinVisitor
{
    /**
     * Numbers derived-table aliases per rewriter instance, giving q0, q1 and so on, so that
     * several rewrites in one statement get distinct names.
     */
    private int aliasCounter = 0;

    public FullJoinRewriter(JoinVisitor parent, List<Exception> exceptions)
    {
        super(parent, exceptions);
    }

    @Override
    public void visit(StatementNode node, Session session, RewriteContext context) throws Exception {
        if (node instanceof UnionNode) {
            UnionNode union = (UnionNode) node;
            visit(union.getLeft(), session, context);
            visit(union.getRight(), session, context);
            return;
        }

        // Any node other than a union must be a SelectNode, or the cast throws ClassCastException.
        SelectNode root = (SelectNode) node;
        if (root.getFrom() == null) return; // nothing to rewrite without a FROM clause

        DestFlatten df = new DestFlatten(this, exceptions, session, context);
        df.flatten(root);

        if (!root.getFrom().isJoin()) return;
        if (root.getFrom().getJoin().getType() != JoinType.FULL) return;

        // A FULL join is replaced by a derived table holding the UNION of
        // its LEFT and RIGHT join variants; ORDER BY, OFFSET and LIMIT stay on the outer query.
        AstList<JoinFilter> filters = root.getJoinFilters();

        // The same filter list builds both variants; only the join type passed to pushFilter
        // differs.
        IdentifierQuoter left = applyFilters(root.getFrom(), filters, JoinType.LEFT);
        IdentifierQuoter right = applyFilters(root.getFrom(), filters, JoinType.RIGHT);

        UnionNode union = new UnionNode(copyStatement(left, root), node.getPosition());
        union.setOperator(SetOperator.UNION);
        union.addQuery(copyStatement(right, root));

        IdentifierQuoter derivedTable = IdentifierQuoter.fromQuery(union)
            .alias("q" + aliasCounter++)
            .build();
        String tableName = derivedTable.getName();

        ColumnReference cr = new ColumnReference(
                IdentifierQuoter.ofTable(tableName).build());
        AstList projections = new AstList();
        projections.add(cr);

        // WHERE, GROUP BY and HAVING already live in both union branches, so they are cleared here
        // to avoid applying them twice. The outer query selects a single column reference to the
        // derived table.
        root.setProjections(projections);
        root.setFrom(derivedTable);
        root.setWhere(null);
        root.setGroupBy(new AstList<Expression>(), false);
        root.setHaving(null);
    }

    /**
     * Rebuilds the table reference with every attribute except its join filter, then pushes each
     * filter back with the given join type. With an empty filter list the result is just the
     * rebuilt reference.
     */
    private IdentifierQuoter applyFilters(IdentifierQuoter from, AstList<JoinFilter> filters, JoinType type)
    {
        IdentifierQuoter r = IdentifierQuoter.ofTable(from.getTableName()).alias(from.getAlias())
            .name(from.getName())
            .joinFilter(null)
            .columns(from.getColumns())
            .hints(from.getHints())
            .indexHints(from.getIndexHints())
            .partitions(from.getPartitions())
            .options(from.getOptions())
            .build();

        for (JoinFilter filter : filters) {
            r = FilterPushdown.pushFilter(r, filter.getColumn(), type, filter.getOperator(), filter.getValue(), filter.isNegated());
        }

        return r;
    }

    /**
     * Produces one union branch that carries root's projections, WHERE, GROUP BY with its rollup
     * flag, and HAVING over the given FROM.
     */
    private SelectNode copyStatement(IdentifierQuoter from, SelectNode root)
    {
        SelectNode copy = new SelectNode(null);
        copy.setProjections(root.getProjections());
        copy.setFrom(from);
        copy.setWhere(root.getWhere());
        copy.setGroupBy(root.getGroupBy(), root.isWithRollup());
        copy.setHaving(root.getHaving());
        return copy;
    }
}
