/*
 * Wraps a ConnectionSession, registers itself as that session's ProtocolListener and relays each
 * notify callback to an optional SessionListener. The constructor applies default settings.
 * sendCommand, sendMessage and queryValue turn the session's checked SshException into an
 * unchecked RuntimeSshException.
 */
package LordeFen;

public class SessionWrapper
  implements ProtocolListener
{
  private ConnectionSession session = null;
  private SessionListener listener = null;
  
  public SessionWrapper()
  {
    this(null);
  }
  
  public SessionWrapper(SessionListener listener)
  {
    this(listener, null);
  }
  
  public SessionWrapper(SessionListener listener, Object clientData)
  {
    // A null listener is allowed, and every callback then does nothing.
    this.listener = listener;
    try
    {
      // With no clientData, the wrapper itself is passed to the session as its client data.
      session = new ConnectionSession(this, clientData == null ? this : clientData);
      // initializing is true only while the defaults below are applied. An SshException from any
      // setter is swallowed, which skips the later setters but still clears the flag.
      session.initializing = true;
      session.setStrictMode(false);
      session.setTimeout(0);
      session.setUser("");
      session.setPassword("");
      session.setHost("");
      session.setCipher("AES256");
      session.setKeyFile("");
      session.setPort(0);
      session.setCompression(true);
      session.setAgentForwarding(false);
      session.setPassphrase("");
      session.setMacAlgorithm("");
      session.setIdentity("");
      session.setTcpNoDelay(true);
      session.setRetries(0);
      session.setHostKey("");
      session.setKnownHostsFile("");
      session.setEncoding("");
      session.setKeepAlive(0);
      session.setDigest("SHA256");
      session.setSocketBufferSize(0);
      session.setLogLevel(3);
      session.setLocale("");
      session.setConnectTimeout(60);
    }
    catch (SshException ignored) {}
    session.initializing = false;
  }
  
  public void sendCommand(String commandText)
  {
    try
    {
      // The SshException is wrapped in RuntimeSshException, so callers need not declare it.
      session.execute(new SessionCommand(commandText));
    }
    catch (SshException e)
    {
      throw new RuntimeSshException(e);
    }
  }
  
  public void sendMessage(int commandType, String commandText, String textType, String attributes)
  {
    try
    {
      session.execute(new SessionCommand(commandType, commandText, textType, attributes));
    }
    catch (SshException e)
    {
      throw new RuntimeSshException(e);
    }
  }
  
  public String queryValue(String queryText)
  {
    try
    {
      // Returns whatever getOption gives for the name, with the same exception wrapping.
      return session.getOption(queryText);
    }
    catch (SshException e)
    {
      throw new RuntimeSshException(e);
    }
  }
  
  @Override
  public void notifyStatus(String status, int progress, String message)
  {
    // Each callback checks listener for null and forwards its arguments unchanged.
    if (listener != null) {
      listener.notifyStatus(status, progress, message);
    }
  }
  
  @Override
  public void notifyCode(int code)
  {
    if (listener != null) {
      listener.notifyCode(code);
    }
  }
  
  @Override
  public void notifyMessage(int messageType, String message)
  {
    if (listener != null) {
      listener.notifyMessage(messageType, message);
    }
  }
  
  @Override
  public void notifyWarning(int level, String message)
  {
    if (listener != null) {
      listener.notifyWarning(level, message);
    }
  }
  
  @Override
  public void notifyData(byte[] data, String columnType, String dataType, String hash, boolean[] nullBitmap)
  {
    if (listener != null) {
      listener.notifyData(data, columnType, dataType, hash, nullBitmap);
    }
  }
  
  @Override
  public void notifyText(String text)
  {
    if (listener != null) {
      listener.notifyText(text);
    }
  }
  
  @Override
  public void notifyCount(int count)
  {
    if (listener != null) {
      listener.notifyCount(count);
    }
  }
  
  @Override
  public void notifyBlock(int blockType, long length, int checksum, byte[] blockData)
  {
    if (listener != null) {
      listener.notifyBlock(blockType, length, checksum, blockData);
    }
  }
}
