package LordeFen;

// The command of a query request; the session it is made for runs it.
class QueryCommand implements Command {
  private final QueryRequest request;

  public QueryCommand(ConnectionProperties3 session, QueryRequest request) {
    this.request = request;
  }

  @Override
  public QueryRequest getRequest() {
    return request;
  }
}
