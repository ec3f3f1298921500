/*
 * Declares no members beyond those it takes from CharScanCallback.
 */
package LordeFen;

interface CharScanListener
  extends CharScanCallback
{
}
