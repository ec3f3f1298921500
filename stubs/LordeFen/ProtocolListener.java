// Stand-in for the event interface of the outside connection-session component (ConnectionSession).
package LordeFen;

interface ProtocolListener
{
  void notifyStatus(String status, int progress, String message);

  void notifyCode(int code);

  void notifyMessage(int messageType, String message);

  void notifyWarning(int level, String message);

  void notifyData(byte[] data, String columnType, String dataType, String hash, boolean[] nullBitmap);

  void notifyText(String text);

  void notifyCount(int count);

  void notifyBlock(int blockType, long length, int checksum, byte[] blockData);
}
