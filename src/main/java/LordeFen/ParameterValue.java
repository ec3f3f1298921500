package LordeFen;

import java.math.BigDecimal;

class ParameterValue {
  // mode 1: output argument, bound by name only
  private final String name;
  private final Object value;
  private final int mode;

  public ParameterValue(String name, Object value) {
    this(name, value, 0);
  }

  public ParameterValue(String name, Object value, int mode) {
    this.name = name;
    this.value = value;
    this.mode = mode;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  public int getMode() {
    return mode;
  }

  // binary values as hex digits, everything else as its text
  public String getStringValue() {
    if (value == null) {
      return null;
    } else if (value instanceof byte[]) {
      return OperatingSystemUtil.toHex((byte[])value);
    } else if (value instanceof BigDecimal) {
      return ((BigDecimal)value).toPlainString();
    }
    return value.toString();
  }

  // java.sql.Types code of the value
  public int getSqlType() {
    if (value instanceof Boolean) {
      return 16;
    } else if (value instanceof Byte) {
      return -6;
    } else if (value instanceof Short) {
      return 5;
    } else if (value instanceof Integer) {
      return 4;
    } else if (value instanceof Long) {
      return -5;
    } else if (value instanceof Float) {
      return 7;
    } else if (value instanceof Double) {
      return 8;
    } else if (value instanceof BigDecimal) {
      return 3;
    } else if (value instanceof byte[]) {
      return -2;
    } else if (value instanceof TemporalValue) {
      return 93;
    }
    return 12;
  }
}
