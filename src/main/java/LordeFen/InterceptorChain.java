/*
 * Exposes its rule context and dispatches query events with a list of rule entries and a count.
 */
package LordeFen;

import java.util.List;

interface InterceptorChain {
  RuleContext getContext();

  void dispatch(QueryEvent event, RuleContext context, List<RuleEntry> updates, int updateCount) throws SqlException;
}
