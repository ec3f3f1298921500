package LordeFen;

// A ValueGetter under the names of the row accessors; compact rows are those of the binary protocol.
interface RowAccessor extends ValueGetter {
  Object getObject(int type) throws Exception;

  void clear();

  void setRow(byte[] buffer, int offset, int length);

  void setBinaryFormat(boolean flag);

  @Override
  default Object getValue(int type) throws Exception {
    return getObject(type);
  }

  @Override
  default void reset() {
    clear();
  }

  @Override
  default void setData(byte[] data, int offset, int length) {
    setRow(data, offset, length);
  }

  @Override
  default void setCompactRows(boolean compactRows) {
    setBinaryFormat(compactRows);
  }
}
