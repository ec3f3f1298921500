/*
 * Serves as the base for visitors over criteria nodes, each bound to one node type and sharing a
 * caller-supplied error list.
 */
package LordeFen;

import java.util.List;

abstract class VisitorBase
{
    private final NodeType type;
    protected final List<Exception> errors;

    /**
     * The execution context is accepted but not stored.
     */
    VisitorBase(NodeType type, ExecutionContext context, List<Exception> errors)
    {
        this.type = type;
        this.errors = errors;
    }

    public abstract void visitCriteria(CriteriaNode expression, CriteriaContext arg);

    protected abstract boolean matchesCriteria(CriteriaNode criteria);

    // Whether the node is of the type this visitor handles.
    protected boolean accepts(CriteriaNode node)
    {
        // Any node whose type differs from the one given at construction is rejected.
        return node.getType() == type;
    }
}
