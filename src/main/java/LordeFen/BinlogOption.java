package LordeFen;

// A named option of the SYS_COM_BINLOG_DUMP command (server_id, binlog_filename, binlog_pos, download_folder),
// or a routine's parameter as MysqlConnection.getProcedureDefinitions reads it.
class BinlogOption {
  private final String name;
  private final String value;
  private int mode;
  private String type;
  private String size;
  private String scale;

  BinlogOption(String name, String value) {
    this.name = name;
    this.value = value;
  }

  // mode: 1 IN, 2 OUT, 3 INOUT, 6 a function's return value; type: the type's name; size and scale: the numbers in its parentheses.
  BinlogOption(String name, int mode, String type, String size, String scale) {
    // Routine parameters have no value.
    this(name, null);
    this.mode = mode;
    this.type = type;
    this.size = size;
    this.scale = scale;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public int getMode() {
    return mode;
  }

  // The type's name in lower case, as INFORMATION_SCHEMA gives DATA_TYPE.
  public String getTypeSpec() {
    // Only for options made by the five-argument constructor; with the other one, type is null.
    return type.toLowerCase();
  }

  public String getTypeName() {
    return type.toUpperCase();
  }

  // A string type's length and a number's precision are the same first number.
  public String getLengthArg() {
    // null when the type has no parentheses.
    return size;
  }

  public String getPrecisionArg() {
    return size;
  }

  public String getScaleArg() {
    return scale;
  }
}
