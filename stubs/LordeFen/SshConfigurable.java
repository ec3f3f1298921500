// Stand-in for the connection-settings interface of the outside SSH client component (SshClient).
package LordeFen;

interface SshConfigurable
{
  void setCompressionAlgorithms(String value) throws SshException;

  void setEncryptionAlgorithms(String value) throws SshException;

  void setHost(String value) throws SshException;

  void setPort(int value) throws SshException;
}
