/*
 * A bound value with an optional name and mode; writeExecute turns it into bytes through getValue
 * and getStringValue, and getSqlType reports its JDBC type.
 */
package LordeFen;

import java.math.BigDecimal;
import java.sql.Types;

class ParameterValue {
  // mode 1: output argument, bound by name only
  private final String name;
  private final Object value;
  private final int mode;

  public ParameterValue(String name, Object value) {
    // The two-argument form uses mode 0.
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
    // A byte array {1, (byte) 0xab} gives "01ab"; a BigDecimal 1E+3 gives "1000", not its
    // scientific toString.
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
    // A null value fails every instanceof and so reports VARCHAR, as do strings and any type not
    // listed.
    if (value instanceof Boolean) {
      return Types.BOOLEAN;
    } else if (value instanceof Byte) {
      return Types.TINYINT;
    } else if (value instanceof Short) {
      return Types.SMALLINT;
    } else if (value instanceof Integer) {
      return Types.INTEGER;
    } else if (value instanceof Long) {
      return Types.BIGINT;
    } else if (value instanceof Float) {
      return Types.REAL;
    } else if (value instanceof Double) {
      return Types.DOUBLE;
    } else if (value instanceof BigDecimal) {
      return Types.DECIMAL;
    } else if (value instanceof byte[]) {
      return Types.BINARY;
    } else if (value instanceof TemporalValue) {
      return Types.TIMESTAMP;
    }
    return Types.VARCHAR;
  }
}
