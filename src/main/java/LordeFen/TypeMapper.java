package LordeFen;

// Sizes of a JDBC type code.
interface TypeMapper {
  /**
   * Each size is looked up by a java.sql.Types code.
   */
  int getDisplaySize(int type);

  int getLength(int type);

  int getScale(int type);
}
