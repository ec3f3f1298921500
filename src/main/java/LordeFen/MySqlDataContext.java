package LordeFen;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * MySQL specific implementation of DataContext.
 */
public class MySqlDataContext implements DataSourceContext, MetadataProvider, StatementExecutor, NestedContext {
  protected MysqlConnection connection;
  private ConnectionProperties3 connectionProperties;
  private List<BatchEntry> batchStatements;
  private int batchCount = 0;
  private int uniqueKeyMode = 0;
  private String tinyInt1Type = "";
  private static HashMap<Integer, QueryTimeoutTask> timeoutTasks = new HashMap<Integer, QueryTimeoutTask>();
  private static Timer timer = new Timer("MySqlDataContext", true);
  private String foreignKeyQuery;
  private String legacyForeignKeyQuery;

  public MySqlDataContext(ConnectionProperties3 connectionProperties) {
    this.connectionProperties = connectionProperties;
    this.initQueries();
    this.tinyInt1Type = OperatingSystemUtil.firstNonNull(this.connectionProperties.getProperty("TinyInt1Type"), "TINYINT");
  }

  public void initQueries() {
    this.foreignKeyQuery = (
      "SELECT " +
      (PacketUtils.isDatabaseSchema(this.connectionProperties)? "NULL" : "A.REFERENCED_TABLE_SCHEMA") +
      " AS PKTABLE_CAT, " +
      (PacketUtils.isDatabaseSchema(this.connectionProperties)? "A.REFERENCED_TABLE_SCHEMA" : "NULL") +
      " AS PKTABLE_SCHEM, A.REFERENCED_TABLE_NAME AS PKTABLE_NAME, " +
      "A.REFERENCED_COLUMN_NAME AS PKCOLUMN_NAME, " +
      (PacketUtils.isDatabaseSchema(this.connectionProperties)? "NULL" : "A.TABLE_SCHEMA") +
      " AS FKTABLE_CAT, " +
      (PacketUtils.isDatabaseSchema(this.connectionProperties)? "A.TABLE_SCHEMA" : "NULL") +
      " AS FKTABLE_SCHEM, A.TABLE_NAME AS FKTABLE_NAME, " +
      "A.COLUMN_NAME AS FKCOLUMN_NAME, A.CONSTRAINT_NAME AS FK_NAME, " +
      "(SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS" +
      " WHERE TABLE_SCHEMA = A.REFERENCED_TABLE_SCHEMA" +
      " AND TABLE_NAME = A.REFERENCED_TABLE_NAME" +
      " AND CONSTRAINT_TYPE IN ('UNIQUE', 'PRIMARY KEY') LIMIT 1) AS PK_NAME, " +
      "A.ORDINAL_POSITION AS KEY_SEQ" +
      " FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE A" +
      " JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS B USING (TABLE_SCHEMA, TABLE_NAME, CONSTRAINT_NAME)" +
      " WHERE B.CONSTRAINT_TYPE = 'FOREIGN KEY' AND {0} AND {1}"
    );

    this.legacyForeignKeyQuery = (
      "SELECT " +
      (PacketUtils.isDatabaseSchema(this.connectionProperties)? "NULL" : "A.REFERENCED_TABLE_SCHEMA") +
      " AS PKTABLE_CAT, " +
      (PacketUtils.isDatabaseSchema(this.connectionProperties)? "A.REFERENCED_TABLE_SCHEMA" : "NULL") +
      " AS PKTABLE_SCHEM, A.REFERENCED_TABLE_NAME AS PKTABLE_NAME, " +
      "A.REFERENCED_COLUMN_NAME AS PKCOLUMN_NAME, " +
      (PacketUtils.isDatabaseSchema(this.connectionProperties)? "NULL" : "A.TABLE_SCHEMA") +
      " AS FKTABLE_CAT, " +
      (PacketUtils.isDatabaseSchema(this.connectionProperties)? "A.TABLE_SCHEMA" : "NULL") +
      " AS FKTABLE_SCHEM, A.TABLE_NAME AS FKTABLE_NAME, " +
      "A.COLUMN_NAME AS FKCOLUMN_NAME, A.CONSTRAINT_NAME AS FK_NAME, " +
      "NULL AS PK_NAME, A.ORDINAL_POSITION AS KEY_SEQ" +
      " FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE A" +
      " WHERE A.REFERENCED_COLUMN_NAME IS NOT NULL AND {0} AND {1}"
    );
  }

  private void checkOpen() throws SqlException {
    if (this.connection == null) {
      throw ExceptionFactory.create(ErrorMessages.error("The connection is not open.").category(HostType.DATA_SOURCE).code(0).build());
    }
  }


  private boolean handleAzureAuth() throws Exception {
    String authScheme = this.connectionProperties.getProperty("authscheme");
    if (OperatingSystemUtil.equalsIgnoreCase(authScheme, "AzureAD") || OperatingSystemUtil.equalsIgnoreCase(authScheme, "AzurePassword") || OperatingSystemUtil.equalsIgnoreCase(authScheme, "AzureMSI")) {
      String initiateOauth = this.connectionProperties.getProperty("initiateoauth");
      if (OperatingSystemUtil.isNullOrEmpty(this.connectionProperties.getProperty("oauthaccesstoken"))) {
        if (OperatingSystemUtil.equalsIgnoreCase(initiateOauth, "OFF")) {
          return true;
        }
        throw ExceptionFactory.create(new SqlErrorInfo(196612, "The token for Azure doesn\'t exists."));
      }
    }
    return false;
  }

  @Override
  public boolean getAutoCommit() throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    ResultSetBase resultSet = null;

