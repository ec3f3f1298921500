/*
 * String list whose getInt parses an element, throwing NumberFormatException on non-numeric text.
 */
package LordeFen;

import java.util.ArrayList;

class NameList extends ArrayList<String> {
  public int getInt(int index) {
    return Integer.parseInt(get(index));
  }
}
