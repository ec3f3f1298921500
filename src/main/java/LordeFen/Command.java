package LordeFen;

// A request to run on a session.
interface Command {
  /**
   * The request the session runs for this command.
   */
  QueryRequest getRequest();
}
