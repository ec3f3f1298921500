/*
 * Rewrite rule of kind ConcatFlatten whose apply hands each node to a new AliasVisitor; it accepts
 * whatever nodes isApplicable allows.
 */
package LordeFen;

import java.util.List;

final class ConcatFlattenVisitor extends RewriteRule
{
    public ConcatFlattenVisitor(Session session, List<Exception> exceptions)
    {
        super(RewriteRuleKind.ConcatFlatten, session, exceptions);
    }

    @Override
    public void apply(StatementNode node, RewriteContext context)
    {
        // The visitor gets null as its first argument and shares this rule's exceptions list.
        AliasVisitor av = new AliasVisitor(null, exceptions);
        av.visit(node, session, context);
    }

    @Override
    protected boolean accepts(StatementNode node)
    {
        return isApplicable(node);
    }
}
