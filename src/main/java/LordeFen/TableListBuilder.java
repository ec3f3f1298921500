/*
 * Gathers TableInfo arrays into one list in call order and returns them as a new array.
 */
package LordeFen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TableListBuilder {
  private final List<TableInfo> tables = new ArrayList<TableInfo>();

  public void addAll(TableInfo[] items) {
    tables.addAll(Arrays.asList(items));
  }

  public TableInfo[] toArray() {
    return tables.toArray(new TableInfo[0]);
  }
}
