/*
 * Moves through result rows and reports the row index and column count.
 */
package LordeFen;

interface RowCursor {
  boolean readNextRow() throws Exception;

  boolean previous() throws Exception;

  boolean absolute(int row) throws Exception;

  int getRowIndex();

  int getColumnTotal();
}
