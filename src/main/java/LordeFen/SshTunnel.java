/*
 * The constructor connects a JSch session with this object as its host key repository, so JSch
 * calls check() during the connect and the server's fingerprint is recorded before authentication.
 * If the connect fails, that recorded fingerprint tells a key mismatch apart from any other
 * failure. Once connected, a loopback port is forwarded, getLocalPort() gives it to callers, and
 * close() ends the session and its forwarding.
 */
package LordeFen;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

// An SSH session (password authentication) that forwards a loopback port to host:port as seen from the SSH server.
// The server's host key must match the fingerprint (the SHA256:... form of ssh-keygen -lf) before authenticating; without one, none is trusted.
class SshTunnel implements HostKeyRepository {
  private final String fingerprint;
  private final Session session;
  private final int localPort;
  private String hostKeyFingerprint;

  SshTunnel(String sshHost, int sshPort, String sshUser, String sshPassword, String fingerprint, String host, int port, int timeoutMillis) throws SqlException {
    // A blank or missing fingerprint becomes null, so check() reports no key as OK; trimming keeps
    // stray spaces from spoiling the exact comparison.
    this.fingerprint = OperatingSystemUtil.isNullOrEmpty(fingerprint) ? null : fingerprint.trim();
    try {
      session = new JSch().getSession(sshUser, sshHost, sshPort);
      session.setHostKeyRepository(this);
      // With strict checking, JSch refuses any key that check() does not report as OK, instead of
      // accepting or adding it.
      session.setConfig("StrictHostKeyChecking", "yes");
      session.setConfig("PreferredAuthentications", "password");
      session.setPassword(OperatingSystemUtil.firstNonNull(sshPassword, ""));
      session.connect(timeoutMillis);
    } catch (JSchException e) {
      // hostKeyFingerprint is set only if check() ran; when it differs from the configured value,
      // including when none is configured, the mismatch message replaces JSch's own.
      if (hostKeyFingerprint != null && !hostKeyFingerprint.equals(this.fingerprint)) {
        throw ExceptionFactory.create(ErrorMessageBuilder.create("The host key of the SSH server {0}:{1} ({2}) does not match the SSHServerFingerprint {3}.", sshHost, sshPort, hostKeyFingerprint, OperatingSystemUtil.firstNonNull(this.fingerprint, "(not set)")).host(HostType.TCP).code(0).build());
      }
      throw ExceptionFactory.wrap(e, ErrorMessageBuilder.create("Could not open the SSH tunnel through {0}:{1}: {2}", sshHost, sshPort, e.getMessage()).host(HostType.TCP).code(0).build());
    }
    try {
      // Port 0 asks for any free local port on loopback only; the port actually bound is returned
      // and kept for getLocalPort().
      localPort = session.setPortForwardingL("127.0.0.1", 0, host, port);
    } catch (JSchException e) {
      // The session is already connected here, so it is closed before the error is thrown.
      session.disconnect();
      throw ExceptionFactory.wrap(e, ErrorMessageBuilder.create("Could not forward a port to {0}:{1} through SSH: {2}", host, port, e.getMessage()).host(HostType.TCP).code(0).build());
    }
  }

  int getLocalPort() {
    return localPort;
  }

  void close() {
    session.disconnect();
  }

  @Override
  public int check(String host, byte[] key) {
    try {
      // SHA-256 of the raw key blob, base64 without padding, behind "SHA256:", the same text the
      // configured fingerprint is compared with.
      hostKeyFingerprint = "SHA256:" + Base64.getEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(key));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
    // NOT_INCLUDED makes JSch reject the key under strict checking.
    return fingerprint != null && fingerprint.equals(hostKeyFingerprint) ? OK : NOT_INCLUDED;
  }

  @Override
  public void add(HostKey hostkey, UserInfo ui) {
  }

  @Override
  public void remove(String host, String type) {
  }

  @Override
  public void remove(String host, String type, byte[] key) {
  }

  @Override
  public String getKnownHostsRepositoryID() {
    return null;
  }

  @Override
  public HostKey[] getHostKey() {
    // No known keys are listed, which leaves check() as the only decision.
    return new HostKey[0];
  }

  @Override
  public HostKey[] getHostKey(String host, String type) {
    return new HostKey[0];
  }
}
