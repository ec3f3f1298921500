package LordeFen;

// Reads one column's value from the current row.
interface ValueGetter {
  void setData(byte[] data, int offset, int length);

  void reset();

  Object getValue(int type) throws Exception;

  void setCompactRows(boolean compactRows);
}
