/*
 * An immutable description of one stored routine: catalog, schema, name, type, remarks and an
 * attribute list. RoutinesHandler and ProceduresHandler read all but the attributes, and
 * ParametersHandler reads the name to fetch its parameters.
 */
package LordeFen;

import java.util.List;

class RoutineInfo {
  private final String catalog;
  private final String schema;
  private final String name;
  private final String type;
  private final String remarks;
  private final List<String> attributes;

  public RoutineInfo(String catalog, String schema, String name, String type, String remarks, List<String> attributes) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.type = type;
    this.remarks = remarks;
    this.attributes = attributes;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getRemarks() {
    return remarks;
  }

  public List<String> getAttributes() {
    return attributes;
  }
}
