package LordeFen;

// A query as the caller hands it in: its parsed statement.
class QueryRequest {
  private final ParsedStatement statement;

  public QueryRequest(ParsedStatement statement) {
    this.statement = statement;
  }

  public ParsedStatement getStatement() {
    return statement;
  }
}
