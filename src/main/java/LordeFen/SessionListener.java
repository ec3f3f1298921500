/*
 * A ProtocolListener that adds no methods.
 */
package LordeFen;

interface SessionListener
  extends ProtocolListener
{
}
