package LordeFen;

// A wire protocol to a remote server, joined to it by connect.
interface RemotingProtocol {
  void connect(String productName, MysqlChannelFactory channelFactory) throws SqlException;
}
