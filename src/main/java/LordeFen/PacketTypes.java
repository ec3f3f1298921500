/*
 * Holds the affected-row count, last insert id and status flags of an OK response, read through
 * getters.
 */
package LordeFen;

// An OK packet; also the header codes of the packet types.
class PacketTypes {
  static final int TYPE = 0;
  /**
   * TYPE, OK and HEADER share the value 0.
   */
  static final int OK = 0;
  static final int HEADER = 0;
  private final long affectedRows;
  private final long lastInsertId;
  private final int statusFlags;

  PacketTypes(long affectedRows, long lastInsertId, int statusFlags) {
    this.affectedRows = affectedRows;
    this.lastInsertId = lastInsertId;
    this.statusFlags = statusFlags;
  }

  public int getAffectedRows() {
    // Narrowed to int, keeping the low 32 bits of the count.
    return (int) affectedRows;
  }

  public int getUpdateCount() {
    return (int) affectedRows;
  }

  public long getLastInsertId() {
    return lastInsertId;
  }

  public boolean hasStatusFlag(short flag) {
    // True when any bit of flag is set in the status flags.
    return (statusFlags & flag) != 0;
  }
}
