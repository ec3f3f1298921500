/*
 * Base of a statement rewrite holding its kind, the session and a shared exception list;
 * isApplicable asks the kind whether a node fits, while subclasses decide acceptance and perform
 * the rewrite in apply.
 */
package LordeFen;

import java.util.List;

abstract class RewriteRule
{
    private final RewriteRuleKind kind;
    protected final Session session;
    protected final List<Exception> exceptions;

    RewriteRule(RewriteRuleKind kind, Session session, List<Exception> exceptions)
    {
        this.kind = kind;
        this.session = session;
        this.exceptions = exceptions;
    }

    public abstract void apply(StatementNode node, RewriteContext context);

    protected abstract boolean accepts(StatementNode node);

    protected boolean isApplicable(StatementNode node)
    {
        return kind.appliesTo(node);
    }
}
