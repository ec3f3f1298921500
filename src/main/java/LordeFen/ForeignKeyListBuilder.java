/*
 * Collects foreign keys in the order added and returns them as an array; duplicates are kept.
 */
package LordeFen;

import java.util.ArrayList;
import java.util.List;

class ForeignKeyListBuilder {
  private final List<ForeignKeyInfo> keys = new ArrayList<ForeignKeyInfo>();

  public void add(ForeignKeyInfo key) {
    keys.add(key);
  }

  public ForeignKeyInfo[] toArray() {
    return keys.toArray(new ForeignKeyInfo[0]);
  }
}
