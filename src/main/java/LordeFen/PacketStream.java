package LordeFen;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

// The TCP connection to the server: sends framed packets and hands out readers of the responses.
class PacketStream {
  private final Socket socket;
  private final InputStream in;
  private final OutputStream out;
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
