package LordeFen;

// Receives an EOF packet's warning count and status flags.
class EofHandler {
  static final int TYPE = 254;
  private int statusFlags;

  public void setReader(PacketReader reader) {
  }

  public void onEof(short warningCount, short statusFlags) {
    this.statusFlags = statusFlags & 0xffff;
  }

  public int getStatusFlags() {
    return statusFlags;
  }

  public boolean hasStatusFlag(short flag) {
    return (statusFlags & flag) != 0;
  }
}
