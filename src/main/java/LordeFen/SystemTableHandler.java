package LordeFen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Answers a query on a system table: rows for its columns, narrowed by the statement's filters (column = value).
abstract class SystemTableHandler {
  protected final ResultRow[] columns;
  protected final HostContext host;
  private final List<Object[]> rows = new ArrayList<Object[]>();
  private ParsedStatement statement;
  private Map<String, String> filters;
  private QueryLogger logger;
  private String logName;
  protected String schemaName;
  protected String objectName;

  SystemTableHandler(HostContext host, ResultRow[] columns) {
    this.host = host;
    this.columns = columns;
  }

  public void setStatement(ParsedStatement statement) {
    this.statement = statement;
  }

  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  public void setObjectName(String objectName) {
    this.objectName = objectName;
  }

  public void setLogger(QueryLogger logger) {
    this.logger = logger;
  }

  public void setLogName(String logName) {
    this.logName = logName;
  }

  // Takes the filters of the statement's table.
  public void init() throws Exception {
    ObjectNameParser parser = new ObjectNameParser(statement.getTable().getName());
    statement.getTable().accept(parser);
    filters = parser.getFilters();
  }

  public ExecutionResult execute() throws Exception {
    addRows();
    if (logger != null) {
      logger.log(3, logName, getClass().getSimpleName() + " read " + rows.size() + " rows from the host's metadata.");
    }
    List<Object[]> result = new ArrayList<Object[]>();
    for (Object[] row : rows) {
      if (matches(row)) {
        result.add(row);
      }
    }
    return new ExecutionResult(columns, result, result.size());
  }

  private boolean matches(Object[] row) {
    for (int i = 0; filters != null && i < columns.length; i++) {
      String value = filters.get(columns[i].getName());
      if (value != null && !value.equalsIgnoreCase(String.valueOf(row[i]))) {
        return false;
      }
    }
    return true;
  }

  protected abstract void addRows() throws Exception;

  // Adds a row from name/value pairs; the columns not named stay null.
  protected void addRow(Object... values) {
    Object[] row = new Object[columns.length];
    for (int i = 0; i < columns.length; i++) {
      for (int j = 0; j + 1 < values.length; j += 2) {
        if (((String) values[j]).equalsIgnoreCase(columns[i].getName())) {
          row[i] = values[j + 1];
        }
      }
    }
    rows.add(row);
  }

  // The databases to read: the one asked for, else all of the data source's (as catalogs or as schemas).
  protected List<String> getDatabases() throws Exception {
    MetadataProvider metadata = host.getMetadata();
    List<String> names = new ArrayList<String>();
    if (schemaName != null) {
      names.add(schemaName);
      return names;
    }
    for (CatalogInfo catalog : metadata.getCatalogs()) {
      names.add(catalog.getName());
    }
    for (SchemaInfo schema : metadata.getSchemas(null)) {
      names.add(schema.getName());
    }
    return names;
  }

  // The procedures, then the functions, of a database that match the object name.
  protected List<RoutineInfo> getRoutines(String db) throws Exception {
    MetadataProvider metadata = host.getMetadata();
    List<RoutineInfo> routines = new ArrayList<RoutineInfo>(java.util.Arrays.asList(metadata.getProcedures(db, db, objectName)));
    routines.addAll(java.util.Arrays.asList(metadata.getFunctions(db, db, objectName)));
    return routines;
  }

  // A database as the metadata names it: the schema, or else the catalog.
  protected static String database(String catalog, String schema) {
    return schema != null ? schema : catalog;
  }

  // The DATA_TYPE of a metadata type name such as "INT UNSIGNED".
  protected static String dataType(String typeName) {
    return typeName == null ? null : typeName.replace(" UNSIGNED", "").toLowerCase();
  }

  // The value of a name/value pair of a metadata item's attributes.
  protected static String attribute(List<String> attributes, String name) {
    for (int i = 0; attributes != null && i + 1 < attributes.size(); i += 2) {
      if (name.equalsIgnoreCase(attributes.get(i))) {
        return attributes.get(i + 1);
      }
    }
    return null;
  }
}
