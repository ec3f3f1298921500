// Stand-in for the outside character scanner component: keeps its settings, answers its configuration call
// scan ("Name=Value" sets, "Name" reads) and logs each setting change to its callback as a message event.
package LordeFen;

class CharScanner
  extends ComponentSettings
{
  private final CharScanCallback callback;
  boolean configuring;

  CharScanner(CharScanCallback callback, Object owner)
  {
    this.callback = callback;
  }

  String scan(String setting) throws SshException { return configure(setting); }
  void setTracing(boolean value) throws SshException { set("Tracing", value); }
  void setLineNumber(int value) throws SshException { set("LineNumber", value); }
  void setOffset(int value) throws SshException { set("Offset", value); }
  void setFlags(int value) throws SshException { set("Flags", value); }
  void setDelimiter(String value) throws SshException { set("Delimiter", value); }
  void setMarkerBytes(byte[] value) throws SshException { set("MarkerBytes", value); }
  void setPrefixBytes(byte[] value) throws SshException { set("PrefixBytes", value); }
  void setSuffixBytes(byte[] value) throws SshException { set("SuffixBytes", value); }
  void setPrefix(String value) throws SshException { set("Prefix", value); }
  void setSuffix(String value) throws SshException { set("Suffix", value); }
  void setQuoted(boolean value) throws SshException { set("Quoted", value); }
  void setStrict(boolean value) throws SshException { set("Strict", value); }

  @Override
  protected boolean quiet()
  {
    return configuring;
  }

  @Override
  protected void changed(String name, String value)
  {
    callback.onMessage(0, name + "=" + value);
  }
}
