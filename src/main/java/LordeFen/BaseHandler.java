package LordeFen;

import java.nio.charset.Charset;
import java.sql.Types;

// Reads the packets of a query response: OK, ERR, column definitions and rows; maps MySQL column types.
class BaseHandler {
  /**
   * The payload length: the packet minus its 4-byte header, which holds a 3-byte length and a
   * 1-byte sequence id.
   */
  public static int getLength(byte[] packet) {
    return packet.length - 4;
  }

  /**
   * The ERR packet is parsed from the reader's whole buffer, whatever the reader's position.
   */
  public static ErrorPacket readErrorPacket(ByteReader reader, int capabilities, Charset charset) throws ProtocolException {
    ErrorPacket error = new ErrorPacket(reader.buf, charset);
    error.parse();
    return error;
  }

  /**
   * Reads the 0x00 header byte, affected rows and last insert id (both length-encoded), then the
   * two-byte status flags. The rest of the packet is left unread.
   */
  public static PacketTypes readOkPacket(ByteReader reader, int capabilities, Charset charset) throws ProtocolException {
    reader.readByte();
    long affected = reader.readLengthEncodedLong();
    long insertId = reader.readLengthEncodedLong();
    return new PacketTypes(affected, insertId, reader.readShort());
  }

  /**
   * Fields are read in the packet's order. Dropping or swapping a read shifts every field after
   * it. withDefault is for definitions that end with a default value.
   */
  public static ColumnDefinition readColumnDefinition(ByteReader r, Charset charset, boolean withDefault) throws ProtocolException {
    ColumnDefinition c = new ColumnDefinition();
    // The catalog is read only to move past it.
    r.readLengthEncodedString(charset);
    c.schema = r.readLengthEncodedString(charset);
    c.tableName = r.readLengthEncodedString(charset);
    c.baseTableName = r.readLengthEncodedString(charset);
    c.columnName = r.readLengthEncodedString(charset);
    c.baseColumnName = r.readLengthEncodedString(charset);
    // The length of the fixed-length fields that follow is read only to move past it.
    r.readLengthEncodedLong();
    c.charsetId = r.readShort();
    c.length = r.readInt();
    c.type = r.readByte();
    c.flags = r.readShort();
    c.decimals = r.readByte();
    if (withDefault) {
      // Two filler bytes come before the default value.
      r.skip(2);
      c.defaultValue = r.readLengthEncodedString(charset);
    }
    return c;
  }

  // Marks where each column's value lies in a text-protocol row (length -1 for NULL).
  public static void readRow(RowBuffer row, byte[] packet, int columnCount) throws ProtocolException {
    ByteReader r = new ByteReader(packet);
    for (int i = 0; i < columnCount; i++) {
      ColumnSlot slot = row.columns[i];
      slot.length = (int) r.readLengthEncodedLong();
      // The offset is taken after the length prefix, so it points at the value's first byte.
      slot.offset = r.pos;
      // Only a positive length has bytes to skip. An empty value (0) and NULL (-1) occupy nothing
      // after their prefix.
      if (slot.length > 0) {
        r.skip(slot.length);
      }
    }
  }

  // Marks where each column's value lies in a binary-protocol row: 0x00, NULL bitmap, values.
  public static void readRow(RowBuffer row, byte[] packet, int columnCount, ColumnInfo[] columns) throws ProtocolException {
    ByteReader r = new ByteReader(packet);
    // Skips the 0x00 header of a binary row.
    r.skip(1);
    // The NULL bitmap reserves its first two bits, so it has (columnCount + 7 + 2) / 8 bytes. For
    // example, 6 columns need 1 byte and 7 columns need 2.
    byte[] nulls = r.readBytes((columnCount + 9) / 8);
    for (int i = 0; i < columnCount; i++) {
      ColumnSlot slot = row.columns[i];
      // Column i's bit is bit i + 2. Column 0 is byte 0, bit 2; column 6 is byte 1, bit 0.
      if ((nulls[(i + 2) / 8] & (1 << ((i + 2) % 8))) != 0) {
        slot.length = -1;
        continue;
      }
      // Fixed-size types take no length prefix: 1 byte for TINY, 2 for SHORT and YEAR, 4 for LONG,
      // FLOAT and INT24, 8 for DOUBLE and LONGLONG.
      switch (slot.type) {
        case 1: slot.length = 1; break;
        case 2: case 13: slot.length = 2; break;
        case 3: case 4: case 9: slot.length = 4; break;
        case 5: case 8: slot.length = 8; break;
        // Temporal values carry their own one-byte length, followed by that many bytes.
        case 7: case 10: case 11: case 12: case 17: case 18: case 19: slot.length = r.readByte(); break;
        // Strings, decimals, blobs and any other type carry a length-encoded length.
        default: slot.length = (int) r.readLengthEncodedLong();
      }
      slot.offset = r.pos;
      r.skip(slot.length);
    }
  }

