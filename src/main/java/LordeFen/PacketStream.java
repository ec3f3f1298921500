package LordeFen;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

// The TCP connection to the server: sends framed packets and hands out readers of the responses.
class PacketStream {
  private Socket socket;
  private InputStream in;
  private OutputStream out;
  private boolean timedOut;
  private QueryCanceller canceller;

  PacketStream(String host, int port, int timeoutMillis) throws IOException {
    socket = new Socket();
    socket.connect(new InetSocketAddress(host, port), timeoutMillis);
    // a read waits twice the timeout, so that a statement's query timeout (KILL QUERY) ends it first
    socket.setSoTimeout(2 * timeoutMillis);
    socket.setTcpNoDelay(true);
    in = new BufferedInputStream(socket.getInputStream());
    out = new BufferedOutputStream(socket.getOutputStream());
  }

  // Continues over TLS, the server's certificate checked against the JDK's trust store (javax.net.ssl.trustStore or cacerts)
  // and against the host name (or address) that it was reached by.
  void startTls(String host) throws IOException, GeneralSecurityException {
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, null, null);
    SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
    SSLParameters parameters = tls.getSSLParameters();
    parameters.setEndpointIdentificationAlgorithm("HTTPS");
    tls.setSSLParameters(parameters);
    tls.startHandshake();
    socket = tls;
    in = new BufferedInputStream(tls.getInputStream());
    out = new BufferedOutputStream(tls.getOutputStream());
  }

  public void send(byte[] packet) throws IOException {
    out.write(packet);
    out.flush();
  }

  public ResponsePacket receive() {
    return new ResponsePacket(in);
  }

  // Sends a packet and returns the response, its first packet read; null if the server closed the connection.
  public ResponsePacket sendAndReceive(byte[] packet, boolean wait) throws IOException {
    send(packet);
    ResponsePacket response = receive();
    try {
      return !wait || response.peek() ? response : null;
    } catch (SocketTimeoutException e) {
      timedOut = true;
      throw e;
    }
  }

  public boolean isTimedOut() {
    return timedOut;
  }

  // The stream keeps the canceller of the query running on it.
  public PacketStream getTimeoutHandler() {
    return this;
  }

  public QueryCanceller getCanceller() {
    return canceller;
  }

  public void setCanceller(QueryCanceller canceller) {
    this.canceller = canceller;
  }

  public boolean isOpen() {
    return !socket.isClosed();
  }

  public void close() throws IOException {
    socket.close();
  }
}
