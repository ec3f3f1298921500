package LordeFen;

// Where a column's value lies in the current row packet; length -1 for NULL.
class ColumnSlot {
  int type;
  String encoding;
  int offset;
  int length;
}
