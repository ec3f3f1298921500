package LordeFen;

import java.io.UnsupportedEncodingException;
import java.sql.Types;

// Reads a column as text; subclasses read it as their own Java type. Text types are given as the server sent them.
class StringValueGetter implements RowAccessor {
  protected final String encoding;
  protected final ColumnInfo info;
  protected final CharsetCodec converter;
  protected byte[] data;
  protected int offset;
  /**
   * -1 means no value, the same state clear() restores.
   */
  protected int length = -1;
  protected boolean binary;

  StringValueGetter(String encoding, ColumnInfo info, CharsetCodec converter) {
    this.encoding = encoding;
    this.info = info;
    this.converter = converter;
  }

  @Override
  public Object getObject(int type) throws Exception {
    // Covers both a getter that was never given a row and one that was cleared. Both read as SQL
    // NULL.
    if (data == null || length < 0) {
      return null;
    }
    // Text columns in text format skip convert(), so the string comes back exactly as decoded from
    // the server.
    if (!binary && (type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR)) {
      return text();
    }
    return convert(read(), type);
  }

  protected Object convert(Object value, int type) throws Exception {
    return converter.convert(value, type, info.getScale());
  }

  // The value in its natural Java type.
  protected Object read() throws Exception {
    return text();
  }

  protected String text() throws UnsupportedEncodingException {
    // Decodes with the column's encoding name. An unknown name throws
    // UnsupportedEncodingException.
    return new String(data, offset, length, encoding);
  }

  // A little-endian number of the binary protocol.
  protected long number(boolean unsigned) {
    return unsigned ? BinaryReader.readLong(data, offset, length) : BinaryReader.readSigned(data, offset, length);
  }

  @Override
  public void clear() {
    // Both fields are reset so getObject returns null whichever one it tests.
    data = null;
    length = -1;
  }

  @Override
  public void setRow(byte[] buffer, int offset, int length) {
    this.data = buffer;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public void setBinaryFormat(boolean flag) {
    binary = flag;
  }
}