    try {
      resultSet = new MysqlStatement("SELECT @@session.autocommit", 1, this.connection).executeQuery();
      if (resultSet.readNextRow()) {
        return 1 == Integer.parseInt(resultSet.getTypedObject(0, Types.INTEGER).toString());
      }
      return false;
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }

    }
  }

  @Override
  public void setAutoCommit(boolean autoCommit) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    (new MysqlStatement("SET autocommit=" + (autoCommit? "1" : "0"), 1, this.connection)).execute();
  }

  @Override
  public void beginTransaction() throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    (new MysqlStatement("BEGIN", 1, this.connection)).execute();
  }

  @Override
  public void commit() throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    (new MysqlStatement("COMMIT", 1, this.connection)).execute();
  }

  @Override
  public void rollback() throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    (new MysqlStatement("ROLLBACK", 1, this.connection)).execute();
  }

  @Override
  public void setTransactionIsolation(int isolationLevel) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);

    String level;
    switch(isolationLevel) {
      case -1:
      case 65536:
        level = "REPEATABLE READ";
        break;
      case 256:
        level = "READ UNCOMMITTED";
        break;
      case 4096:
        level = "READ COMMITTED";
        break;
      case 1048576:
        level = "SERIALIZABLE";
        break;
      default:
        String message = ErrorMessages.format("Feature is not supported.", "");
        throw ExceptionFactory.create(new SqlErrorInfo(HostType.SQL, 0, message));
    }

    (new MysqlStatement("SET SESSION TRANSACTION ISOLATION LEVEL " + level, 1, this.connection)).execute();
  }

  @Override
  public void clearWarnings() throws Exception {
  }

  @Override
  public CatalogInfo[] getCatalogs() throws Exception {
    if (this.connection == null && this.handleAzureAuth()) {
      return (new CatalogInfo[0]);
    } else {
      this.checkOpen();
    }
    this.checkConnection(this.connection);
    if (PacketUtils.isDatabaseSchema(this.connectionProperties)) {
      return (new CatalogInfo[0]);
    } else {
      return this.listDatabases();
    }
  }

  @Override
  public SchemaInfo[] getSchemas(String catalog) throws Exception {
    if (this.connection == null && this.handleAzureAuth()) {
      return (new SchemaInfo[0]);
    } else {
      this.checkOpen();
    }
    this.checkConnection(this.connection);
    List<SchemaInfo> schemaInfoList = new ArrayList();
    if (PacketUtils.isDatabaseSchema(this.connectionProperties)) {
      for (CatalogInfo catalogInfo : this.listDatabases()) {
        schemaInfoList.add(new SchemaInfo(null, catalogInfo.getName(), null));
      }

      return schemaInfoList.toArray(new SchemaInfo[schemaInfoList.size()]);
    } else {
      return new SchemaInfo[0];
    }

  }

  @Override
  public TableInfo[] getTables(String catalog, String schemaPattern, String tableNamePattern, String[] tableTypes) throws Exception {
    String[] types;
    if (tableTypes != null && tableTypes.length != 0) {
      types = tableTypes;
    } else {
      types = new String[]{"TABLE", "VIEW"};
    }

    TableListBuilder builder = new TableListBuilder();

    for (String tableType : types) {
      if (OperatingSystemUtil.equalsIgnoreCase("TABLE", tableType)) {
        builder.addAll(this.getTablesOfType(catalog, schemaPattern, tableNamePattern, "TABLE"));
      } else if (OperatingSystemUtil.equalsIgnoreCase("VIEW", tableType)) {
        builder.addAll(this.getViews(catalog, schemaPattern, tableNamePattern));
      } else if (OperatingSystemUtil.equalsIgnoreCase("SYSTEM VIEW", tableType)) {
        builder.addAll(this.getTablesOfType(catalog, schemaPattern, tableNamePattern, "SYSTEM VIEW"));
      }
    }

    return builder.toArray();
  }

  private List<String> tableFlags(boolean isInsertable) {
    List<String> flags = new ArrayList();
    String value = isInsertable? "true" : "false";
    flags.add("IsInsertable");
    flags.add(value);
    flags.add("IsUpdateable");
    flags.add(value);
    flags.add("IsDeletable");
    flags.add(value);
    return flags;
  }

  public TableInfo[] getTablesOfType(String catalog, String schemaPattern, String tableNamePattern, String tableType) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    String databasePattern = PacketUtils.isDatabaseSchema(this.connectionProperties)? schemaPattern : catalog;
    String selectedDatabase = null;
    if (databasePattern == null) {
      selectedDatabase = this.connection.getDatabase();
    }

    boolean isInsertable;
    String types;
    if (OperatingSystemUtil.equalsIgnoreCase("SYSTEM VIEW", tableType)) {
      isInsertable = false;
      types = "TABLE_TYPE='SYSTEM VIEW'";
    } else {
      isInsertable = true;
      tableType = "TABLE";
      types = "(TABLE_TYPE='BASE TABLE' OR TABLE_TYPE='SYSTEM VERSIONED')";
    }

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT TABLE_CATALOG AS `catalog`, TABLE_SCHEMA AS `schema`, TABLE_NAME AS `name`, TABLE_COMMENT AS " +
      "`remarks`" +
      " FROM INFORMATION_SCHEMA.TABLES");
    sql.append(" WHERE ").append(types);
    if (!OperatingSystemUtil.isNullOrEmpty(databasePattern)) {
      sql.append(" AND TABLE_SCHEMA LIKE ").append(quoteString(databasePattern));
    } else if (!OperatingSystemUtil.isNullOrEmpty(selectedDatabase)) {
      sql.append(" AND TABLE_SCHEMA = ").append(quoteString(selectedDatabase));
    }

    if (!OperatingSystemUtil.isNullOrEmpty(tableNamePattern)) {
      sql.append(" AND TABLE_NAME LIKE ").append(quoteString(tableNamePattern));
    }

    int schemaIx = 1;
    int tableNameIx = 2;
    int remarksIx = 3;
    MysqlStatement stmt = new MysqlStatement(sql.toString(), 1, this.connection);
    ResultSetBase resultSet = null;

    try {
      resultSet = stmt.executeQuery();
      ArrayList tables = new ArrayList();

      while(resultSet.readNextRow()) {
        String databaseName = (String)resultSet.getTypedObject(schemaIx, Types.VARCHAR);
        String catalogName;
        String schemaName;
        if (PacketUtils.isDatabaseSchema(this.connectionProperties)) {
          catalogName = null;
          schemaName = databaseName;
        } else {
          catalogName = databaseName;
          schemaName = null;
        }

        String tableName = (String)resultSet.getTypedObject(tableNameIx, Types.VARCHAR);
        List<String> flags = this.tableFlags(isInsertable);
        String remarks = (String)resultSet.getTypedObject(remarksIx, Types.VARCHAR);
        tables.add(new TableInfo(catalogName, schemaName, tableName, tableType, null, remarks, false, flags));
      }

      return (TableInfo[])tables.toArray(new TableInfo[0]);
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }
    }
  }

  public TableInfo[] getViews(String catalog, String schemaPattern, String tableNamePattern) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    String databasePattern = PacketUtils.isDatabaseSchema(this.connectionProperties)? schemaPattern : catalog;
    String selectedDatabase = null;
    if (databasePattern == null) {
      selectedDatabase = this.connection.getDatabase();
    }

    StringBuilder sql = new StringBuilder();
    sql.append("select TABLE_CATALOG AS `catalog`, TABLE_SCHEMA AS `schema`, TABLE_NAME AS `name`, IS_UPDATABLE FROM INFORMATION_SCHEMA.VIEWS");
    String and = " WHERE ";
    if (!OperatingSystemUtil.isNullOrEmpty(databasePattern)) {
      sql.append(and).append("TABLE_SCHEMA LIKE ").append(quoteString(databasePattern));
      and = " AND ";
    } else if (!OperatingSystemUtil.isNullOrEmpty(selectedDatabase)) {
      sql.append(and).append("TABLE_SCHEMA = ").append(quoteString(selectedDatabase));
      and = " AND ";
    }

    if (!OperatingSystemUtil.isNullOrEmpty(tableNamePattern)) {
      sql.append(and).append("TABLE_NAME LIKE ").append(quoteString(tableNamePattern));
    }

    int schemaIx = 1;
    int tableNameIx = 2;
    int updatableIx = 3;
    MysqlStatement stmt = new MysqlStatement(sql.toString(), 1, this.connection);
    ResultSetBase resultSet = null;

    try {
      resultSet = stmt.executeQuery();
      ArrayList views = new ArrayList();

      while(resultSet.readNextRow()) {
        String databaseName = (String)resultSet.getTypedObject(schemaIx, Types.VARCHAR);
        String catalogName;
        String schemaName;
        if (PacketUtils.isDatabaseSchema(this.connectionProperties)) {
          catalogName = null;
          schemaName = databaseName;
        } else {
          catalogName = databaseName;
          schemaName = null;
        }

        String tableName = (String)resultSet.getTypedObject(tableNameIx, Types.VARCHAR);
        boolean isUpdatable = (Boolean)resultSet.getTypedObject(updatableIx, Types.BOOLEAN);
        List<String> flags = this.tableFlags(isUpdatable);
        views.add(new TableInfo(catalogName, schemaName, tableName, "VIEW", null, null, false, flags));
      }

      return (TableInfo[])views.toArray(new TableInfo[0]);
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }
    }
  }

  @Override
  public ColumnDefinition[] getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    String databasePattern = PacketUtils.isDatabaseSchema(this.connectionProperties)? schemaPattern : catalog;
    String selectedDatabase = null;
    if (databasePattern == null) {
      selectedDatabase = this.connection.getDatabase();
    }

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT c.TABLE_SCHEMA AS `catalogname`, c.TABLE_NAME AS `tablename`, c.COLUMN_NAME AS " +
      "`columnname`, c.DATA_TYPE AS `datatype`, c.COLUMN_TYPE AS `columntype`, c.IS_NULLABLE, c.COLUMN_KEY, " +
      "c.CHARACTER_MAXIMUM_LENGTH as `columnsize`, c.NUMERIC_PRECISION as `precision`, c.NUMERIC_SCALE as `scale`, " +
      "c.EXTRA as `extra`, c.COLUMN_COMMENT as `description`, s.INDEX_NAME, c.CHARACTER_SET_NAME, " +
      "c.COLUMN_DEFAULT ");
    sql.append("FROM INFORMATION_SCHEMA.COLUMNS c LEFT JOIN INFORMATION_SCHEMA.STATISTICS s ");
    sql.append("ON s.TABLE_SCHEMA = c.TABLE_SCHEMA AND s.TABLE_NAME = c.TABLE_NAME  AND s.COLUMN_NAME = c" +
      ".COLUMN_NAME AND s.INDEX_NAME = 'PRIMARY'");
    String and = " WHERE ";
    if (!OperatingSystemUtil.isNullOrEmpty(tableNamePattern)) {
      sql.append(and).append("c.TABLE_NAME LIKE ").append(quoteString(tableNamePattern));
      and = " AND ";
    }

    if (!OperatingSystemUtil.isNullOrEmpty(databasePattern)) {
      sql.append(and).append("c.TABLE_SCHEMA LIKE ").append(quoteString(databasePattern));
      and = " AND ";
    } else if (!OperatingSystemUtil.isNullOrEmpty(selectedDatabase)) {
      sql.append(and).append("c.TABLE_SCHEMA = ").append(quoteString(selectedDatabase));
      and = " AND ";
    }

    if (!OperatingSystemUtil.isNullOrEmpty(columnNamePattern)) {
      sql.append(and).append("c.COLUMN_NAME LIKE ").append(quoteString(columnNamePattern));
    }

    sql.append(" ORDER BY c.ORDINAL_POSITION");
    int schemaIx = 0;
    int tableNameIx = 1;
    int columnNameIx = 2;
    int dataTypeIx = 3;
    int columnTypeIx = 4;
    int nullableIx = 5;
    int keyIx = 6;
    int charMaxLengthIx = 7;
    int numericPrecIx = 8;
    int numericScaleIx = 9;
    int extraIx = 10;
    int remarksIx = 11;
    int indexNameIx = 12;
    int sqlCharsetIx = 13;
    int sqlDefaultIx = 14;
    TypeSizeResolver sizeResolver;
    if (this.connectionProperties instanceof ConnectionSettings) {
      sizeResolver = ((ConnectionSettings)this.connectionProperties).getTypeResolver();
    } else {
      sizeResolver = new DefaultTypeSizeResolver(null);
    }

    MysqlStatement stmt = new MysqlStatement(sql.toString(), 1, this.connection);
    ResultSetBase resultSet = null;

    try {
      resultSet = stmt.executeQuery();
      ArrayList columns = new ArrayList();
      int columnIndex = 0;
      boolean[] isBinary = new boolean[1];
      HashSet resultCols = new HashSet();

      while(resultSet.readNextRow()) {
        String dataType = ((String)resultSet.getTypedObject(dataTypeIx, Types.VARCHAR)).toUpperCase();
        int typeCode = PacketParser.getTypeCode(dataType, isBinary);
        String columnType = ((String)resultSet.getTypedObject(columnTypeIx, Types.VARCHAR)).toUpperCase();
        String systemDataType = dataType;
        String columnDefault = (String)resultSet.getTypedObject(sqlDefaultIx, Types.VARCHAR);
        boolean unsigned = columnType.indexOf("UNSIGNED") > -1;
        if (unsigned) {
          systemDataType = systemDataType + " UNSIGNED";
        }

        String columnName = (String)resultSet.getTypedObject(columnNameIx, Types.VARCHAR);
        String sqlCharset = (String)resultSet.getTypedObject(sqlCharsetIx, Types.VARCHAR);
        boolean isNullable = OperatingSystemUtil.equalsIgnoreCase("YES", (String)resultSet.getTypedObject(nullableIx, Types.VARCHAR));
        boolean isKey = OperatingSystemUtil.equalsIgnoreCase("PRI", (String)resultSet.getTypedObject(keyIx, Types.VARCHAR)) && OperatingSystemUtil.equalsIgnoreCase("PRIMARY", (String)resultSet.getTypedObject(indexNameIx, Types.VARCHAR));
        if (this.uniqueKeyMode == 1) {
          isKey |= OperatingSystemUtil.equalsIgnoreCase("UNI", (String)resultSet.getTypedObject(keyIx, Types.VARCHAR));
        }

        String tableName = (String)resultSet.getTypedObject(tableNameIx, Types.VARCHAR);
        String databaseName = (String)resultSet.getTypedObject(schemaIx, Types.VARCHAR);
        // The join with STATISTICS may return a column more than once
        String key = databaseName + "\u0000" + tableName + "\u0000" + columnName;
        if (resultCols.contains(key)) {
          continue;
        }
        resultCols.add(key);

        String catalogName;
        String schemaName;
        if (PacketUtils.isDatabaseSchema(this.connectionProperties)) {
          catalogName = null;
          schemaName = databaseName;
        } else {
          catalogName = databaseName;
          schemaName = null;
        }

        int length;
        int sqlType;
        int numPrec;
        int dec;
        switch(typeCode) {
          case 0:
          case 246:
            sqlType = Types.DECIMAL;
            numPrec = sizeResolver.getPrecision(sqlType);
            length = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericPrecIx, Types.VARCHAR), -1);
            dec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericScaleIx, Types.VARCHAR), -1);
            break;
          case 1: {
            length = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericPrecIx, Types.VARCHAR), -1);
            boolean isBool = !unsigned && !OperatingSystemUtil.isNullOrEmpty(columnType) && columnType.endsWith("(1)");
            if (OperatingSystemUtil.equalsIgnoreCase(this.tinyInt1Type, "BOOLEAN") && isBool) {
              sqlType = Types.BOOLEAN;
            } else if (OperatingSystemUtil.equalsIgnoreCase(this.tinyInt1Type, "BIT") && isBool) {
              sqlType = Types.BIT;
            } else {
              sqlType = Types.TINYINT;
            }

            numPrec = sizeResolver.getPrecision(sqlType);
            dec = 0;
            break;
          }
          case 2:
            sqlType = Types.SMALLINT;
            numPrec = sizeResolver.getPrecision(sqlType);
            length = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericPrecIx, Types.VARCHAR), -1);
            dec = 0;
            break;
          case 3:
            sqlType = Types.INTEGER;
            numPrec = sizeResolver.getPrecision(sqlType);
            length = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericPrecIx, Types.VARCHAR), -1);
            dec = 0;
            break;
          case 4:
            sqlType = Types.FLOAT;
            numPrec = sizeResolver.getPrecision(sqlType);
            length = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericPrecIx, Types.VARCHAR), -1);
            dec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericScaleIx, Types.VARCHAR), -1);
            break;
          case 5:
            sqlType = Types.DOUBLE;
            numPrec = sizeResolver.getPrecision(sqlType);
            length = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericPrecIx, Types.VARCHAR), -1);
            dec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericScaleIx, Types.VARCHAR), -1);
            break;
          case 7:
          case 12:
          case 17:
          case 18:
            sqlType = Types.TIMESTAMP;
            numPrec = 19;
            length = 19;
            dec = this.parseLength(resultSet, columnTypeIx);
            break;
          case 8:
            sqlType = Types.BIGINT;
            numPrec = length = unsigned? 20 : 19;
            dec = 0;
            break;
          case 9:
            sqlType = Types.INTEGER;
            numPrec = length = unsigned? 8 : 7;
            dec = 0;
            break;
          case 10:
          case 14:
            sqlType = Types.DATE;
            numPrec = 10;
            length = 10;
            dec = -1;
            break;
          case 11:
          case 19:
            sqlType = Types.TIME;
            numPrec = 8;
            length = 8;
            dec = this.parseLength(resultSet, columnTypeIx);
            break;
          case 13:
            sqlType = Types.DATE;
            numPrec = sizeResolver.getPrecision(sqlType);
            length = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericPrecIx, Types.VARCHAR), -1);
            dec = 0;
            break;
          case 16:
            length = numPrec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericPrecIx, Types.VARCHAR), -1);
            if (length > 1) {
              sqlType = Types.VARBINARY;
            } else {
              sqlType = Types.BIT;
              numPrec = sizeResolver.getPrecision(16);
            }
            dec = -1;
            break;
          case 245:
            sqlType = Types.LONGVARCHAR;
            numPrec = 1073741824;
            length = 1073741824;
            dec = -1;
            break;
          case 247:
          case 248:
            sqlType = Types.CHAR;
            length = numPrec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(charMaxLengthIx, Types.VARCHAR), -1);
            dec = -1;
            break;
          case 249:
            sqlType = isBinary[0]? Types.VARBINARY : Types.VARCHAR;
            length = numPrec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(charMaxLengthIx, Types.VARCHAR), -1);
            dec = -1;
            break;
          case 250:
            sqlType = isBinary[0]? Types.LONGVARBINARY : Types.LONGVARCHAR;
            try {
              length = numPrec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(charMaxLengthIx, Types.VARCHAR), -1);
            } catch (Exception e) {
              numPrec = -1;
              length = -1;
            }
            if (length <= -1) {
              numPrec = 16777215;
              length = 16777215;
            }
            dec = -1;
            break;
          case 251:
            sqlType = isBinary[0]? Types.LONGVARBINARY : Types.LONGVARCHAR;
            try {
              length = numPrec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(charMaxLengthIx, Types.VARCHAR), -1);
            } catch (Exception e) {
              numPrec = -1;
              length = -1;
            }
            if (length <= -1) {
              numPrec = Integer.MAX_VALUE;
              length = Integer.MAX_VALUE;
            }
            dec = -1;
            break;
          case 252:
            sqlType = isBinary[0]? Types.LONGVARBINARY : Types.LONGVARCHAR;
            try {
              length = numPrec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(charMaxLengthIx, Types.VARCHAR), -1);
            } catch (Exception e) {
              numPrec = -1;
              length = -1;
            }
            if (length <= -1) {
              numPrec = 65535;
              length = 65535;
            }
            dec = -1;
            break;
          case 253:
            sqlType = isBinary[0]? Types.VARBINARY : Types.VARCHAR;
            length = numPrec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(charMaxLengthIx, Types.VARCHAR), -1);
            dec = -1;
            break;
          case 254:
            sqlType = isBinary[0]? Types.BINARY : Types.CHAR;
            length = numPrec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(charMaxLengthIx, Types.VARCHAR), -1);
            if (length <= -1) {
              numPrec = 1073741824;
              length = 1073741824;
            }
            dec = -1;
            break;
          case 255:
            sqlType = Types.BINARY;
            numPrec = Integer.MAX_VALUE;
            length = Integer.MAX_VALUE;
            dec = -1;
            break;
          default:
            sqlType = Types.JAVA_OBJECT;
            numPrec = 0;
            length = 0;
            dec = -1;
            break;
        }

        boolean autoInc = false;
        String[] extras = OperatingSystemUtil.split((String)resultSet.getTypedObject(extraIx, Types.VARCHAR), ",");
        if (extras != null) {
          for (String extra : extras) {
            if (OperatingSystemUtil.equalsIgnoreCase("AUTO_INCREMENT", extra)) {
              autoInc = true;
              break;
            }
          }
        }

        String remarks = (String)resultSet.getTypedObject(remarksIx, Types.VARCHAR);
        List<String> props = new ArrayList();
        props.add("SystemDataType");
        props.add(systemDataType);
        if (!OperatingSystemUtil.isNullOrEmpty(sqlCharset)) {
          props.add("other:storedcharset");
          props.add(sqlCharset);
        }

        if (!OperatingSystemUtil.isNullOrEmpty(columnDefault)) {
          props.add("DefaultValue");
          props.add(columnDefault);
        }

        columns.add(new ColumnDefinition(columnIndex++, catalogName, schemaName, tableName, columnName, sqlType, 0, numPrec, length, dec, false, false, false, isNullable, false, isKey, autoInc, remarks, null, props));
      }

      return (ColumnDefinition[])columns.toArray(new ColumnDefinition[0]);
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }
    }
  }

  @Override
  public IndexInfo[] getIndexInfo(String catalog, String schemaPattern, String tableName) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    String databasePattern = PacketUtils.isDatabaseSchema(this.connectionProperties)? schemaPattern : catalog;
    String selectedDatabase = null;
    if (databasePattern == null) {
      selectedDatabase = this.connection.getDatabase();
    }

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT `TABLE_SCHEMA`,`TABLE_NAME`, `NON_UNIQUE`, `INDEX_NAME`, 3 AS `TYPE`, `SEQ_IN_INDEX` AS " +
      "`ORDINAL_POSITION`, `COLUMN_NAME`, `COLLATION` AS `ASC_OR_DESC` FROM `INFORMATION_SCHEMA`.`STATISTICS`");
    String and = " WHERE ";
    if (!OperatingSystemUtil.isNullOrEmpty(tableName)) {
      sql.append(and).append("`TABLE_NAME` = ").append(quoteString(tableName));
      and = " AND ";
    }

    if (!OperatingSystemUtil.isNullOrEmpty(databasePattern)) {
      sql.append(and).append("`TABLE_SCHEMA` LIKE ").append(quoteString(databasePattern));
    } else if (!OperatingSystemUtil.isNullOrEmpty(selectedDatabase)) {
      sql.append(and).append("`TABLE_SCHEMA` = ").append(quoteString(selectedDatabase));
    }

    sql.append("ORDER BY `NON_UNIQUE`, `INDEX_NAME`, `SEQ_IN_INDEX`");
    int schemaIx = 0;
    int tableIx = 1;
    int nonUniqueIx = 2;
    int indexNameIx = 3;
    int typeIx = 4;
    int positionIx = 5;
    int columnNameIx = 6;
    int directionIx = 7;
    ResultSetBase resultSet = null;
    ArrayList indices = new ArrayList();
    MysqlStatement stmt = new MysqlStatement(sql.toString(), 1, this.connection);

    try {
      resultSet = stmt.executeQuery();

      while(resultSet.readNextRow()) {
        String databaseName = (String)resultSet.getTypedObject(schemaIx, Types.VARCHAR);
        String cat;
        String schema;
        if (PacketUtils.isDatabaseSchema(this.connectionProperties)) {
          cat = null;
          schema = databaseName;
        } else {
          cat = databaseName;
          schema = null;
        }

        String table = (String)resultSet.getTypedObject(tableIx, Types.VARCHAR);
        boolean nonUnique = true;
        if (OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(nonUniqueIx, Types.VARCHAR), 0) == 0) {
          nonUnique = false;
        }

        String indexName = (String)resultSet.getTypedObject(indexNameIx, Types.VARCHAR);
        boolean primary = false;
        if (OperatingSystemUtil.equalsIgnoreCase(indexName, "PRIMARY")) {
          primary = true;
        }

        int indexType = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(typeIx, Types.VARCHAR), 3);
        int pos = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(positionIx, Types.VARCHAR), 0);
        String indexColumnName = (String)resultSet.getTypedObject(columnNameIx, Types.VARCHAR);
        String direction = (String)resultSet.getTypedObject(directionIx, Types.VARCHAR);
        indices.add(new IndexInfo(cat, schema, table, indexName, indexColumnName, !nonUnique, primary, indexType, direction, pos - 1, null));
      }
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }
    }

    return (IndexInfo[])indices.toArray(new IndexInfo[0]);
  }

  @Override
  public RoutineInfo[] getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws Exception {
    return this.getRoutines(catalog, schemaPattern, procedureNamePattern, false);
  }

  @Override
  public RoutineInfo[] getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws Exception {
    return this.getRoutines(catalog, schemaPattern, functionNamePattern, true);
  }

  private RoutineInfo[] getRoutines(String catalog, String schemaPattern, String namePattern, boolean isFunc) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    String databasePattern = PacketUtils.isDatabaseSchema(this.connectionProperties)? schemaPattern : catalog;
    String selectedDatabase = null;
    if (databasePattern == null) {
      selectedDatabase = this.connection.getDatabase();
    }

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT routine_name as name, routine_schema as `schema`, routine_type as type, routine_catalog as " +
      "catalog FROM INFORMATION_SCHEMA.Routines WHERE ROUTINE_TYPE=");
    if (isFunc) {
      sql.append("'FUNCTION'");
    } else {
      sql.append("'PROCEDURE'");
    }

    if (!OperatingSystemUtil.isNullOrEmpty(databasePattern)) {
      sql.append(" AND routine_schema LIKE ").append(quoteString(databasePattern));
    } else if (!OperatingSystemUtil.isNullOrEmpty(selectedDatabase)) {
      sql.append(" AND routine_schema = ").append(quoteString(selectedDatabase));
    }

    if (!OperatingSystemUtil.isNullOrEmpty(namePattern)) {
      sql.append(" AND routine_name LIKE ").append(quoteString(namePattern));
    }

    int procNameIx = 0;
    int schemaIx = 1;
    int typeIx = 2;
    MysqlStatement stmt = new MysqlStatement(sql.toString(), 1, this.connection);
    ResultSetBase resultSet = null;

    try {
      resultSet = stmt.executeQuery();
      ArrayList<RoutineInfo> routines = new ArrayList();

      while(resultSet.readNextRow()) {
        String databaseName = (String)resultSet.getTypedObject(schemaIx, Types.VARCHAR);
        String cat;
        String schema;
        if (PacketUtils.isDatabaseSchema(this.connectionProperties)) {
          cat = null;
          schema = databaseName;
        } else {
          cat = databaseName;
          schema = null;
        }

        String procedureName = (String)resultSet.getTypedObject(procNameIx, Types.VARCHAR);
        String procedureType = (String)resultSet.getTypedObject(typeIx, Types.VARCHAR);
        routines.add(new RoutineInfo(cat, schema, procedureName, procedureType, null, null));
      }

      return routines.toArray(new RoutineInfo[0]);
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }
    }
  }

  @Override
  public ParameterInfo[] getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern) throws Exception {
    try {
      return this.getProcedureParams(catalog, schemaPattern, procedureNamePattern, false);
    } catch (Exception e) {
      if (this.ignoreParamErrors()) {
        return new ParameterInfo[0];
      } else {
        throw e;
      }
    }
  }

  @Override
  public ParameterInfo[] getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern) throws Exception {
    return this.getProcedureParams(catalog, schemaPattern, functionNamePattern, true);
  }

  @Override
  public QueryStatement prepareStatement(StatementRequest request) throws Exception {
    if (this.connection == null && this.handleAzureAuth()) {
      return (null);
    } else {
      this.checkOpen();
    }
    MysqlConnection con;
    if (this.connection.isSslMode()) {
      con = createConnection(this.connectionProperties, true);
      con.configureSession();
    } else if (request.getType() == 4 && request.getQuery().getSql().contains("SYS_COM_BINLOG_DUMP")) {
      con = createConnection(this.connectionProperties, true);
      con.configureSession();
    } else {
      con = this.connection;
    }

    this.checkConnection(con);
    return new MysqlStatement(con, request);
  }

  @Override
  public StatementResult getStatementResult(QueryStatement stmt) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    StatementRequest request = stmt.getRequest();
    MysqlStatement mysqlstmt = (MysqlStatement)stmt;
    mysqlstmt.setCommand(request.getQuery().getSql(), 1);
    return mysqlstmt.getResult();
  }

  private void checkConnection(MysqlConnection connection) throws Exception {
    if (connection != null && connection.isOpen()) {
      if (OperatingSystemUtil.parseBoolean(this.connectionProperties.getProperty("EnsureKeepAlive"), false)) {
        PacketStream stream = this.connection.getChannel().getConnection();
        if (stream != null) {
          PacketWriter writer = new PacketWriter();
          PacketParser.writePing(writer);
          ResponsePacket result = stream.sendAndReceive(PacketParser.framePacket(writer.toBytes(), (byte)0), true);
          if (result == null) {
            throw ExceptionFactory.create(ErrorMessageBuilder.create("No expected response packet from server.").category(HostType.DATA_SOURCE).code(0).build());
          }

          byte[] payload = result.getPayload(true);
          int packetType = PacketParser.getPacketType(payload);
          if (packetType == ErrorPacket.HEADER) {
            throw ExceptionMapper.mapError(ErrorMessages.error("The connection is not open.").category(HostType.DATA_SOURCE).code(0).build());
          }
        }
      }

    } else {
      if (connection != null && connection.getChannel().getConnection().isTimedOut()) {
        throw ExceptionMapper.mapError(ErrorMessages.error("The connection is not open due to a previous timeout.").category(HostType.DATA_SOURCE).code(0).build());
      } else {
        throw ExceptionMapper.mapError(ErrorMessages.error("The connection is not open.").category(HostType.DATA_SOURCE).code(0).build());
      }
    }
  }

  public static void removeTimeout(int connectionId) {
    synchronized(timeoutTasks) {
      timeoutTasks.remove(connectionId);
      purgeTimer();
      OperatingSystemUtil.release(timeoutTasks);
    }
  }

  public static void purgeTimer() {
    timer.purge();
  }

  private void scheduleTimeout(MysqlStatement stmt, MysqlConnection con) throws Exception {
    final int connectionId = con.getConnectionId();
    synchronized(timeoutTasks) {
      if (timeoutTasks.containsKey(connectionId)) {
        timeoutTasks.get(connectionId).cancel();
        removeTimeout(connectionId);
      }
    }

    int timeoutSeconds = stmt.getQueryTimeout();
    if (timeoutSeconds <= 0) {
      return;
    }
    QueryCanceller canceller = new QueryCanceller();
    final QueryTimeoutTask timeoutTask = new QueryTimeoutTask(this.connectionProperties, connectionId, canceller);
    synchronized(timeoutTasks) {
      timeoutTasks.put(connectionId, timeoutTask);
    }
    TimerTask task =new TimerTask() {
      @Override
      public void run() {
        timeoutTask.trigger();
      }
    };
    timer.schedule(task, 1000 * timeoutSeconds);
    timeoutTask.setTimerTask(task);
    canceller.setTask(timeoutTask);
    con.getChannel().getConnection().getTimeoutHandler().setCanceller(canceller);
  }

  @Override
  public QueryResult executeStatement(QueryStatement stmt, ParameterValues parameterValues, int executeOptions) throws Exception {
    this.checkOpen();
    StatementRequest request = stmt.getRequest();
    this.validateNativeQuery(request);
    MysqlStatement mysqlStatement = (MysqlStatement)stmt;
    MysqlConnection target = mysqlStatement.getConnection();
    this.checkConnection(target);
    this.scheduleTimeout(mysqlStatement, target);
    PreparedInfo preparedInfo = mysqlStatement.getPreparedInfo();
    if (preparedInfo != null) {
      boolean hasResultSet = request.getQuery().getNode() != null;
      boolean hasTable = request.getQuery().getTableRef() != null;
      ColumnDefinition[] resultColumns = preparedInfo.getColumns();
      if (hasResultSet) {
        return(this.executeCommandRaw(target, preparedInfo.getStatementId(), parameterValues, resultColumns));
      } else {
        UpdateResult updateResult = (UpdateResult)this.readResult(target, preparedInfo.getStatementId(), parameterValues, hasTable ? request.getQuery().getTableRef().getTable() : null, resultColumns);
        if (hasTable && updateResult != null) {
          NamedTable table = request.getQuery().getTableRef().getTable();
          ColumnDefinition[] columns = this.connectionProperties.getColumns(table.getSchema(), table.getName(), table.getRoutineName());
          this.applyResultInterceptor(request.getQuery(), updateResult.getUpdateCount(), updateResult.getLastInsertId(), columns);
        }

        return updateResult;
      }
    } else {
      String sql = request.getQuery().getSql();
      if (request.getQuery().getRoutine() != null) {
        (new QueryValidator()).validate(request.getQuery());
        SqlBuilder statementSqlBuilder;
        if (executeOptions == 2) {
          statementSqlBuilder = SqlBuilder.forDialect("MySQL");
          statementSqlBuilder.setRoutine(request.getQuery().getRoutine());
          statementSqlBuilder.addValue(new LiteralToken(TokenType.NUMBER, "0"), null);
          sql = statementSqlBuilder.toSql();
        } else if (executeOptions == 8) {
          statementSqlBuilder = SqlBuilder.forDialect("MySQL");
          statementSqlBuilder.setRoutine(request.getQuery().getRoutine());
          statementSqlBuilder.addValue(new LiteralToken(TokenType.NUMBER, "1"), null);
          sql = statementSqlBuilder.toSql();
        } else if (OperatingSystemUtil.parseBoolean(this.connectionProperties.getProperty("QueryPassthrough"), false)) {
          sql = request.getQuery().getSql();
        } else {
          Object dialect = stmt.getOptions().getOption(ConnectionOption.Dialect);
          if (dialect instanceof SqlDialect) {
            statementSqlBuilder = SqlBuilder.forDialect((SqlDialect)dialect);
          } else {
            statementSqlBuilder = SqlBuilder.forDialect((String)dialect);
          }

          statementSqlBuilder.setRoutine(request.getQuery().getRoutine());
          sql = statementSqlBuilder.toSql();
        }
      }

      if (!request.getQuery().isCallable()) {
        mysqlStatement.setCommand(sql, 1);
        this.bindStatementParams(mysqlStatement, parameterValues);
        CommandType type = request.getQuery().getCommandType();
        if (type == CommandType.INSERT) {
          ResultSetBase resultSet = mysqlStatement.executeQuery();
          try {
            int updateCount = resultSet.getRowIndex();
            String lastInsertId = null;
            if (resultSet.getLastInsertId() != null) {
              lastInsertId = resultSet.getLastInsertId().toString();
            }

            ColumnSet columnSet = null;
            ColumnDefinition[] cols = null;
            if (lastInsertId != null && request.getQuery().getTableRef() != null) {
              NamedTable tbl = request.getQuery().getTableRef().getTable();
              cols = this.connectionProperties.getColumns(tbl.getSchema(), tbl.getName(), tbl.getRoutineName());
              columnSet = new ColumnSet(cols);
            }

            this.applyResultInterceptor(request.getQuery(), updateCount, lastInsertId, cols);
            return new UpdateResult(updateCount, columnSet, lastInsertId);
          } finally {
            resultSet.close();
          }
        } else if (type != CommandType.UPDATE && type != CommandType.DELETE) {
          mysqlStatement.setCommandType(type);
          return mysqlStatement.executeQuery();
        } else {
          int updateCount = mysqlStatement.execute();
          return new UpdateResult(updateCount);
        }
      } else {
        RoutineCall routineCall = request.getQuery().getRoutine();
        NamedTable table = routineCall == null ? this.parseCallSignature(sql) : routineCall.getTable();
        ParameterValues callParamValues = new ParameterValues();
        boolean failed = false;

        ParameterInfo[] paramInfo;
        try {
          paramInfo = this.getProcedureColumns(table.getSchema(), table.getName(), table.getRoutineName());
        } catch (Exception e) {
          if (!this.ignoreParamErrors()) {
            throw e;
          }

          paramInfo = new ParameterInfo[0];
          failed = true;
        }

        if (failed && this.ignoreParamErrors()) {
          mysqlStatement.skipExecution();
        }

        if (routineCall == null) {
          if (paramInfo.length != parameterValues.size() && !this.ignoreParamErrors()) {
            throw ExceptionFactory.create(ErrorMessages.error("The number of parameter names and values do not match.").category(HostType.SQL).code(0).build());
          }

          callParamValues.addAll(parameterValues);
        } else {
          if (routineCall instanceof PositionalCall) {
            this.bindParamsByIndex(callParamValues, (PositionalCall)routineCall, paramInfo, parameterValues);
          } else {
            this.bindParamsByName(callParamValues, (NamedCall)routineCall, paramInfo, parameterValues);
          }
        }

        if (table.getRoutineName().equals("SYS_COM_BINLOG_DUMP")) {
          MysqlStatement tstmt = new MysqlStatement("SET @master_binlog_checksum = 'NONE', @source_binlog_checksum = 'NONE'", 1, mysqlStatement.getConnection());
          tstmt.executeQuery().drainRows();
          mysqlStatement.setCommand("SYS_COM_BINLOG_DUMP", 18);
        } else {
          mysqlStatement.setCommand(table.quote('`'), 4);
        }

        if (this.ignoreParamErrors() && request.getQuery().getCallArguments() != null && request.getQuery().getCallResultSet() == null) {
          mysqlStatement.skipExecution();
        } else {
          try {
            this.bindNamedParams(mysqlStatement, paramInfo, callParamValues);
          } catch (Exception e) {
            if (this.ignoreParamErrors()) {
              mysqlStatement.skipExecution();
              failed = true;
            } else {
              throw e;
            }
          }
        }

        TokenScanner scanner = new TokenScanner(sql);
        NameParser.parseName(scanner);
        if ((!scanner.hasRemaining() || failed) && parameterValues != null && parameterValues.size() == 0 && this.ignoreParamErrors()) {
          mysqlStatement.skipExecution();
        }

        ResultSetBase resultSet = mysqlStatement.executeQuery();
        if (resultSet instanceof ParameterizedResult) {
          ((ParameterizedResult)resultSet).setParameters(parameterValues);
        }

        return resultSet;
      }
    }
  }

  private boolean ignoreParamErrors() throws SqlException {
    return OperatingSystemUtil.parseBoolean(this.connectionProperties.getProperty("QueryPassthrough"), false) && this.connectionProperties.getOption(ConnectionOption.IgnoreCallParamValidationErrors) != null && (Boolean)this.connectionProperties.getOption(ConnectionOption.IgnoreCallParamValidationErrors);
  }

  private void validateNativeQuery(StatementRequest request) throws Exception {
    if (OperatingSystemUtil.parseBoolean(this.connectionProperties.getProperty("QueryPassthrough"), false)) {
      return;
    }

    if (request.getQuery() != null && request.getQuery().getNode() != null && request.getQuery().getNode().getTableRef() != null && request.getQuery().getNode().getTableRef().isNativeQuery() && OperatingSystemUtil.equalsIgnoreCase(request.getQuery().getNode().getTableRef().getName(), "NativeQuery")) {
      StatementNode node = request.getQuery().getNode();
      if (node instanceof TableStatementNode && node.getGroupBy() == null && !node.isDistinct() && node.getColumns().size() == 1 && !node.hasWhere() && (node.getFrom() == null || node.getFrom().size() == 0) && (((TableStatementNode)node).getWildcard() == null) && (node.getOrderBy() == null || node.getOrderBy().size() == 0) && (node.getLimit() == null || node.getLimit().size() == 0) && node.getLimitRows() == null && node.getOffset() == null && node.getTableRef().getTableSource().getTableItems().size() == 1) {
        String sql = node.getTableRef().getTableSource().getTableItems().get(0).getLiteral().asString("");
        request.setQuery(new QueryDescriptor(sql, null, CommandType.SELECT));
      } else {
        throw ExceptionFactory.create(ErrorMessages.error("The query cannot be executed. When NativeQuery is used, only SELECT * FROM NativeQuery() is allowed.").category(HostType.SQL).code(0).build());
      }
    }
  }

  private void applyResultInterceptor(QueryDescriptor query, int updateCount, String lastInsertId, ColumnDefinition[] colDefs) throws SqlException {
    if (!OperatingSystemUtil.isNullOrEmpty(lastInsertId) && colDefs != null && this.connectionProperties instanceof Connection2) {
      String autoIncrementColumnName = null;

      for (ColumnDefinition colDef : colDefs) {
        if (colDef.isAutoIncrement()) {
          autoIncrementColumnName = colDef.getName();
          break;
        }
      }

      if (!OperatingSystemUtil.isNullOrEmpty(autoIncrementColumnName)) {
        List<RuleEntry> updates = new ArrayList();
        RuleEntry entry = new ValueRuleEntry(new RuleContext(), true);
        entry.apply(autoIncrementColumnName, lastInsertId);
        updates.add(entry);
        Connection2 connection2 = (Connection2)this.connectionProperties;
        InterceptorChain interceptors = connection2.getInterceptors();
        interceptors.dispatch(EventFactory.create(connection2, query, 1), interceptors.getContext(), updates, updateCount);
      }
    }
  }

  private void applyColumnAttributes(QueryDescriptor query, List<String> lastInsertIds, int updateCount) throws Exception {
    if (query.getTableRef() != null) {
      NamedTable table = query.getTableRef().getTable();
      ColumnDefinition[] colDefs = this.connectionProperties.getColumns(table.getSchema(), table.getName(), table.getRoutineName());
      String autoIncrementColumnName = null;

      for (ColumnDefinition colDef : colDefs) {
        if (colDef.isAutoIncrement()) {
          autoIncrementColumnName = colDef.getName();
          break;
        }
      }

      List<RuleEntry> updates = new ArrayList();
      if (!OperatingSystemUtil.isNullOrEmpty(autoIncrementColumnName)) {
        for (String lastInsertId : lastInsertIds) {
          RuleEntry entry = new ValueRuleEntry(new RuleContext(), true);
          entry.apply(autoIncrementColumnName, lastInsertId);
          updates.add(entry);
        }
      }

      if (updates.size() > 0 && this.connectionProperties instanceof Connection2) {
        Connection2 connection2 = (Connection2)this.connectionProperties;
        InterceptorChain interceptors = connection2.getInterceptors();
        interceptors.dispatch(EventFactory.create(connection2, query, 1), interceptors.getContext(), updates, updateCount);
      }
    }

  }

  private void bindParamsByIndex(ParameterValues callParamValues, PositionalCall positionalCall, ParameterInfo[] paramInfo, ParameterValues parameterValues) throws Exception {
    for(int i = 0; i < paramInfo.length; ++i) {
      ParameterInfo info = paramInfo[i];
      if (i >= positionalCall.getArguments().size()) {
        throw ExceptionFactory.create(ErrorMessages.error("The number of parameter names and values do not match.").category(HostType.SQL).code(0).build());
      }
      LiteralToken val = positionalCall.getArguments().get(i);
      if (val.isUserVariable()) {
        ParameterValue userParam = RandomBytes.findByName(parameterValues, val.getName());
        if (userParam != null) {
          callParamValues.add(userParam);
        } else {
          if (!OperatingSystemUtil.parseBoolean(this.connectionProperties.getProperty("AllowUserVariables"), false)) {
            throw ExceptionFactory.create(ErrorMessages.error("The number of parameter names and values do not match.").category(HostType.SQL).code(0).build());
          }

          callParamValues.add(new UserVariableValue(val.getName()));
        }
      } else {
        callParamValues.add(new ParameterValue(info.getName(), val.getValue()));
      }
    }

  }

  private void bindParamsByName(ParameterValues callParamValues, NamedCall namedCall, ParameterInfo[] paramInfo, ParameterValues parameterValues) throws Exception {
    for(int i = 0; i < paramInfo.length; ++i) {
      ParameterInfo info = paramInfo[i];
      NamedArgument match = null;

      for (RoutineArgument arg : namedCall.getArguments()) {
        if (OperatingSystemUtil.equalsIgnoreCase(info.getName(), arg.getName())) {
          match = (NamedArgument)arg;
          break;
        }
      }

      if (match == null) {
        throw ExceptionFactory.create(ErrorMessages.error("The number of parameter names and values do not match.").category(HostType.SQL).code(0).build());
      }

      LiteralToken val = match.getValue();
      if (val.isUserVariable()) {
        ParameterValue userParam = RandomBytes.findByName(parameterValues, val.getName());
        if (userParam != null) {
          callParamValues.add(userParam);
        } else {
          if (!OperatingSystemUtil.parseBoolean(this.connectionProperties.getProperty("AllowUserVariables"), false)) {
            throw ExceptionFactory.create(ErrorMessages.error("The number of parameter names and values do not match.").category(HostType.SQL).code(0).build());
          }

          callParamValues.add(new UserVariableValue(val.getName()));
        }
      } else {
        callParamValues.add(new ParameterValue(info.getName(), val.getValue()));
      }
    }

  }

  @Override
  public void testConnection() throws Exception {
    if (this.connection != null && this.connection.isOpen()) {
      this.testVersion(this.connection);
      return;
    }

    MysqlConnection con = null;

    try {
      con = createConnection(this.connectionProperties, false);
      con.configureSession();
      this.testVersion(con);
    } finally {
      if (con != null) {
        con.close();
      }

    }

  }

  @Override
  public void connect() throws Exception {
    if (this.handleAzureAuth()) {
      return;
    }
    if (this.connection != null) {
      throw ExceptionFactory.create(ErrorMessages.error("The connection is already open.").category(HostType.DATA_SOURCE).code(0).build());
    }

    try {
      this.connection = createConnection(this.connectionProperties, false);
      this.connection.configureSession();
    } catch (Exception e) {
      if (this.connection != null) {
        SqlException lastError = this.connection.getLastError();
        this.connection.close();
        this.connection = null;
        if (lastError != null) {
          throw lastError;
        }
      }

      throw ExceptionFactory.wrap(e, HostType.DATA_SOURCE);
    }
  }

  @Override
  public void disconnect() throws Exception {
    if (this.connection != null) {
      this.connection.close();
    }

    this.connection = null;
  }

  @Override
  public void onError(Exception exception) {
  }

  @Override
  public boolean reconnectOnError(Exception exception) {
    if (!ExceptionMapper.isConnectionError(exception)) {
      return false;
    } else {
      try {
        this.disconnect();
      } catch (Exception e) {
        if (this.connectionProperties != null && this.connectionProperties.getLog() != null) {
          this.connectionProperties.getLog().log(3, LogCategory.RETRY, "[RETRY] Failed to disconnect, error: " + OperatingSystemUtil.describe(e));
        }

        return false;
      }

      try {
        this.connect();
        return true;
      } catch (Exception e) {
        if (this.connectionProperties != null && this.connectionProperties.getLog() != null) {
          this.connectionProperties.getLog().log(3, LogCategory.RETRY, "[RETRY] Failed to connect, error: " + OperatingSystemUtil.describe(e));
        }

        return false;
      }
    }
  }

  @Override
  public NestedContext getNestedContext() throws Exception {
    return null;
  }

  /**
   * Cancels the query running on the statement's connection and drops its pending timeout.
   */
  @Override
  public void cancelStatement(QueryStatement stmt) throws Exception {
    MysqlStatement mysqlStatement = (MysqlStatement)stmt;
    int connectionId = mysqlStatement.getConnection().getConnectionId();
    QueryTimeoutTask task = null;
    synchronized(timeoutTasks) {
      task = timeoutTasks.get(connectionId);
      if (task != null) {
        task.cancel();
        removeTimeout(connectionId);
      }
    }

    new QueryCanceller().cancelQuery(this.connectionProperties, connectionId);
    if (task != null) {
      if (mysqlStatement.getConnection().getChannel().getConnection().getTimeoutHandler().getCanceller() != null) {
        mysqlStatement.getConnection().getChannel().getConnection().getTimeoutHandler().getCanceller().cancel(CancelReason.CANCELED_BY_USER);
      }
    }
  }

  @Override
  public void addBatch(QueryStatement stmt, QueryDescriptor query) throws Exception {
    this.addBatch(stmt, query, null);
  }

  /**
   * Adds a new query with optional parameter values to the batch.
   */
  @Override
  public void addBatch(QueryStatement stmt, QueryDescriptor query, ParameterValues parameterValues) throws Exception {
    this.checkConnection(this.connection);
    if (this.batchStatements == null) {
      this.batchStatements = new ArrayList();
    }

    BatchEntry batch = this.batchStatements.size() > 0 ? this.batchStatements.get(this.batchStatements.size() - 1) : null;
    QueryDescriptor lastQuery = batch == null ? null : batch.getDescriptor();
    if (lastQuery == null || !OperatingSystemUtil.equalsIgnoreCase(lastQuery.getSql(), query.getSql())) {
      MysqlStatement bstmt;
      if (query.getRoutine() != null) {
        SqlBuilder statementSqlBuilder = SqlBuilder.forDialect("MySQL");
        Placeholder placeholder = Placeholder.DEFAULT.copy();
        placeholder.setText("?");
        statementSqlBuilder.setPlaceholder(placeholder);
        bstmt = new MysqlStatement(statementSqlBuilder.buildCall(query.getRoutine()), 1, this.connection);
      } else {
        bstmt = new MysqlStatement(query.getSql(), 1, this.connection);
      }

      if (this.connection.getChannel().isUseSessionCharset()) {
        batch = new RewriteBatchEntry(bstmt, query);
      } else {
        batch = new PlainBatchEntry(bstmt, query);
      }

      batch.setDatabaseIsSchema(PacketUtils.isDatabaseSchema(this.connectionProperties));
      this.batchStatements.add(batch);
    }

    batch.addParameters(parameterValues);
    ++this.batchCount;
  }

  /**
   * Clears the query batch.
   */
  @Override
  public void clearBatch() throws Exception {
    if (this.batchStatements == null) {
      return;
    }

    this.batchStatements.clear();
    this.batchCount = 0;
  }

  /**
   * Executes the batch.
   *
   * @return an array of update counts corresponding to the executed statements
   */
  @Override
  public int[] executeBatch() throws Exception {
    if (this.batchStatements == null || this.batchStatements.isEmpty()) {
      return new int[0];
    } else {
      this.checkConnection(this.connection);

      for (BatchEntry batch : this.batchStatements) {
        MysqlStatement bstmt = batch.getStatement();
        bstmt.clearParameters();
        bstmt.setBatchEntry(batch);
      }

      int batchIx = 0;
      int[] results = new int[this.batchCount];
      int updateCount = 0;
      ArrayList insertIds = new ArrayList();

      for(int i = 0; i < this.batchStatements.size(); ++i) {
        BatchEntry batchEntry = this.batchStatements.get(i);

        for(int m = 0; m < batchEntry.getCount(); ++m) {
          results[batchIx + m] = batchEntry.getUpdateCount(m);
          if (batchEntry.getUpdateCount(m) > 0) {
            updateCount += batchEntry.getUpdateCount(m);
          }
        }

        insertIds.addAll(batchEntry.getInsertIds());
        batchIx += batchEntry.getCount();
      }

      this.applyColumnAttributes(this.batchStatements.get(0).getDescriptor(), insertIds, updateCount);
      return results;
    }
  }

  /**
   * Gets the result of a batch statement, by Index.
   *
   * @param index index of batch record to return
   * @return the update count of the operation
   */
  @Override
  public int getBatchResult(int index) {
    if (this.batchStatements == null) {
      return 0;
    } else if (index > -1 && index < this.batchCount) {
      int i = index;

      for(int m = 0; m < this.batchStatements.size(); ++m) {
        if (i < this.batchStatements.get(m).getCount()) {
          return this.batchStatements.get(m).getUpdateCount(i);
        }

        i -= this.batchStatements.get(m).getCount();
      }

      return 0;
    } else {
      return 0;
    }
  }

  /**
   * Retrieves any errors produced from a batch operation.
   *
   * @param index index of batch record to return
   * @return the exception recorded for that record, or null
   */
  @Override
  public Exception getBatchError(int index) {
    if (this.batchStatements == null) {
      return null;
    } else if (index > -1 && index < this.batchCount) {
      int i = index;

      for(int m = 0; m < this.batchStatements.size(); ++m) {
        if (i < this.batchStatements.get(m).getCount()) {
          return this.batchStatements.get(m).getError(i);
        }

        i -= this.batchStatements.get(m).getCount();
      }

      return null;
    } else {
      return null;
    }
  }

  /**
   * Gets the number of queries in the batch.
   *
   * @return the number of queries in the batch
   */
  @Override
  public int getBatchSize() {
    return this.batchCount;
  }

  /**
   * Switches the connection to the given database.
   */
  @Override
  public void useDatabase(String databaseName) throws Exception {
    this.checkOpen();
    if (OperatingSystemUtil.isNullOrEmpty(databaseName)) {
      throw ExceptionFactory.create(new SqlErrorInfo(HostType.DATA_SOURCE, 0, "No database selected"));
    }
    MysqlStatement stmt = new MysqlStatement("USE " + quoteIdentifier(databaseName), 1, this.connection);
    ResultSetBase resultSet = null;

    try {
      resultSet = stmt.executeQuery();
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }

    }

  }

  @Override
  public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schemaPattern, String tableName) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    List<PrimaryKeyInfo> results = new ArrayList();
    String databasePattern = PacketUtils.isDatabaseSchema(this.connectionProperties) ? schemaPattern : catalog;
    if (databasePattern == null) {
      databasePattern = this.connection.getDatabase();
    }

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT DISTINCT c.TABLE_SCHEMA AS `catalogname`, c.TABLE_NAME AS `tablename`, c.COLUMN_NAME AS `columnname`, s.SEQ_IN_INDEX AS `keyseq`, s.INDEX_NAME AS `keyname` ");
    sql.append("FROM INFORMATION_SCHEMA.COLUMNS c INNER JOIN INFORMATION_SCHEMA.STATISTICS s ");
    sql.append("ON s.TABLE_SCHEMA = c.TABLE_SCHEMA AND s.TABLE_NAME = c.TABLE_NAME  AND s.COLUMN_NAME = c.COLUMN_NAME ");
    sql.append("WHERE ");
    if (!OperatingSystemUtil.isNullOrEmpty(tableName)) {
      sql.append("c.TABLE_NAME = ").append(quoteString(tableName)).append(" AND ");
    }

    if (!OperatingSystemUtil.isNullOrEmpty(databasePattern)) {
      sql.append("c.TABLE_SCHEMA = ").append(quoteString(databasePattern)).append(" AND ");
    }

    sql.append("s.INDEX_NAME = 'PRIMARY' ");
    sql.append("ORDER BY columnname");
    int catalogIx = 0;
    int tableIx = 1;
    int columnIx = 2;
    int keySeqIx = 3;
    int keyNameIx = 4;
    MysqlStatement stmt = new MysqlStatement(sql.toString(), 1, this.connection);
    ResultSetBase resultSet = null;

    try {
      resultSet = stmt.executeQuery();

      while(resultSet.readNextRow()) {
        String columnName = (String)resultSet.getTypedObject(columnIx, Types.VARCHAR);
        String queriedTableName = (String)resultSet.getTypedObject(tableIx, Types.VARCHAR);
        String queriedCatalogName = (String)resultSet.getTypedObject(catalogIx, Types.VARCHAR);
        short keySeq = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(keySeqIx, Types.VARCHAR), (short)-1);
        String keyName = (String)resultSet.getTypedObject(keyNameIx, Types.VARCHAR);
        String catalogName;
        String schemaName;
        if (PacketUtils.isDatabaseSchema(this.connectionProperties)) {
          catalogName = null;
          schemaName = queriedCatalogName;
        } else {
          catalogName = queriedCatalogName;
          schemaName = null;
        }

        results.add(new PrimaryKeyInfo(keySeq, keyName, catalogName, schemaName, queriedTableName, columnName, null));
      }
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }

    }

    return results.toArray(new PrimaryKeyInfo[results.size()]);
  }

  @Override
  public ForeignKeyInfo[] getImportedKeys(String catalog, String schemaPattern, String tableName, int scope) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    ForeignKeyListBuilder results = new ForeignKeyListBuilder();
    String version = this.connection.getServerVersion();
    int majorVersion = OperatingSystemUtil.parseNumber(version.substring(0, version.indexOf(".")), -1);
    // Servers before 8 use the query without the PK_NAME subselect
    String keysQuery = majorVersion >= 8 ? this.foreignKeyQuery : this.legacyForeignKeyQuery;
    MysqlStatement stmt;
    if (scope == 2) {
      stmt = new MysqlStatement(OperatingSystemUtil.formatTemplate(keysQuery, new String[]{PacketUtils.isDatabaseSchema(this.connectionProperties)? (OperatingSystemUtil.isNullOrEmpty(schemaPattern)? "1" : "A.REFERENCED_TABLE_SCHEMA = " + quoteString(schemaPattern)) : (OperatingSystemUtil.isNullOrEmpty(catalog)? "1" : "A.REFERENCED_TABLE_SCHEMA = " + quoteString(catalog)), OperatingSystemUtil.isNullOrEmpty(tableName)? "1" : "A.REFERENCED_TABLE_NAME = " + quoteString(tableName)}), 1, this.connection);
    } else {
      stmt = new MysqlStatement(OperatingSystemUtil.formatTemplate(keysQuery, new String[]{PacketUtils.isDatabaseSchema(this.connectionProperties)? (OperatingSystemUtil.isNullOrEmpty(schemaPattern)? "1" : "A.TABLE_SCHEMA = " + quoteString(schemaPattern)) : (OperatingSystemUtil.isNullOrEmpty(catalog)? "1" : "A.TABLE_SCHEMA = " + quoteString(catalog)), OperatingSystemUtil.isNullOrEmpty(tableName)? "1" : "A.TABLE_NAME = " + quoteString(tableName)}), 1, this.connection);
    }

    ResultSetBase resultSet = stmt.executeQuery();

    try {
      while(resultSet.readNextRow()) {
        String pkcat = (String)resultSet.readValue(0, Types.VARCHAR);
        String pkschem = (String)resultSet.readValue(1, Types.VARCHAR);
        String fkcat = (String)resultSet.readValue(4, Types.VARCHAR);
        String fkschem = (String)resultSet.readValue(5, Types.VARCHAR);
        String pktable = (String)resultSet.readValue(2, Types.VARCHAR);
        String pkcolumn = (String)resultSet.readValue(3, Types.VARCHAR);
        String fktable = (String)resultSet.readValue(6, Types.VARCHAR);
        String fkcolumn = (String)resultSet.readValue(7, Types.VARCHAR);
        String fkname = (String)resultSet.readValue(8, Types.VARCHAR);
        String pkname = (String)resultSet.readValue(9, Types.VARCHAR);
        short seq = OperatingSystemUtil.parseNumber((String)resultSet.readValue(10, Types.VARCHAR), (short)1);
        results.add(new ForeignKeyInfo(seq, pkcat, pkschem, pktable, pkcolumn, fkcat, fkschem, fktable, fkcolumn, pkname, fkname, 7, null));
      }
    } finally {
      resultSet.close();
    }

    return results.toArray();
  }

  private static String quoteIdentifier(String name) {
    return "`" + name.replace("`", "``") + "`";
  }

  public static String quoteString(String value) {
    if (value == null) {
      return "NULL";
    }
    StringBuilder sb = new StringBuilder();
    StringEscaper.escapeInto(sb, value.trim());
    return sb.toString();
  }

  static MysqlConnection createConnection(ConnectionProperties3 connectionProperties, boolean uncontrolled) throws Exception {
    String host = connectionProperties.getProperty("server");
    if (OperatingSystemUtil.isNullOrEmpty(host)) {
      host = connectionProperties.getProperty("host");
    }

    if (OperatingSystemUtil.isNullOrEmpty(host)) {
      throw ExceptionFactory.create(ErrorMessageBuilder.create("The 'Server' connection property is required.").category(HostType.DATA_SOURCE).code(0).build());
    }
    int port = OperatingSystemUtil.parseNumber(connectionProperties.getProperty("port"), 3306);
    String database = connectionProperties.getProperty("database");
    String user = connectionProperties.getProperty("user");
    String password = connectionProperties.getProperty("password");
    boolean useSSH = OperatingSystemUtil.parseBoolean(connectionProperties.getProperty("UseSSH"), false);
    String sshHost = connectionProperties.getProperty("SSHServer");
    int sshPort = OperatingSystemUtil.parseNumber(connectionProperties.getProperty("SSHPort"), 22);
    String sshUser = connectionProperties.getProperty("SSHUser");
    String sshPassword = connectionProperties.getProperty("SSHPassword");
    String sshFingerPrint = connectionProperties.getProperty("SSHServerFingerPrint");
    MysqlConnection connection = new MysqlConnection(connectionProperties, host, port, database, user, password, useSSH, sshHost, sshPort, sshUser, sshPassword, sshFingerPrint, uncontrolled);

    for (String key : connectionProperties.getPropertyNames()) {
      connection.setProperty(key, connectionProperties.getProperty(key));
    }

    String netWriteTimeout = connectionProperties.getProperty("NetWriteTimeout");
    if (!OperatingSystemUtil.isNullOrEmpty(netWriteTimeout)) {
      connection.setProperty("net_write_timeout", "" + netWriteTimeout);
    }

    String maxInFlightBytes = connectionProperties.getProperty("MaxBytesInFlight");
    if (!OperatingSystemUtil.isNullOrEmpty(maxInFlightBytes)) {
      connection.setProperty("max_bytes_in_flight", "" + maxInFlightBytes);
    }

    return connection;
  }

  protected ParameterInfo[] getProcedureList(String catalog, String schemaPattern, String procPattern, boolean isFunc) throws Exception {
    String databasePattern = PacketUtils.isDatabaseSchema(this.connectionProperties)? schemaPattern : catalog;
    if (databasePattern == null) {
      databasePattern = this.connection.getDatabase();
    }

    List<ParameterInfo> results = new ArrayList();
    String routineType;
    if (isFunc) {
      routineType = "FUNCTION";
    } else {
      routineType = "PROCEDURE";
    }

    Vector list = this.connection.getProcedureDefinitions(NamedTable.of(databasePattern, null, procPattern).build(), routineType);
    int i = 0;
    String procCat = databasePattern;

    for (BinlogOption binlogOption : (Vector<BinlogOption>)list) {
      String paramName = binlogOption.getName();
      String catalogName;
      String schemaName;
      if (PacketUtils.isDatabaseSchema(this.connectionProperties)) {
        catalogName = null;
        schemaName = procCat;
      } else {
        catalogName = procCat;
        schemaName = null;
      }

      String procedureName = procPattern;
      int paramMode = 1;
      switch(binlogOption.getMode()) {
        case 1:
          paramMode = 1;
          break;
        case 2:
          paramMode = 4;
          break;
        case 3:
          paramMode = 2;
          break;
        case 6:
          paramMode = 5;
          break;
        default:
          break;
      }

      String typeSpec = binlogOption.getTypeSpec();
      int[] sizes = PacketUtils.getColumnSizes(typeSpec, binlogOption.getLengthArg(), binlogOption.getPrecisionArg(), binlogOption.getScaleArg());
      int length = sizes[0];
      int precision = sizes[1];
      int scale = sizes[2];
      int dataType = PacketUtils.getDataTypeCode(binlogOption.getTypeName(), this.tinyInt1Type, length);
      results.add(new ParameterInfo(i++, procPattern + "." + paramName, catalogName, schemaName, procedureName, paramName, paramMode, dataType, length, precision, scale, true, false, typeSpec, null, null));
    }

    return results.toArray(new ParameterInfo[results.size()]);
  }

  private CatalogInfo[] listDatabases() throws Exception {
    this.checkOpen();
    MysqlStatement stmt = new MysqlStatement("SHOW DATABASES", 1, this.connection);
    ResultSetBase resultSet = null;

    try {
      String connectedDatabase = stmt.getConnectionProperties().getProperty("database");
      resultSet = stmt.executeQuery();
      ArrayList databaseNames = new ArrayList();

      while(resultSet.readNextRow()) {
        String databaseName = (String)resultSet.getTypedObject(0, Types.VARCHAR);
        if (!OperatingSystemUtil.isNullOrEmpty(connectedDatabase) && !OperatingSystemUtil.equalsIgnoreCase(connectedDatabase, databaseName)) {
          continue;
        }

        databaseNames.add(databaseName);
      }

      return CatalogInfo.ofNames(databaseNames);
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }
    }
  }

  private QueryResult executeCommandRaw(MysqlConnection target, int statementId, ParameterValues parameterValues, ColumnDefinition[] cols) throws Exception {
    CharsetMapper charsetMapper = target.getChannel();
    PacketStream stream = charsetMapper.getConnection();
    PacketOutput writer = new PacketWriter();
    PacketParser.writeExecute(writer, statementId, parameterValues, charsetMapper.getCharset());
    ResponsePacket result = stream.sendAndReceive(PacketParser.framePacket(writer.toBytes(), (byte)0), true);
    if (result == null) {
      throw ExceptionFactory.create(ErrorMessageBuilder.create("No expected response packet from server.").category(HostType.DATA_SOURCE).code(0).build());
    }

    target.setActive(true);
    ResultSetBase resultSet = new ResultSetBase(null, target);
    resultSet.initialize(target.getChannel(), result);
    try {
      resultSet.readResponseHeader();
    } catch (Exception e) {
      target.endStatement();
      throw e;
    }
    resultSet.setCompactRows(true);
    resultSet.setZeroDatesToNull(this.connection.getZeroDatesToNull());
    resultSet.setReplaceInvalidDates(this.connection.getReplaceInvalidDates());
    resultSet.setConvertDatetimeToGmt(this.connection.getConvertDatetimeToGmt());
    return resultSet;
  }

  private QueryResult readResult(MysqlConnection target, int statementId, ParameterValues parameterValues, NamedTable table, ColumnDefinition[] cols) throws Exception {
    CharsetMapper charsetMapper = target.getChannel();
    PacketStream stream = charsetMapper.getConnection();
    PacketOutput writer = new PacketWriter();
    PacketParser.writeExecute(writer, statementId, parameterValues, charsetMapper.getCharset());
    ResponsePacket result = stream.sendAndReceive(PacketParser.framePacket(writer.toBytes(), (byte)0), true);
    target.endStatement();
    if (result == null) {
      throw ExceptionFactory.create(ErrorMessageBuilder.create("No expected response packet from server.").category(HostType.DATA_SOURCE).code(0).build());
    } else {
      byte[] payload = result.getPayload(true);
      int packetType = PacketParser.getPacketType(payload);
      if (packetType == PacketTypes.HEADER) {
        PacketTypes packet = PacketParser.readResultHeader(new ByteReader(payload), charsetMapper.getEncoding(), charsetMapper.getUtf8Charset());
        if (packet.getAffectedRows() > 0L) {
          if (table != null && cols == null) {
            cols = this.connectionProperties.getColumns(table.getSchema(), table.getName(), table.getRoutineName());
          }

          return new UpdateResult(packet.getUpdateCount(), cols == null ? null : new ColumnSet(cols), "" + packet.getLastInsertId());
        } else {
          return new UpdateResult(packet.getUpdateCount());
        }
      } else if (packetType == ErrorPacket.HEADER) {
        ErrorPacket error = PacketParser.readError(new ByteReader(payload), charsetMapper.getEncoding(), charsetMapper.getUtf8Charset());
        error.read();
        throw ExceptionFactory.create((new SqlErrorInfo.Builder()).category(HostType.DATA_SOURCE).property("exception.vendor_code", OperatingSystemUtil.asString(error.getVendorCode())).property("exception.server_sqlstate", error.getSqlState()).message("[{0}] {1}", error.getSqlState(), error.getMessage()).build());
      } else {
        return null;
      }
    }
  }

  static void bindStatementParams(MysqlStatement stmt, ParameterValues parameterValues) throws Exception {
    if (parameterValues != null) {
      for (ParameterValue param : parameterValues) {
        if (param instanceof UserVariableValue) {
          stmt.setUserVariable(param.getName());
        } else if (param.getMode() == 1) {
          stmt.setRawArgument(param.getName());
        } else {
          String value;
          if (param.getValue() instanceof TemporalValue) {
            ValueFormatter valueFormatter = stmt.getConnection().getChannel().getTimeZoneResolver();
            value = ValueConverter.formatTemporal((TemporalValue)param.getValue(), valueFormatter);
          } else if (param.getValue() instanceof RawValue) {
            value = param.getValue().toString();
          } else {
            value = param.getStringValue();
          }

          int fieldType = 254;
          if (value != null) {
            int type = param.getSqlType();
            if (type == Types.BOOLEAN) {
              fieldType = 16;
            } else if (type == Types.TINYINT) {
              fieldType = 1;
            } else if (type == Types.SMALLINT) {
              fieldType = 2;
            } else if (type == Types.INTEGER) {
              fieldType = 3;
            } else if (type == Types.BIGINT) {
              fieldType = 8;
            } else if (type == Types.BINARY || type == Types.BLOB || type == Types.VARBINARY || type == Types.LONGVARBINARY) {
              fieldType = 252;
              value = "X'" + value + "'";
            }
          }

          stmt.setParameter(param.getName(), fieldType, value);
        }
      }
    }

  }

  private void bindNamedParams(MysqlStatement stmt, ParameterInfo[] paramInfo, ParameterValues parameterValues) throws Exception {
    if (parameterValues != null) {
      int paramLen = paramInfo == null ? 0 : paramInfo.length;
      Hashtable paramNames = new Hashtable();

      for(int i = 0; i < paramLen; ++i) {
        paramNames.put(parameterValues.get(i).getName().toUpperCase(), i);
      }

      for(int i = 0; i < paramLen; ++i) {
        ParameterInfo info = paramInfo[i];
        if (info.getMode() == 4) {
          stmt.setRawArgument(info.getName());
        } else {
          String paramName = info.getName();

          int valueIndex = i;
          if (paramNames.containsKey(paramName.toUpperCase())) {
            valueIndex = (Integer)paramNames.get(paramName.toUpperCase());
          }

          ParameterValue param = parameterValues.get(valueIndex);
          if (param instanceof UserVariableValue) {
            stmt.setUserVariable(param.getName());
          } else {
            String value;
            if (param.getValue() instanceof TemporalValue) {
              ValueFormatter valueFormatter = this.connection.getChannel().getTimeZoneResolver();
              value = ValueConverter.formatTemporal((TemporalValue)param.getValue(), valueFormatter);
            } else if (param.getValue() instanceof RawValue) {
              value = param.getValue().toString();
            } else {
              value = param.getStringValue();
            }

            int fieldType = 254;
            if (value != null) {
              String typeName = info.getTypeName();
              if (typeName.equalsIgnoreCase("BOOLEAN")) {
                fieldType = 16;
              } else if (typeName.equalsIgnoreCase("DATETIME")) {
                value = TemporalValue.parse(value).format("yyyy-MM-dd HH:mm:ss");
              }
            }

            stmt.setParameter(info.getName(), fieldType, value);
          }
        }
      }
    }

  }

  private NamedTable parseCallSignature(String sql) throws Exception {
    TokenScanner scanner = new TokenScanner(sql);
    if (scanner.peek().matches("{")) {
      scanner.advance();
      scanner.peek();
    }

    NamedTable table = NameParser.parseName(scanner);
    String schema = OperatingSystemUtil.firstNonNull(table.getName(), table.getSchema());
    String routine = table.getRoutineName();
    if (schema == null) {
      schema = this.connection.getDatabase();
    }

    return NamedTable.of(schema, null, routine).build();
  }

  private ParameterInfo[] getProcedureParams(String catalog, String schemaPattern, String procPattern, boolean isFunc) throws Exception {
    this.checkOpen();
    this.checkConnection(this.connection);
    if ("SYS_COM_BINLOG_DUMP".equals(procPattern)) {
      return BinlogDumpCommand.getParameters();
    }
    if (!this.connection.isServerNewerThan(5, 5, 3)) {
      return this.getProcedureList(catalog, schemaPattern, procPattern, isFunc);
    }

    boolean hasDateTimePrecision = false;
    if (this.connection.isServerNewerThan(5, 6, 0)) {
      hasDateTimePrecision = true;
    }

    this.checkOpen();
    this.checkConnection(this.connection);
    String databasePattern = PacketUtils.isDatabaseSchema(this.connectionProperties) ? schemaPattern : catalog;
    String selectedDatabase = null;
    if (databasePattern == null) {
      selectedDatabase = this.connection.getDatabase();
    }

    StringBuilder sql = new StringBuilder();
    sql.append("SELECT `p`.`SPECIFIC_SCHEMA` AS `catalogname`, `p`.`SPECIFIC_NAME` AS `procname`, `p`.`PARAMETER_NAME` AS `parametername`, `p`.`PARAMETER_MODE` AS `parametermode`, `p`.`DATA_TYPE` AS `datatype`, `p`.`DTD_IDENTIFIER` AS `datatypename`, `p`.`CHARACTER_MAXIMUM_LENGTH` AS `charactermaximumlength`, `p`.`NUMERIC_PRECISION` AS `numericprecision`, `p`.`NUMERIC_SCALE` AS `numericscale`");
    if (hasDateTimePrecision) {
      sql.append(", `p`.`DATETIME_PRECISION` AS `datetimeprecision`");
    }

    sql.append(" FROM `information_schema`.`parameters` AS `p`");
    sql.append(" WHERE");
    if (isFunc) {
      sql.append(" `p`.`ROUTINE_TYPE`='FUNCTION'");
    } else {
      sql.append(" `p`.`ROUTINE_TYPE`='PROCEDURE'");
    }

    if (!OperatingSystemUtil.isNullOrEmpty(procPattern)) {
      sql.append(" AND `p`.`SPECIFIC_NAME` LIKE ").append(quoteString(procPattern));
    }

    if (!OperatingSystemUtil.isNullOrEmpty(databasePattern)) {
      sql.append(" AND `p`.`SPECIFIC_SCHEMA` LIKE ").append(quoteString(databasePattern));
    } else if (!OperatingSystemUtil.isNullOrEmpty(selectedDatabase)) {
      sql.append(" AND `p`.`SPECIFIC_SCHEMA` = ").append(quoteString(selectedDatabase));
    }

    sql.append(" ORDER BY `p`.`ORDINAL_POSITION`");
    int catalogIx = 0;
    int procNameIx = 1;
    int paramNameIx = 2;
    int paramModeIx = 3;
    int dataTypeIx = 4;
    int dataTypeNameIx = 5;
    int charMaxLengthIx = 6;
    int numericPrecIx = 7;
    int numericScaleIx = 8;
    int dateTimePrecIx = 9;
    MysqlStatement stmt = new MysqlStatement(sql.toString(), 1, this.connection);
    ResultSetBase resultSet = null;

    try {
      resultSet = stmt.executeQuery();
      ArrayList<ParameterInfo> results = new ArrayList();
      int i = 0;
      boolean[] isBinary = new boolean[1];

      while(resultSet.readNextRow()) {
        String columnType = ((String)resultSet.getTypedObject(dataTypeNameIx, Types.VARCHAR)).toUpperCase();
        String dataType = ((String)resultSet.getTypedObject(dataTypeIx, Types.VARCHAR)).toUpperCase();
        int typeCode = PacketParser.getTypeCode(dataType, isBinary);
        String systemDataType = dataType;
        boolean unsigned = columnType.indexOf("UNSIGNED") > -1;
        if (unsigned) {
          systemDataType = systemDataType + " UNSIGNED";
        }

        String paramName = (String)resultSet.getTypedObject(paramNameIx, Types.VARCHAR);
        String procedureName = (String)resultSet.getTypedObject(procNameIx, Types.VARCHAR);
        String procedureCat = (String)resultSet.getTypedObject(catalogIx, Types.VARCHAR);
        String catalogName;
        String schemaName;
        if (PacketUtils.isDatabaseSchema(this.connectionProperties)) {
          catalogName = null;
          schemaName = procedureCat;
        } else {
          catalogName = procedureCat;
          schemaName = null;
        }

        int dateTimePrecision = 0;
        if (hasDateTimePrecision) {
          dateTimePrecision = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(dateTimePrecIx, Types.VARCHAR), -1);
        }

        int numPrec = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericPrecIx, Types.VARCHAR), -1);
        int scale = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(numericScaleIx, Types.VARCHAR), 0);
        int charMaxLength = OperatingSystemUtil.parseNumber((String)resultSet.getTypedObject(charMaxLengthIx, Types.VARCHAR), -1);
        int length;
        int sqlType;
        switch(typeCode) {
          case 0:
          case 246:
            sqlType = Types.DECIMAL;
            length = numPrec;
            break;
          case 1: {
            length = numPrec;
            boolean isBool = !unsigned && !OperatingSystemUtil.isNullOrEmpty(columnType) && columnType.endsWith("(1)");
            if (OperatingSystemUtil.equalsIgnoreCase(this.tinyInt1Type, "BOOLEAN") && isBool) {
              sqlType = Types.BOOLEAN;
            } else if (OperatingSystemUtil.equalsIgnoreCase(this.tinyInt1Type, "BIT") && isBool) {
              sqlType = Types.BIT;
            } else {
              sqlType = Types.TINYINT;
            }
            break;
          }
          case 2:
            sqlType = Types.SMALLINT;
            length = 5;
            break;
          case 3:
            sqlType = Types.INTEGER;
            length = 10;
            break;
          case 4:
            sqlType = Types.FLOAT;
            length = numPrec;
            break;
          case 5:
            sqlType = Types.DOUBLE;
            length = numPrec;
            break;
          case 7:
          case 12:
          case 17:
          case 18:
            sqlType = Types.TIMESTAMP;
            length = 19;
            numPrec = 19;
            if (hasDateTimePrecision) {
              scale = dateTimePrecision;
            } else {
              scale = 0;
            }
            break;
          case 8:
            sqlType = Types.BIGINT;
            length = 19;
            break;
          case 9:
            sqlType = Types.INTEGER;
            length = 7;
            break;
          case 10:
          case 14:
            sqlType = Types.DATE;
            length = 10;
            numPrec = 10;
            scale = 0;
            break;
          case 11:
          case 19:
            sqlType = Types.TIME;
            length = 8;
            numPrec = 8;
            if (hasDateTimePrecision) {
              scale = dateTimePrecision;
            } else {
              scale = 0;
            }
            break;
          case 13:
            sqlType = Types.DATE;
            length = 0;
            numPrec = 0;
            scale = 0;
            break;
          case 16:
            sqlType = Types.BIT;
            if (numPrec == -1) {
              numPrec = 0;
            }
            length = numPrec;
            if (scale == -1) {
              scale = 0;
            }
            break;
          case 247:
          case 248:
            sqlType = Types.CHAR;
            length = charMaxLength;
            numPrec = charMaxLength;
            scale = 0;
            break;
          case 249:
            sqlType = isBinary[0] ? Types.VARBINARY : Types.VARCHAR;
            length = charMaxLength;
            numPrec = charMaxLength;
            scale = 0;
            break;
          case 250:
            sqlType = isBinary[0] ? Types.LONGVARBINARY : Types.CLOB;
            length = charMaxLength;
            numPrec = charMaxLength;
            if (numPrec <= -1) {
              length = 16777215;
              numPrec = 16777215;
            }
            scale = 0;
            break;
          case 251:
            sqlType = isBinary[0] ? Types.LONGVARBINARY : Types.CLOB;
            length = charMaxLength;
            numPrec = charMaxLength;
            if (numPrec <= -1) {
              length = Integer.MAX_VALUE;
              numPrec = Integer.MAX_VALUE;
            }
            scale = 0;
            break;
          case 252:
            sqlType = isBinary[0] ? Types.BLOB : Types.CLOB;
            length = charMaxLength;
            numPrec = charMaxLength;
            if (numPrec <= -1) {
              length = 65535;
              numPrec = 65535;
            }
            scale = 0;
            break;
          case 253:
            sqlType = isBinary[0] ? Types.VARBINARY : Types.VARCHAR;
            length = charMaxLength;
            numPrec = charMaxLength;
            scale = 0;
            break;
          case 254:
            sqlType = isBinary[0] ? Types.BINARY : Types.CHAR;
            length = charMaxLength;
            numPrec = charMaxLength;
            scale = 0;
            break;
          case 255:
            sqlType = Types.BINARY;
            length = Integer.MAX_VALUE;
            numPrec = Integer.MAX_VALUE;
            scale = 0;
            break;
          default:
            sqlType = Types.JAVA_OBJECT;
            length = 0;
            numPrec = 0;
            scale = 0;
            break;
        }

        int paramMode = this.parseParamMode((String)resultSet.getTypedObject(paramModeIx, Types.VARCHAR));
        // Procedure parameters start at position 1
        if (!isFunc && i == 0) {
          ++i;
        }
        List<String> attributes = new ArrayList();
        attributes.add("SystemDataType");
        attributes.add(systemDataType);
        results.add(new ParameterInfo(i++, procedureName + "." + paramName, catalogName, schemaName, procedureName, paramName, paramMode, sqlType, length, numPrec, scale, true, false, systemDataType, null, attributes));
      }

      return results.toArray(new ParameterInfo[results.size()]);
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }
    }
  }

  private int parseParamMode(String mode) {
    int paramMode;
    if (mode == null) {
      paramMode = 5;
    } else if (OperatingSystemUtil.equalsIgnoreCase(mode, "IN")) {
      paramMode = 1;
    } else if (OperatingSystemUtil.equalsIgnoreCase(mode, "OUT")) {
      paramMode = 4;
    } else if (OperatingSystemUtil.equalsIgnoreCase(mode, "INOUT")) {
      paramMode = 2;
    } else {
      paramMode = 1;
    }

    return paramMode;
  }

  private void testVersion(MysqlConnection connection) throws Exception {
    MysqlStatement stmt = null;
    ResultSetBase resultSet = null;

    try {
      stmt = new MysqlStatement("select version()", 1, connection);
      resultSet = stmt.executeQuery();
      if (resultSet.readNextRow()) {
        String version = (String)resultSet.getObject(0);
        if (connection != null && connection.getLog() != null) {
          connection.getLog().log(3, LogCategory.CONNECTION, "Connection tested successfully, version: " + version);
        }
      } else {
        throw ExceptionFactory.create(new SqlErrorInfo(HostType.DATA_SOURCE, 0, "Check version failed."));
      }
    } catch (Exception e) {
      throw ExceptionMapper.mapError(new SqlErrorInfo(HostType.DATA_SOURCE, 0, "Test connection failed, error:" + OperatingSystemUtil.describe(e)));
    } finally {
      if (resultSet != null) {
        resultSet.close();
      }

      if (stmt != null) {
        stmt.close();
      }

    }

  }

  private int parseLength(ResultSetBase resultSet, int colIndex) throws Exception {
    int length = 0;
    String columnType = (String)resultSet.getTypedObject(colIndex, Types.VARCHAR);
    if (columnType.indexOf("(") > 0) {
      length = OperatingSystemUtil.parseNumber(columnType.substring(columnType.indexOf("(") + 1, columnType.indexOf(")")), -1);
    }

    return length;
  }
}
