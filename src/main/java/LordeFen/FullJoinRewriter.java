package LordeFen;

import java.util.List;

final class FullJoinRewriter extends JoinVisitor
{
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

        SelectNode root = (SelectNode) node;
        if (root.getFrom() == null) return; // nothing to rewrite without a FROM clause

        DestFlatten df = new DestFlatten(this, exceptions, session, context);
        df.flatten(root);

        if (!root.getFrom().isJoin()) return;
        if (root.getFrom().getJoin().getType() != JoinType.FULL) return;

        // A FULL join is replaced by a derived table holding the UNION of
        // its LEFT and RIGHT join variants; ORDER BY, OFFSET and LIMIT stay on the outer query.
        AstList<JoinFilter> filters = root.getJoinFilters();

        IdentifierQuoter left = applyFilters(root.getFrom(), filters, JoinType.LEFT);
        IdentifierQuoter right = applyFilters(root.getFrom(), filters, JoinType.RIGHT);

        UnionNode union = new UnionNode(copyStatement(left, root), node.getPosition());
        union.setOperator(SetOperator.UNION);
        union.addQuery(copyStatement(right, root));

        IdentifierQuoter tableInto = IdentifierQuoter.fromQuery(union)
            .alias("q" + aliasCounter++)
            .build();
        String tableName = tableInto.getName();

        ColumnReference cr = new ColumnReference(
                IdentifierQuoter.ofTable(tableName).build());
        AstList projections = new AstList();
        projections.add(cr);

        root.setProjections(projections);
        root.setFrom(tableInto);
        root.setWhere((Condition) null);
        root.setGroupBy(new AstList<Expression>(), false);
        root.setHaving((Condition) null);
    }

    private IdentifierQuoter applyFilters(IdentifierQuoter dq, AstList<JoinFilter> filters, JoinType t)
    {
        IdentifierQuoter r = IdentifierQuoter.ofTable(dq.getTableName()).alias(dq.getAlias())
            .name(dq.getName())
            .joinFilter((JoinFilter) null)
            .columns(dq.getColumns())
            .hints(dq.getHints())
            .indexHints(dq.getIndexHints())
            .partitions(dq.getPartitions())
            .options(dq.getOptions())
            .build();

        for (JoinFilter df : filters) {
            r = FilterPushdown.pushFilter(r, df.getColumn(), t, df.getOperator(), df.getValue(), df.isNegated());
        }

        return r;
    }

    private SelectNode copyStatement(IdentifierQuoter df, SelectNode root)
    {
        SelectNode copy = new SelectNode(null);
        copy.setProjections(root.getProjections());
        copy.setFrom(df);
        copy.setWhere(root.getWhere());
        copy.setGroupBy(root.getGroupBy(), root.isWithRollup());
        copy.setHaving(root.getHaving());
        return copy;
    }
}
