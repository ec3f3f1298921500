package LordeFen;

// A flat table of connection properties, 19 entries per property starting with its name (default at index 3).
interface ConnectionPropertyProvider {
  /**
   * Property k's name is at 19 * k and its default at 19 * k + 3.
   */
  String[] getProperties();
}
