package LordeFen;

// The current row packet and the place of each column in it.
class RowBuffer {
  byte[] data;
  ColumnSlot[] columns;

  boolean needsLayout() {
    return columns == null;
  }

  void allocate(int columnCount) {
    columns = new ColumnSlot[columnCount];
    for (int i = 0; i < columnCount; i++) {
      columns[i] = new ColumnSlot();
    }
  }

  void clear() {
    data = null;
    columns = null;
  }
}
