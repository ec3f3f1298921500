/*
 * Holds one catalog's name; ofNames builds one per name, in list order.
 */
package LordeFen;

import java.util.List;

class CatalogInfo {
  private final String name;

  public CatalogInfo(String name) {
    this.name = name;
  }

  public static CatalogInfo[] ofNames(List<String> names) {
    // An empty list gives an empty array.
    CatalogInfo[] catalogs = new CatalogInfo[names.size()];
    for (int i = 0; i < catalogs.length; i++) {
      catalogs[i] = new CatalogInfo(names.get(i));
    }
    return catalogs;
  }

  public String getName() {
    return name;
  }
}
