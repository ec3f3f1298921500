// Stand-in for the event interface of the outside char scanner component (CharScanner).
package LordeFen;

interface CharScanCallback
{
  void onMessage(int type, String logMessage);

  void onObject(long id, int objectType);
}
