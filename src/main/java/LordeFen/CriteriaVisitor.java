/*
 * Visits criteria nodes, wrapping each one and running it through a new CriteriaProcessor. Any
 * exception is added to the shared errors list instead of being thrown, so visiting goes on.
 */
package LordeFen;

import java.util.List;

final class CriteriaVisitor
  extends VisitorBase
{
  public CriteriaVisitor(ExecutionContext context, List<Exception> errors)
  {
    super(NodeType.Criteria, context, errors);
  }
  
  @Override
  public void visitCriteria(CriteriaNode expression, CriteriaContext arg)
  {
    CriteriaWrapper criteria = new CriteriaWrapper(expression);
    try
    {
      new CriteriaProcessor().process(criteria);
    }
    catch (Exception e)
    {
      errors.add(e);
    }
  }
  
  @Override
  protected boolean matchesCriteria(CriteriaNode criteria)
  {
    return accepts(criteria);
  }
}