  // The JDBC type code of a MySQL column type.
  public static int getJdbcType(int type, int length, boolean unsigned, boolean binary, String tinyInt1Type) {
    switch (type) {
      // 0 and 246 are both DECIMAL codes.
      case 0: case 246: return Types.DECIMAL;
      case 1:
        // Only a TINYINT with display length 1 may map elsewhere, and only when tinyInt1Type names
        // BIT or BOOLEAN (case ignored). Any other value, null included, keeps TINYINT.
        if (length == 1 && "BIT".equalsIgnoreCase(tinyInt1Type)) {
          return Types.BIT;
        }
        return length == 1 && "BOOLEAN".equalsIgnoreCase(tinyInt1Type) ? Types.BOOLEAN : Types.TINYINT;
      case 2: return Types.SMALLINT;
      case 3: case 9: return Types.INTEGER;
      case 4: return Types.FLOAT;
      case 5: return Types.DOUBLE;
      case 6: return Types.NULL;
      case 7: case 12: case 17: case 18: return Types.TIMESTAMP;
      case 8: return Types.BIGINT;
      case 10: case 13: case 14: return Types.DATE;
      case 11: case 19: return Types.TIME;
      // BIT(1) maps to BIT; wider BIT fields map to VARBINARY.
      case 16: return length == 1 ? Types.BIT : Types.VARBINARY;
      case 245: return Types.LONGVARCHAR;
      case 247: case 248: return Types.CHAR;
      // Blob codes map to binary types only when the column is binary.
      case 249: case 250: case 251: case 252: return binary ? Types.LONGVARBINARY : Types.LONGVARCHAR;
      case 254: return binary ? Types.BINARY : Types.CHAR;
      case 255: return Types.BINARY;
      // VAR_STRING (253) and any unknown code land here.
      default: return binary ? Types.VARBINARY : Types.VARCHAR;
    }
  }

  // The MySQL name of a column type, e.g. "INT UNSIGNED".
  public static String getSystemTypeName(int type, int length, boolean unsigned, boolean binary, int flags) {
    String name;
    switch (type) {
      case 0: case 246: name = "DECIMAL"; break;
      case 1: name = "TINYINT"; break;
      case 2: name = "SMALLINT"; break;
      case 3: name = "INT"; break;
      case 4: name = "FLOAT"; break;
      case 5: name = "DOUBLE"; break;
      case 6: return "NULL";
      case 7: case 17: return "TIMESTAMP";
      case 8: name = "BIGINT"; break;
      case 9: name = "MEDIUMINT"; break;
      case 10: case 14: return "DATE";
      case 11: case 19: return "TIME";
      case 12: case 18: return "DATETIME";
      case 13: return "YEAR";
      case 16: return "BIT";
      case 245: return "JSON";
      case 247: return "ENUM";
      case 248: return "SET";
      case 249: return binary ? "TINYBLOB" : "TINYTEXT";
      case 250: return binary ? "MEDIUMBLOB" : "MEDIUMTEXT";
      case 251: return binary ? "LONGBLOB" : "LONGTEXT";
      case 252: return binary ? "BLOB" : "TEXT";
      // ENUM and SET columns arrive as type 254. Flag 256 marks ENUM and flag 2048 marks SET.
      case 254: return (flags & 256) != 0 ? "ENUM" : (flags & 2048) != 0 ? "SET" : binary ? "BINARY" : "CHAR";
      case 255: return "GEOMETRY";
      default: return binary ? "VARBINARY" : "VARCHAR";
    }
    // Only the numeric names reach here, so only they take the suffix. Type 3 unsigned gives "INT
    // UNSIGNED".
    return unsigned ? name + " UNSIGNED" : name;
  }
}
