package LordeFen;

import java.util.List;

// Lays the join filters of a select's FROM reference flat on the select.
final class DestFlatten
{
    DestFlatten(JoinVisitor parent, List<Exception> exceptions, Session session, RewriteContext context)
    {
    }

    void flatten(SelectNode root)
    {
        AstList<JoinFilter> filters = new AstList<>();
        filters.addAll(root.getFrom().getJoinFilters());
        root.setJoinFilters(filters);
    }
}
