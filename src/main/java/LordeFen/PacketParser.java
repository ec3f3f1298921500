/*
 * Writes MySQL client command payloads (ping and prepared-statement execute), frames payloads with
 * the 4-byte header and maps metadata type names to column type codes. Reading OK and error
 * packets and packet types is delegated to the inherited PacketUtils methods.
 */
package LordeFen;

import java.nio.charset.Charset;

class PacketParser extends PacketUtils {
  public static void writePing(PacketWriter out) {
    // 14 is the COM_PING command byte; the ping has no other payload.
    out.writeByte(14);
  }

  // COM_STMT_EXECUTE of a prepared statement, no cursor: NULLs in the bitmap, bytes as a BLOB, other values as their text.
  public static void writeExecute(PacketOutput out, int statementId, ParameterValues values, Charset charset) {
    int n = values == null ? 0 : values.size();
    // 0x17 is COM_STMT_EXECUTE; then come the 4-byte statement id, flags byte 0 and an iteration
    // count of 1.
    out.writeByte(0x17);
    out.writeInt(statementId);
    out.writeByte(0);
    out.writeInt(1);
    // With no parameters the bitmap, bound flag and types are left out, so the payload ends after
    // these ten bytes.
    if (n == 0) {
      return;
    }
    // One bit per parameter, lowest bit first: 10 values need (10+7)/8 = 2 bytes, and a null tenth
    // value (i = 9) sets bit 1 of byte 1.
    byte[] nulls = new byte[(n + 7) / 8];
    byte[][] data = new byte[n][];
    for (int i = 0; i < n; i++) {
      Object v = values.get(i).getValue();
      if (v == null) {
        nulls[i / 8] |= 1 << (i % 8);
      } else if (v instanceof TemporalValue) {
        data[i] = ValueConverter.formatTemporal((TemporalValue) v, null).getBytes(charset);
      } else {
        // Booleans go as "1" or "0"; other values use getStringValue, so a BigDecimal is sent in
        // plain notation.
        data[i] = v instanceof byte[] ? (byte[]) v : (v instanceof Boolean ? ((Boolean) v ? "1" : "0") : values.get(i).getStringValue()).getBytes(charset);
      }
    }
    out.write(nulls);
    // The new-params-bound flag 1 says a type pair follows for every parameter.
    out.writeByte(1);
    for (int i = 0; i < n; i++) {
      // Each type is two bytes: 252 for a byte array, 253 for everything else, nulls included,
      // then 0 for the unsigned flag.
      out.write(new byte[] {(byte) (values.get(i).getValue() instanceof byte[] ? 252 : 253), 0});
    }
    // Null parameters have no data entry; the rest follow in order, each preceded by its
    // length-encoded size.
    for (byte[] d : data) {
      if (d != null) {
        out.writeLengthEncodedInt(d.length);
        out.write(d);
      }
    }
  }

  // The payload with its header: 3-byte length and sequence number.
  public static byte[] framePacket(byte[] payload, byte sequence) {
    // The length goes low byte first into three bytes, so a 300-byte payload gets 0x2C 0x01 0x00
    // before the sequence; bits above 24 are dropped.
    byte[] packet = new byte[payload.length + 4];
    packet[0] = (byte) payload.length;
    packet[1] = (byte) (payload.length >> 8);
    packet[2] = (byte) (payload.length >> 16);
    packet[3] = sequence;
    System.arraycopy(payload, 0, packet, 4, payload.length);
    return packet;
  }

  public static int getPacketType(byte[] packet) throws SqlException {
    // Delegates to the inherited overload, passing the whole array's length.
    return getPacketType(packet, packet.length);
  }

  public static PacketTypes readResultHeader(ByteReader reader, String encoding, Charset charset) throws ProtocolException {
    return readOkPacket(reader, 0, charset);
  }

  public static ErrorPacket readError(ByteReader reader, String encoding, Charset charset) throws ProtocolException {
    return readErrorPacket(reader, 0, charset);
  }

  // The MySQL column type of a type name as the metadata tables give it; binary[0] tells a binary string type.
  public static int getTypeCode(String name, boolean[] binary) {
    // Only the trimmed, upper-cased name as a whole is matched, so " int " gives 3 but VARCHAR(20)
    // gives -1; binary[0] is set before the switch, even for an unknown name, so the array needs
    // at least one element.
    String n = name.trim().toUpperCase();
    binary[0] = n.contains("BLOB") || n.contains("BINARY");
    switch (n) {
      case "DECIMAL": case "NUMERIC": case "DEC": case "FIXED": return 246;
      case "TINYINT": case "BOOL": case "BOOLEAN": return 1;
      case "SMALLINT": return 2;
      case "INT": case "INTEGER": return 3;
      case "FLOAT": return 4;
      case "DOUBLE": case "REAL": case "DOUBLE PRECISION": return 5;
      case "TIMESTAMP": return 7;
      case "BIGINT": return 8;
      case "MEDIUMINT": return 9;
      case "DATE": return 10;
      case "TIME": return 11;
      case "DATETIME": return 12;
      case "YEAR": return 13;
      case "BIT": return 16;
      case "JSON": return 245;
      case "ENUM": return 247;
      case "SET": return 248;
      case "TINYBLOB": case "TINYTEXT": return 249;
      case "MEDIUMBLOB": case "MEDIUMTEXT": return 250;
      case "LONGBLOB": case "LONGTEXT": return 251;
      case "BLOB": case "TEXT": return 252;
      case "VARCHAR": case "VARBINARY": return 253;
      case "CHAR": case "BINARY": return 254;
      case "GEOMETRY": case "POINT": case "LINESTRING": case "POLYGON": case "MULTIPOINT": case "MULTILINESTRING": case "MULTIPOLYGON": case "GEOMETRYCOLLECTION": return 255;
      default: return -1;
    }
  }
}
