/*
 * Stores the fields of the server's initial handshake when onHandshake is called; setReader does
 * nothing.
 */
package LordeFen;

// Receives the fields of the server's initial handshake.
class HandshakeHandler {
  String serverVersion;
  int connectionId;
  byte[] seed;
  int capabilities;
  int status;
  String authPlugin;

  public void setReader(PacketReader reader) {
  }

  public void onHandshake(byte protocolVersion, String serverVersion, int connectionId, byte[] seed, int seedLength, int capabilities, int language, int status, String authPlugin) {
    this.serverVersion = serverVersion;
    this.connectionId = connectionId;
    // Only the first seedLength bytes are kept, in a new array, so later changes to the caller's
    // array don't show here. A larger length pads the copy with zeros.
    this.seed = java.util.Arrays.copyOf(seed, seedLength);
    this.capabilities = capabilities;
    this.status = status;
    this.authPlugin = authPlugin;
  }
}
