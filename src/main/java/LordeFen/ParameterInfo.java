/*
 * Immutable description of one routine parameter, read through getters. Of the sixteen constructor
 * arguments, only name, mode, dataType and typeName are kept in fields.
 */
package LordeFen;

import java.util.List;

// A parameter of a stored procedure or function; mode 1 IN, 2 INOUT, 4 OUT, 5 return value.
public class ParameterInfo {
  private final String name;
  private final int mode;
  private final int dataType;
  private final String typeName;

  public ParameterInfo(int ordinal, String fullName, String catalog, String schema, String routine, String name, int mode, int dataType, int length, int precision, int scale, boolean nullable, boolean readOnly, String typeName, String remarks, List<String> properties) {
    this.name = name;
    this.mode = mode;
    this.dataType = dataType;
    this.typeName = typeName;
  }

  public String getName() {
    return name;
  }

  public int getMode() {
    return mode;
  }

  public int getDataType() {
    return dataType;
  }

  public String getTypeName() {
    return typeName;
  }
}
