package LordeFen;

// A named option of the SYS_COM_BINLOG_DUMP command (server_id, binlog_filename, binlog_pos, download_folder).
class BinlogOption {
  private final String name;
  private final String value;

  BinlogOption(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
