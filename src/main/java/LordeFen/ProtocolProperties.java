package LordeFen;

// The connection properties a remoting protocol is set up with (Server, Port, User, Password, Database, ...).
class ProtocolProperties extends ConnectionProperties3 {
  public ProtocolProperties(String connectionString) {
    super(connectionString);
  }
}
