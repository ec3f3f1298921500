// Stand-in for the event interface of the outside SSH client component (SshClient).
package LordeFen;

interface SshEventListener
{
  void onStatus(int code, String message);

  void onMessage(String source, int code, String message);

  void onError(int code, String description);

  void onAuthResult(int code, String name, String value, String detail);

  void onChannelInfo(int code, String name, String value, String detail, String extra);

  void onChannelOpen(int code, String name, String value);

  void onKeys(String[] keys);

  void onHostKey(String name, String value, String detail, String[] items, boolean flag);

  void onPrompt(byte[] data, String name, String value, String detail, String extra, String text, boolean[] flags);

  void onDisconnect(String message);

  void onRequest(int code, String name, String value, String detail, String[] items);

  void onData(int code, String name, String value, String detail, long position, int length, byte[] data);
}
