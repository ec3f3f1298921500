/*
 * An immutable event naming the connection it came from, the query it concerns and an int type
 * code.
 */
package LordeFen;

class QueryEvent {
  private final Connection2 source;
  private final QueryDescriptor query;
  private final int type;

  public QueryEvent(Connection2 source, QueryDescriptor query, int type) {
    this.source = source;
    this.query = query;
    this.type = type;
  }

  public Connection2 getSource() {
    return source;
  }

  public QueryDescriptor getQuery() {
    return query;
  }

  public int getType() {
    return type;
  }
}
