/*
 * Carries an SshException unchecked, reusing its message and keeping it as the cause.
 */
package LordeFen;

class RuntimeSshException extends RuntimeException
{
  RuntimeSshException(SshException cause)
  {
    super(cause.getMessage(), cause);
  }
}
