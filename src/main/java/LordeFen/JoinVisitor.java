/*
 * Base for visitors run over a statement node with a session and a rewrite context. Visitors share
 * one exception list.
 */
package LordeFen;

import java.util.List;

abstract class JoinVisitor
{
    protected final List<Exception> exceptions;

    JoinVisitor(JoinVisitor parent, List<Exception> exceptions)
    {
        this.exceptions = exceptions;
    }

    public abstract void visit(StatementNode node, Session session, RewriteContext context) throws Exception;
}
