package LordeFen;

interface ByteScanListener
  extends ByteScanCallback
{
}
