// Stand-in for the outside SSH connection-session component: keeps its settings, answers getOption
// ("Name=Value" sets, "Name" reads), applies executed commands the same way and reports each result as a
// message event and each setting change as a status event to its listener.
package LordeFen;

class ConnectionSession
  extends ComponentSettings
{
  private final ProtocolListener listener;
  boolean initializing;

  ConnectionSession(ProtocolListener listener, Object owner)
  {
    this.listener = listener;
  }

  void execute(SessionCommand command)
    throws SshException
  {
    listener.notifyMessage(command.type, configure(command.text));
  }

  String getOption(String setting) throws SshException { return configure(setting); }
  void setStrictMode(boolean value) throws SshException { set("StrictMode", value); }
  void setTimeout(int value) throws SshException { set("Timeout", value); }
  void setUser(String value) throws SshException { set("User", value); }
  void setPassword(String value) throws SshException { set("Password", value); }
  void setHost(String value) throws SshException { set("Host", value); }
  void setCipher(String value) throws SshException { set("Cipher", value); }
  void setKeyFile(String value) throws SshException { set("KeyFile", value); }
  void setPort(int value) throws SshException { set("Port", value); }
  void setCompression(boolean value) throws SshException { set("Compression", value); }
  void setAgentForwarding(boolean value) throws SshException { set("AgentForwarding", value); }
  void setPassphrase(String value) throws SshException { set("Passphrase", value); }
  void setMacAlgorithm(String value) throws SshException { set("MacAlgorithm", value); }
  void setIdentity(String value) throws SshException { set("Identity", value); }
  void setTcpNoDelay(boolean value) throws SshException { set("TcpNoDelay", value); }
  void setRetries(int value) throws SshException { set("Retries", value); }
  void setHostKey(String value) throws SshException { set("HostKey", value); }
  void setKnownHostsFile(String value) throws SshException { set("KnownHostsFile", value); }
  void setEncoding(String value) throws SshException { set("Encoding", value); }
  void setKeepAlive(int value) throws SshException { set("KeepAlive", value); }
  void setDigest(String value) throws SshException { set("Digest", value); }
  void setSocketBufferSize(int value) throws SshException { set("SocketBufferSize", value); }
  void setLogLevel(int value) throws SshException { set("LogLevel", value); }
  void setLocale(String value) throws SshException { set("Locale", value); }
  void setConnectTimeout(int value) throws SshException { set("ConnectTimeout", value); }

  @Override
  protected boolean quiet()
  {
    return initializing;
  }

  @Override
  protected void changed(String name, String value)
  {
    listener.notifyStatus(name, 0, value);
  }
}
