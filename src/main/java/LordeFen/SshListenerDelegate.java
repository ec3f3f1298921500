/*
 * A marker interface that adds no members to SshEventListener.
 */
package LordeFen;

interface SshListenerDelegate
  extends SshEventListener
{
}
