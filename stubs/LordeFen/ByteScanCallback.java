// Stand-in for the event interface of the outside byte scanner component (ByteScanner).
package LordeFen;

interface ByteScanCallback
{
  void onMessage(int type, String logMessage);

  void onObject(long id, int objectType);
}
