package LordeFen;

// Supplies the next chunk of packet data; puts nothing when the data has ended.
interface PacketSource {
  void readInto(ByteQueue queue);
}
