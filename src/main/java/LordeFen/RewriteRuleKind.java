/*
 * Rewrite kinds, each testing a node itself; ConcatFlatten applies when AliasVisitor.hasConcat is
 * true.
 */
package LordeFen;

enum RewriteRuleKind
{
    ConcatFlatten
    {
        @Override
        boolean appliesTo(StatementNode node)
        {
            return AliasVisitor.hasConcat(node);
        }
    };

    abstract boolean appliesTo(StatementNode node);
}
