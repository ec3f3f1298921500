package LordeFen;

// Makes the remoting protocol that a product speaks with its server.
abstract class ProtocolFactoryBase {
  public abstract RemotingProtocol createProtocol(String productName, String protocol, ProtocolProperties protocolProperties) throws SqlException;
}
