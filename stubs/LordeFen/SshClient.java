// Stand-in for the outside SSH/SCP client component: keeps its settings, answers its configuration call
// ("Name=Value" sets, "Name" reads) and reports each setting change to its listener as a status event.
package LordeFen;

class SshClient
  extends ComponentSettings
{
  private final SshEventListener listener;
  boolean initializing;

  SshClient(SshEventListener listener, Object owner)
  {
    this.listener = listener;
  }

  String config(String setting) throws SshException { return configure(setting); }
  void setOverwrite(boolean value) throws SshException { set("Overwrite", value); }
  void setFilePermissions(String value) throws SshException { set("FilePermissions", value); }
  void setLocalFile(String value) throws SshException { set("LocalFile", value); }
  void setStartPosition(long value) throws SshException { set("StartPosition", value); }
  void setRecursive(boolean value) throws SshException { set("Recursive", value); }
  void setRemoteFile(String value) throws SshException { set("RemoteFile", value); }
  void setRemotePath(String value) throws SshException { set("RemotePath", value); }
  void setAuthMode(int value) throws SshException { set("AuthMode", value); }
  void setCompressionAlgorithms(String value) throws SshException { set("CompressionAlgorithms", value); }
  void setEncryptionAlgorithms(String value) throws SshException { set("EncryptionAlgorithms", value); }
  void setHost(String value) throws SshException { set("Host", value); }
  void setUser(String value) throws SshException { set("User", value); }
  void setPort(int value) throws SshException { set("Port", value); }
  void setPassword(String value) throws SshException { set("Password", value); }
  void setTimeout(int value) throws SshException { set("Timeout", value); }

  @Override
  protected boolean quiet()
  {
    return initializing;
  }

  @Override
  protected void changed(String name, String value)
  {
    listener.onStatus(0, name + "=" + value);
  }
}
