/*
 * An immutable description of one table from the metadata, keeping the attributes list exactly as
 * passed.
 */
package LordeFen;

import java.util.List;

class TableInfo {
  private final String catalog;
  private final String schema;
  private final String name;
  private final String type;
  private final String label;
  private final String remarks;
  private final boolean system;
  /**
   * A flat list of alternating names and values, for example [IsInsertable, YES], which
   * SystemTableHandler.attribute reads in pairs.
   */
  private final List<String> attributes;

  public TableInfo(String catalog, String schema, String name, String type, String label, String remarks, boolean system, List<String> attributes) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.type = type;
    this.label = label;
    this.remarks = remarks;
    this.system = system;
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

  public String getLabel() {
    return label;
  }

  public String getRemarks() {
    return remarks;
  }

  public boolean isSystem() {
    return system;
  }

  // name/value pairs: IsInsertable, IsUpdateable, IsDeletable
  public List<String> getAttributes() {
    return attributes;
  }
}
