/*
 * Pairs a fixed int statement type with a query descriptor that can be replaced after
 * construction.
 */
package LordeFen;

class StatementRequest {
  private final int type;
  private QueryDescriptor query;

  public StatementRequest(int type, QueryDescriptor query) {
    this.type = type;
    this.query = query;
  }

  public int getType() {
    return type;
  }

  public QueryDescriptor getQuery() {
    return query;
  }

  public void setQuery(QueryDescriptor query) {
    this.query = query;
  }
}
