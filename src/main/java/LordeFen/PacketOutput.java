package LordeFen;

// Writes the payload of a packet.
interface PacketOutput {
  void write(byte[] data);

  void writeByte(int b);

  void writeInt(int v);

  void writeLengthEncodedInt(long v);

  byte[] toBytes();
}
