/*
 * A checked exception that carries only a message, with no cause.
 */
package LordeFen;

class SshException extends Exception
{
  SshException(String message)
  {
    super(message);
  }
}
