/*
 * Holds one CriteriaNode, in the form CriteriaProcessor.process takes.
 */
package LordeFen;

final class CriteriaWrapper
{
    private final CriteriaNode node;

    CriteriaWrapper(CriteriaNode node)
    {
        this.node = node;
    }

    CriteriaNode getNode()
    {
        return node;
    }
}
