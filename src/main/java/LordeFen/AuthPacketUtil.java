package LordeFen;

class AuthPacketUtil extends PacketUtils {
  public static void readEof(byte[] packet, int size, EofHandler eof) throws SqlException {
    parseEof(packet, size, eof);
  }

  public static boolean isSchemaMode(ConnectionProperties3 settings) {
    return isDatabaseSchema(settings);
  }

  // The first byte of a response: 0 OK, 255 error, 251 local infile, else the column count.
  public static int getHeaderCode(byte[] packet, int size) throws ProtocolException {
    if (packet == null) {
      throw new ProtocolException(1, "No expected response packet from server.");
    }
    return readLengthEncodedInt(packet, size);
  }
}
