/*
 * Reads a server response packet by packet and exposes it as a forward-only cursor over one or
 * more result sets. readResponseHeader handles OK, error and column-count packets: it loads column
 * definitions and sets the state, and readNextRow then pulls each row packet into the shared
 * RowBuffer until an EOF or error packet arrives. loadColumns turns the definitions into column
 * metadata and one ValueGetter per column. getObject and readRowValue adjust the SQL type, then
 * give that getter the row bytes at the slot's offset and length. close, next and finishRead drain
 * the remaining rows, then use the more-results flag to move to the next result or release a
 * pooled connection.
 */
package LordeFen;

import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ResultSetBase implements RowCursor, DataReader, ResultStream, QueryResult, StatementResult {

    private CharsetCodec valueFactory;
    /**
     * Passed only to the FLOAT and DOUBLE getters, together with the primary factory.
     */
    private CharsetCodec secondaryValueFactory;
    protected CharsetMapper channel;
    private PacketReader packetReader;
    /**
     * 0 after initialize or reset, 1 after a final OK packet, 2 after an error packet, 3 while a
     * result set's rows are available; readNextRow reads packets only in state 3.
     */
    private int state;
    /**
     * Holds the affected-row count from the last OK packet, and -1 while positioned on a result
     * set or after a reset.
     */
    protected int rowIndex;
    protected Object lastInsertId;
    protected boolean eofReached;
    private ColumnDefinition[] paramDefs;
    private ColumnDefinition[] columnDefs;
    /**
     * Set from status flag 8 of OK and EOF packets. reset leaves it alone, so close, next and
     * finishRead can still test it after draining.
     */
    protected boolean moreResultsExist;
    /**
     * Becomes true on the first readResponseHeader call. From then on, that method returns -1
     * without reading whenever no further result was flagged.
     */
    private boolean streamingStarted = false;
    /**
     * Holds the current row packet and per-column slots. When the cursor moves on, the previous
     * packet is handed back to the packet reader.
     */
    protected RowBuffer rowBuffer;
    /**
     * Built together with valueGetters by loadColumns, both indexed by zero-based column. Set back
     * to null by each new result-set header so they are rebuilt for the new columns.
     */
    private ColumnInfo[] columnInfo;
    private ValueGetter[] valueGetters;
    private MysqlDataReader owner;
    private int fetchSize = -1;
    /**
     * True when an OK packet flagging more results came before the result-set header within the
     * same readResponseHeader call.
     */
    private boolean multiResult;
    private int columnTotal;
    /**
     * This flag and the next are read only when loadColumns builds the date and timestamp getters,
     * so they must be set before columns are loaded.
     */
    private boolean zeroDatesToNull;
    private boolean replaceInvalidDates;
    private boolean convertDatetimeToGmt;
    protected MysqlConnection context;
    private TypeMapper typeMapper = null;
    /**
     * Chooses the readRow overload that also gets the column metadata, and is passed to most
     * getters. Setting it after loadColumns has run does not change the getters already built.
     */
    private boolean compactRows;

    public ResultSetBase(MysqlDataReader mysqlreader, MysqlConnection connection) {
        // Sets the cursor defaults but leaves channel and packetReader null. A later initialize
        // call must supply them before any header or row is read.
        this.initialize(null, null);

        this.owner = mysqlreader;
        this.context = connection;
        if (this.context != null) {
            this.valueFactory = this.context.getValueFactory();
            this.secondaryValueFactory = this.context.getSecondaryValueFactory();
        } else {
            this.valueFactory = null;
            this.secondaryValueFactory = null;
        }

        multiResult = false;
        eofReached = false;
        zeroDatesToNull = false;
        replaceInvalidDates = false;

        // Only ConnectionSettings carry a type mapper; for any other settings, or for no
        // connection, a DefaultTypeMapper is used for sizes and scales.
        if (this.context != null && this.context.getSettings() instanceof ConnectionSettings) {
            typeMapper = ((ConnectionSettings) this.context.getSettings()).getTypeMapper();
        } else {
            typeMapper = new DefaultTypeMapper(null);
        }
    }

    /*
     * Whether the type code is one of the binary types (-2, 2004, -3, -4).
     */
    public static boolean isBinaryType(int typeCode) {
        boolean isBinary = false;
        if (typeCode == Types.BINARY ||
                typeCode == Types.BLOB ||
                typeCode == Types.VARBINARY ||
                typeCode == Types.LONGVARBINARY) {
            isBinary = true;
        }
        return isBinary;
    }
    
    /**
     * Moving to the previous row is not supported by this cursor.
     *
     * @throws Exception Always.
     */
    @Override
    public boolean previous() throws Exception {
        //this cursor is forward-only.
        throw ExceptionFactory.create(ErrorBuilder.unsupported("Moving previous is not supported by current cursor.").source(HostType.DATA_SOURCE).code(0).build());
    }

    /**
     * Move cursor to the next row.
     *
     * @return true if current cursor is on a valid row, false otherwise.
     * @throws Exception If any error occurs during movement.
     */
    @Override
    public boolean readNextRow() throws Exception {

        // Column metadata is built lazily on the first row read. It stays null for a zero-column
        // result, so in that case loadColumns runs on every call.
        if (columnInfo == null) {
            loadColumns();
        }

        // Rows are read only in state 3 and before the end marker. Otherwise the last row packet
        // is handed back and the cursor reports no row.
        if (!eofReached && state == 3) {
            int columncount = columnDefs.length;
            if (columncount > 0) {
                // The previous row's packet is released and dropped before the next read, so
                // values from an earlier row cannot be read once the cursor advances.
                if (rowBuffer.data != null) {
                    packetReader.release(rowBuffer.data);
                }
                rowBuffer.data = null;
                byte[] packetdata = packetReader.readPacket(true);
                int length = packetdata == null ? 0 : BaseHandler.getLength(packetdata);
                try {
                    int packetType = AuthPacketUtil.getPacketType(packetdata, length);
                    if (packetType == EofHandler.TYPE) {
                        EofHandler eof = new EofHandler();
                        AuthPacketUtil.readEof(packetdata, -1, eof);
                        // Status flag 8 on the EOF packet records whether another result follows;
                        // next, close and finishRead act on it.
                        moreResultsExist = eof.hasStatusFlag((short) 8);
                        eofReached = true;
                        return false;
                    }
                    // OK packets are routed to decodeRow only when a subclass enables it.
                    // Otherwise an OK packet falls through and is parsed as an ordinary row below.
                    if (packetType == PacketTypes.TYPE && supportsBufferedRows()) {
                        return decodeRow(packetdata);
                    }
                    // A server error ends both the result and the statement: further reads return
                    // false, no more results are expected, and the vendor code and SQL state go
                    // into the thrown error as "[state] message".
                    if (packetType == ErrorPacket.TYPE) {
                        ErrorPacket head = BaseHandler.readErrorPacket(new ByteReader(packetdata), this.channel.getCapabilities(), this.channel.getCharset());
                        head.parse();
                        eofReached = true;
                        moreResultsExist = false;
                        context.endStatement();
                        throw ExceptionFactory.create((new SqlErrorInfo.Builder()).source(HostType.DATA_SOURCE).property("exception.vendor_code", OperatingSystemUtil.valueOf(head.getErrorCode())).property("exception.server_sqlstate", head.getSqlState()).message("[{0}] {1}", head.getSqlState(), head.getMessage()).build());
                    }

                    // Must come before readRow, because setRowPacket stores the packet and lays
                    // out the slots (type and encoding) that readRow fills with offsets and
                    // lengths.
                    setRowPacket(packetdata);

                    if (compactRows) {
                        BaseHandler.readRow(rowBuffer, packetdata, columncount, columnInfo);
                    } else {
                        BaseHandler.readRow(rowBuffer, packetdata, columncount);
                    }

                } catch (ProtocolException exp) {
                    StringBuilderUtil buffer = new StringBuilderUtil();
                    buffer.appendLine(ErrorMessageBuilder.text("Invalid row packet."));
                    buffer.append(ThrowableFormatter.describe(exp));
                    throw new SqlException("QueryResult", buffer.build());
                }
            }
            // True only while a row packet is held. With zero columns no packet is read, so the
            // answer depends on what rowBuffer already holds.
            return rowBuffer.data != null;
        } else {
            if (rowBuffer != null && rowBuffer.data != null) {
                packetReader.release(rowBuffer.data);
            }
            return false;
        }
    }

    public void setCompactRows(boolean compactRows) {
        this.compactRows = compactRows;
    }

    /**
     * @return Whether an OK packet met while reading rows is handed to {@link #decodeRow(byte[])}.
     */
    protected boolean supportsBufferedRows() {
        return false;
    }

    /**
     * A hook for subclasses that decode an OK packet into a row. Its return value becomes
     * readNextRow's result.
     */
    protected boolean decodeRow(byte[] data) throws Exception {
        return false;
    }

    /**
     * Moving to an absolute row is not supported by this cursor.
     *
     * @param rowNum The requested row number.
     * @throws Exception Always.
     */
    @Override
    public boolean absolute(int rowNum) throws Exception {
        //this cursor is forward-only.
        throw ExceptionFactory.create(ErrorBuilder.unsupported("Moving absolute is not supported by current cursor.").source(HostType.DATA_SOURCE).code(0).build());
    }

    /**
     * Closes the current result.
     *
     * @throws Exception If any error occurs.
     */
    @Override
    public void close() throws Exception {
        //Skip the remaining rows.
        drainRows();

        // The connection is marked inactive, and released to its pool when auto-release is on,
        // only when no further result is pending, so that next can still read it.
        if (!moreResultsExist && context.isActive()) {
            context.setActive(false);
        }

        if (context.isAutoRelease() && context.isPooled()) {
            if (!moreResultsExist) {
                context.release();
            }
        }
    }

    /**
     * Reads and discards every remaining row, ignoring any exception including a server error.
     * reset then returns the state to 0, so later readNextRow calls return false while
     * moreResultsExist is kept.
     */
    protected void drainRows() {
        try {
            while (this.readNextRow()) {
            }
        } catch (Exception ignore) {
        }

        reset();
    }

    /**
     * Continue processing all results in the stream.
     */
    public void finishRead() throws Exception {
        // Drains each result in turn. The loop stops when no more results are flagged or when a
        // header yields anything but a result set, for example 1 for a final OK packet.
        do {
            drainRows();
        } while (moreResultsExist && readResponseHeader() == 0);

        // Unlike close, this releases the pooled connection only when it is still marked active.
        if (context.isAutoRelease() && context.isPooled()) {
            if (context.isActive()) {
                context.release();
            }
        }
    }

    /**
     * Load all column meta data.
     *
     * @return Column meta data for all columns in the current result set.
     * @throws Exception If any error occurs during loading column meta data.
     */
    @Override
    public ColumnInfo[] loadColumns() throws Exception {
        // Runs once per result set. When there are no column definitions, columnInfo stays null
        // and null is returned.
        if (columnInfo == null) {
            int columnCount = getColumnCount();
            if (columnCount > 0) {
                columnInfo = new MysqlColumnInfo[columnCount];
                valueGetters = new ValueGetter[columnCount];

                Hashtable tableNames = new Hashtable();
                for (int i = 0; i < columnCount; ++i) {
                    ColumnDefinition columnDef = columnDefs[i];
                    MysqlColumnInfo info = buildColumnInfo(tableNames, i, columnDef);

                    columnInfo[i] = info;
                    // The charset is looked up from the definition's charset id and type, and only
                    // its encoding is passed to the getter.
                    CharsetInfo charset = channel.getCharsetInfo(columnDef.charsetId, columnDef.type);
                    valueGetters[i] = createValueGetter(info, charset);
                }
            }
        }

        return this.columnInfo;
    }

    private ValueGetter createValueGetter(MysqlColumnInfo info, CharsetInfo charset) throws Exception {
        ValueGetter getter;
        // Reads the IsUnsigned property written by buildColumnInfo. That property reports "false"
        // when ReportSignedTypes is on, so such unsigned columns get signed getters.
        boolean unsigned = OperatingSystemUtil.equalsIgnoreCase("true", info.getProperty("IsUnsigned"));
        // Unsigned values get a wider getter so the full range fits: TINYINT and SMALLINT use int,
        // INTEGER uses long, and BIGINT uses decimal.
        switch (info.getType()) {
            case Types.TINYINT:
                if (unsigned) {
                    getter = new IntValueGetter(charset.getEncoding(), info, valueFactory, true);
                    getter.setCompactRows(compactRows);
                } else {
                    getter = new ByteValueGetter(charset.getEncoding(), info, valueFactory);
                    getter.setCompactRows(compactRows);
                }
                break;

            case Types.BIGINT:
                if (unsigned) {
                    getter = new DecimalValueGetter(charset.getEncoding(), info, valueFactory, true);
                    getter.setCompactRows(compactRows);
                } else {
                    getter = new LongValueGetter(charset.getEncoding(), info, valueFactory, false);
                    getter.setCompactRows(compactRows);
                }
                break;

            // The binary and decimal getters here are the only ones not given the compactRows
            // setting.
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.BLOB:
                getter = new BinaryValueGetter(charset.getEncoding(), info, valueFactory);
                break;

            case Types.NUMERIC:
            case Types.DECIMAL:
                getter = new DecimalValueGetter(charset.getEncoding(), info, valueFactory, false);
                break;

            case Types.INTEGER:
                if (unsigned) {
                    getter = new LongValueGetter(charset.getEncoding(), info, valueFactory, true);
                    getter.setCompactRows(compactRows);
                } else {
                    getter = new IntValueGetter(charset.getEncoding(), info, valueFactory, false);
                    getter.setCompactRows(compactRows);
                }
                break;

            case Types.SMALLINT:
                if (unsigned) {
                    getter = new IntValueGetter(charset.getEncoding(), info, valueFactory, true);
                    getter.setCompactRows(compactRows);
                } else {
                    getter = new ShortValueGetter(charset.getEncoding(), info, valueFactory);
                    getter.setCompactRows(compactRows);
                }
                break;

            case Types.FLOAT:
                getter = new FloatValueGetter(charset.getEncoding(), info, valueFactory, secondaryValueFactory);
                getter.setCompactRows(compactRows);
                break;

            case Types.DOUBLE:
                getter = new DoubleValueGetter(charset.getEncoding(), info, valueFactory, secondaryValueFactory);
                getter.setCompactRows(compactRows);
                break;

            case Types.DATE:
                getter = new DateRowAccessor(charset.getEncoding(), info, valueFactory, zeroDatesToNull, replaceInvalidDates);
                getter.setCompactRows(compactRows);
                break;

            case Types.TIME:
                getter = new TimeValueGetter(charset.getEncoding(), info, valueFactory);
                getter.setCompactRows(compactRows);
                break;

            case Types.TIMESTAMP:
                String providerType = OperatingSystemUtil.defaultIfNull(info.getProperty("MySQLProviderType"), "");
                // A missing provider-type property becomes "", so timespan is false. Only the
                // values "7" and "17" set it.
                boolean timespan = "7".equals(providerType) || "17".equals(providerType);

                getter = new TimestampValueGetter(charset.getEncoding(), info, valueFactory, zeroDatesToNull, replaceInvalidDates, timespan, channel.getTimeZone());
                getter.setCompactRows(compactRows);
                break;

            default:
                // Any other JDBC type is read as text, except provider type "16", which uses the
                // binary getter.
                if (OperatingSystemUtil.equalsIgnoreCase("16", info.getProperty("MySQLProviderType"))) {
                    getter = new BinaryValueGetter(charset.getEncoding(), info, valueFactory);
                } else {
                    getter = new StringValueGetter(charset.getEncoding(), info, valueFactory);
                }
                break;
        }

        return getter;
    }

    /**
     * Get the value of the given column.
     *
     * @param columnIndex Index of the column.
     * @return An object that holds the column value.
     * @throws Exception If any error occurs during retrieval.
     */
    @Override
    public Object getObject(int columnIndex) throws Exception {
        // columnIndex is zero-based into columnInfo, so loadColumns must already have run;
        // readNextRow ensures this on the first row.
        ColumnInfo info = columnInfo[columnIndex];

        int valType = info.getType();
        boolean unsigned = isUnsignedColumn(info);

        // With blob mapping on, provider type 249 is reported as VARBINARY and 250 or 251 as
        // LONGVARBINARY. A missing property leaves the type unchanged, and so does a non-numeric
        // one, which parses to -1 and matches no case.
        if (channel.mapsBlobTypes() && valType == Types.LONGVARBINARY) {
            String mysqlType = info.getProperty("MySQLProviderType");
            if (mysqlType != null) {
                int providerType = OperatingSystemUtil.toInt(mysqlType, -1);
                switch (providerType) {
                    case 249:
                        valType = Types.VARBINARY;
                        break;
                    case 250:
                    case 251:
                        valType = Types.LONGVARBINARY;
                        break;
                }
            }
        }

        // The unsigned flag lets readRowValue widen the requested type, for example INTEGER to
        // BIGINT.
        return getObjectWithSign(columnIndex, valType, unsigned);
    }

    @Override
    public Object getTypedObject(int columnIndex, int sqlType) throws Exception {
        return readValue(columnIndex, sqlType);
    }

    public Object getObjectWithSign(int columnIndex, int sqlType, boolean forceUnsignedValue) throws Exception {
        return readValueSigned(columnIndex, sqlType, forceUnsignedValue);
    }

    @Override
    public int getColumnCount() {
        // initialize and reset always set an empty array, so this is 0 until a header or
        // setParamDefs loads definitions.
        return this.columnDefs == null ? 0 : this.columnDefs.length;
    }

    public void setFetchSize(int size) {
        this.fetchSize = size;
    }

    public int getFetchSize() {
        return this.fetchSize;
    }

    @Override
    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public void setCallback(ResultCallback callback) {
    }

    /**
     * @return Last inserted id.
     */
    public Object getLastInsertId() {
        return this.lastInsertId;
    }

    /**
     * Besides the cursor state, this also installs the charset mapper and packet reader and clears
     * moreResultsExist, which reset does not.
     */
    public void initialize(CharsetMapper charsetMapping, PacketReader reader) {
        this.channel = charsetMapping;
        this.packetReader = reader;
        this.state = 0;
        this.moreResultsExist = false;
        this.rowIndex = -1;
        this.lastInsertId = null;
        this.paramDefs = new ColumnDefinition[0];
        this.columnDefs = new ColumnDefinition[0];
        this.rowBuffer = new RowBuffer();
        this.columnTotal = 0;
    }

    /**
     * Keeps channel, packetReader, moreResultsExist, eofReached and columnInfo, so after draining,
     * the caller can still decide whether to read the next header.
     */
    private void reset() {
        this.state = 0;
        this.lastInsertId = null;
        this.rowIndex = -1;
        this.paramDefs = new ColumnDefinition[0];
        this.columnDefs = new ColumnDefinition[0];
        this.rowBuffer = new RowBuffer();
        this.columnTotal = 0;
    }

    public boolean isPeeked() {
        // True when the last header read was a final OK packet rather than a result set.
        return this.state == 1;
    }

    /**
     * Advance the data reader to the next result.
     *
     * @return true if a further result set follows.
     * @throws SqlException all exceptions are wrapped with this one.
     */
    @Override
    public boolean next() throws SqlException {
        try {
            // close drains the current rows. The next header is read only if more results were
            // flagged, and the method returns true only for a result set (0); an OK packet gives
            // false.
            this.close();
            return moreResultsExist && readResponseHeader() == 0;
        } catch (Exception ex) {
            throw ExceptionMapper.wrap(ex, HostType.DATA_SOURCE);
        }
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    public boolean isMultiResult() {
        return multiResult;
    }

    /**
     * Reads the next packet and returns its header code.
     * @return The header code.
     * @throws Exception If read fails.
     */
    public int readServerStatus() throws Exception {
        byte[] packet = this.packetReader.readPacket(true, true);
        int length = packet == null ? 0 : packet.length;
        // Unlike readResponseHeader, this passes the packet's actual length to the header check
        // instead of -1.
        return AuthPacketUtil.getHeaderCode(packet, length);
    }

    /**
     * Read the response headers. In this step, all the data that has no relation to result sets is handled.
     * @return The state;
     * -1 no further result, 0 result set, 1 OK packet, 4 if hasNextResult() reports one
     * @throws Exception If error occurs during read.
     */
    public int readResponseHeader() throws Exception {
        if (streamingStarted && !moreResultsExist) {
            return -1;
        }

        streamingStarted = true;
        // state and multiResult are reset on every call, so they describe only the packets
        // consumed by this call.
        state = 0; // init default
        multiResult = false;

        // Start to read response header packet.
        byte[] headdata;

        // OK packets that flag more results do not end the loop. For example, OK (more) followed
        // by a column count of 3 sets multiResult, loads 3 definitions and returns 0, because the
        // base hasNextResult is false.
        for (; ; ) {
            headdata = packetReader.readPacket(true);
            int typeCode = AuthPacketUtil.getHeaderCode(headdata, -1);
            if (typeCode == PacketTypes.TYPE) {
                // OK
                PacketTypes okDesc = BaseHandler.readOkPacket(new ByteReader(headdata), this.channel.getCapabilities(), this.channel.getCharset());
                state = 1;
                rowIndex = okDesc.getAffectedRows();
                long insertId = okDesc.getLastInsertId();
                // An insert id of 0 or less is stored as null rather than as a number.
                if (insertId > 0) {
                    lastInsertId = insertId;
                } else {
                    lastInsertId = null;
                }
                moreResultsExist = okDesc.hasStatusFlag((short)8);
                if (!moreResultsExist) {
                    // A final OK packet ends the loop, and the method returns state 1.
                    break;
                }
                multiResult = true;
            } else if (typeCode == ErrorPacket.TYPE) {
                // Error
                state = 2; // error
                ErrorPacket errHead;

                try {
                    errHead = BaseHandler.readErrorPacket(new ByteReader(headdata), this.channel.getCapabilities(), this.channel.getCharset());
                    errHead.parse();
                } catch (ProtocolException exp) {
                    // Parse error encountered.
                    throw new SqlException("QueryResult", StackTraceUtils.format(exp));
                }

                moreResultsExist = false;
                throw ExceptionFactory.create((new SqlErrorInfo.Builder()).source(HostType.DATA_SOURCE).property("exception.vendor_code", OperatingSystemUtil.valueOf(errHead.getErrorCode())).property("exception.server_sqlstate", errHead.getSqlState()).message("[{0}] {1}", errHead.getSqlState(), errHead.getMessage()).build());
            } else if (typeCode == 251) {
                // Local infile
                moreResultsExist = false;
                throw ExceptionFactory.create(ErrorMessageBuilder.error("The packet '{0}' is not supported.", "Protocol::LOCAL_INFILE_Data").source(HostType.DATA_SOURCE).code(0).build());
            } else if (typeCode > 0) {
                // resultset arriving
                columnDefs = readFieldDefs(typeCode);
                rowBuffer.clear();
                columnInfo = null;
                state = 3;
                rowIndex = -1;
                // Taken from the packet reader's packet list size minus one, after the definitions
                // have been read.
                columnTotal = packetReader.getPackets().size() - 1;
                eofReached = false;

                if (!multiResult) {
                    return 0;
                } else {
                    // Returns 4 when a subclass's hasNextResult reports a further result. If a
                    // subclass moves state away from 3, this returns -1.
                    if (hasNextResult()) {
                        return 4;
                    } else if (state != 3) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            } else {
                // A header code that is 0 or negative, and not an OK packet, is reported as a
                // transport-level error.
                throw ExceptionFactory.create(ErrorMessageBuilder.error("Invalid column count.").source(HostType.TCP).toError());
            }
        }

        return state;
    }

    @Override
    public int getColumnTotal() {
        return columnTotal;
    }

    public ColumnDefinition[] getColumnDefinitions() {
        return columnDefs;
    }

    public void setParamDefs(int paramCount, int columnCount) throws Exception {
        // Parameter definitions are read before column definitions, each group followed by an EOF
        // packet when non-empty. The state is not changed, so rows are read only after a header
        // sets state 3.
        paramDefs = readFieldDefs(paramCount);
        columnDefs = readFieldDefs(columnCount);
        rowBuffer.clear();
    }

    public void setZeroDatesToNull(boolean zeroDatesToNull) {
        this.zeroDatesToNull = zeroDatesToNull;
    }

    public void setReplaceInvalidDates(boolean replaceInvalidDates) {
        this.replaceInvalidDates = replaceInvalidDates;
    }

    public void setConvertDatetimeToGmt(boolean convertDatetimeToGmt) {
        this.convertDatetimeToGmt = convertDatetimeToGmt;
    }

    protected boolean hasNextResult() throws Exception {
        return false;
    }

    private MysqlColumnInfo buildColumnInfo(Hashtable tableNames, int columnIndex, ColumnDefinition columnDef) throws Exception {
        String baseSchema = columnDef.schema;
        String schema;
        String catalog;
        // In schema mode the server's schema name is reported as the schema with no catalog;
        // otherwise it becomes the catalog and the schema is "".
        if (AuthPacketUtil.isSchemaMode(this.context.getSettings())) {
            catalog = null;
            schema = baseSchema;
        } else {
            catalog = baseSchema;
            schema = "";
        }

        String tableName = columnDef.tableName;
        String baseTableName = columnDef.baseTableName;
        String colName;
        String columnName = columnDef.columnName;
        String baseColumnName = columnDef.baseColumnName;
        // An empty column label falls back to the base column name.
        if (OperatingSystemUtil.isEmpty(columnName)) {
            colName = baseColumnName;
        } else {
            colName = columnName;
        }

        CharsetInfo charset = columnDef.getCharsetInfo();
        // The TinyInt1Type setting defaults to "TINYINT" when absent and is passed to the JDBC
        // type mapping.
        String tinyInt1Type = OperatingSystemUtil.defaultIfNull(context.getSettings().getProperty("TinyInt1Type"), "TINYINT");
        int typeCode = BaseHandler.getJdbcType(columnDef.type, columnDef.length, columnDef.isUnsigned(), columnDef.isBinary(),
                tinyInt1Type);
        // Type 13 is reported as SMALLINT only when YearIsDateType is explicitly false; when the
        // property is absent it counts as true.
        if (columnDef.type == 13 && !OperatingSystemUtil.toBoolean(this.context.getSettings().getProperty("YearIsDateType"), true)) {
            typeCode = Types.SMALLINT;
        }

        int displaySize = columnDef.length;
        int scale = 0;
        int length;
        switch (columnDef.type) {
            // Length drops one for the sign and one for the decimal point. For example, size 12,
            // signed, with 2 decimals gives length 10 and scale 2.
            case 0:
            case 246:
                length = displaySize;
                if (!columnDef.isUnsigned()) {
                    --length;
                }

                if (columnDef.decimals > 0) {
                    --length;
                }

                scale = columnDef.decimals;
                displaySize = this.typeMapper.getDisplaySize(typeCode);
                break;
            case 1:
            case 2:
            case 3:
                scale = 0;
                length = this.typeMapper.getLength(typeCode);
                displaySize = this.typeMapper.getDisplaySize(typeCode);
                break;
            case 4:
            case 5:
                length = this.typeMapper.getLength(typeCode);
                scale = this.typeMapper.getScale(typeCode);
                displaySize = this.typeMapper.getDisplaySize(typeCode);
                break;
            case 7:
            case 10:
            case 11:
            case 12:
            case 13:
            case 17:
            case 18:
            case 19:
                // These types keep the reported size as their length and take their scale from the
                // definition's decimals.
                length = displaySize;
                scale = columnDef.decimals;
                break;
            case 8:
                scale = 0;
                // Precision depends on signedness: 20 digits when unsigned, 19 when signed.
                length = columnDef.isUnsigned() ? 20 : 19;
                displaySize = this.typeMapper.getDisplaySize(typeCode);
                break;
            case 9:
                length = columnDef.isUnsigned() ? 8 : 7;
                displaySize = this.typeMapper.getDisplaySize(typeCode);
                break;
            case 15:
            case 247:
            case 248:
            case 253:
            case 254:
                // The reported size is in bytes, so dividing by the charset's maximum bytes per
                // character gives characters; for example, 1020 bytes at 4 bytes per character
                // gives 255.
                displaySize /= charset.getMaxBytesPerChar();
                length = displaySize;
                break;
            case 16:
                // A size of 1 is replaced by the type mapper's display size for type 16.
                if (displaySize == 1) {
                    displaySize = this.typeMapper.getDisplaySize(16);
                }

                length = displaySize;
                scale = 0;
                break;
            case 245:
                displaySize = -1;
                length = -1;
                scale = 0;
                break;
            case 249:
                // A negative reported size is replaced by that type's fixed maximum, and the same
                // is done for 250, 251 and 252 below.
                if (displaySize < 0) {
                    displaySize = 255;
                }

                length = displaySize;
                scale = 0;
                break;
            case 250:
                if (displaySize < 0) {
                    displaySize = 16777215;
                }

                length = displaySize;
                scale = 0;
                break;
            case 251:
                if (displaySize < 0) {
                    displaySize = 2147483647;
                }

                length = displaySize;
                scale = 0;
                break;
            case 252:
                if (displaySize < 0) {
                    displaySize = 2147483647;
                }

                // Only non-binary, non-blob columns are converted from bytes to characters.
                if (!columnDef.isBinary() && !columnDef.isBlob()) {
                    displaySize /= charset.getMaxBytesPerChar();
                    length = displaySize;
                } else {
                    length = displaySize;
                }

                scale = 0;
                break;
            case 255:
                displaySize = 2147483647;
                length = 2147483647;
                scale = -1;
                break;
            default:
                length = displaySize;
                scale = 0;
        }

        // Holds alternating name and value entries: SystemDataType, IsUnsigned and
        // MySQLProviderType, each followed by its value.
        List customProperties = new ArrayList();
        String sysType = BaseHandler.getSystemTypeName(columnDef.type, columnDef.length, columnDef.isUnsigned(), columnDef.isBinary(),
                columnDef.flags);
        customProperties.add("SystemDataType");
        customProperties.add(sysType);
        customProperties.add("IsUnsigned");

        boolean reportSignedTypes = OperatingSystemUtil.toBoolean(context.getSettings().getProperty("ReportSignedTypes"), false);
        // IsUnsigned is "true" only for an unsigned column when ReportSignedTypes is off (the
        // default); every other case is "false".
        customProperties.add(columnDef.isUnsigned() ? (reportSignedTypes ? "false" : "true") : "false");
        customProperties.add("MySQLProviderType");
        customProperties.add(columnDef.getProviderType() + "");

        // Nullability is the inverse of the definition's not-null flag, and the primary-key flag
        // is passed in two argument positions.
        return new MysqlColumnInfo(columnIndex
                , catalog
                , schema
                , tableName
                , baseTableName
                , colName
                , baseColumnName
                , typeCode
                , 0
                , displaySize
                , length
                , scale
                , false
                , false
                , false
                , !columnDef.isNotNull()
                , columnDef.isPrimaryKey()
                , columnDef.isUniqueKey()
                , columnDef.isPrimaryKey()
                , null
                , null
                , customProperties
        );
    }

    protected Object readValue(int columnIndex, int sqlType) throws Exception {
        return readRowValue(this.rowBuffer, columnIndex, sqlType);
    }

    protected Object readValueSigned(int columnIndex, int sqlType, boolean forceUnsignedValue) throws Exception {
        return readRowValue(this.rowBuffer, columnIndex, sqlType, forceUnsignedValue);
    }

    protected Object readRowValue(RowBuffer buffer, int columnIndex, int sqlType) throws Exception {
        return readRowValue(buffer, columnIndex, sqlType, false);
    }

    protected Object readRowValue(RowBuffer row, int columnIndex, int sqlType, boolean unsignedIfPossible) throws Exception {
        // Both the slot and the getter are looked up by the same zero-based index, so the row must
        // have been laid out by setRowPacket.
        ColumnSlot tag = row.columns[columnIndex];
        ValueGetter accessor = this.valueGetters[columnIndex];
        int length;
        int offset;
        // A binary SQL type with a negative slot length returns null. Non-binary types go on to
        // the getter even when the length is negative.
        if (!isBinaryType(sqlType) || tag.length >= 0) {
            length = tag.length;
            offset = tag.offset;
            int scale = -1;
            switch (sqlType) {
                case Types.BIT:
                    // BIT is read through the getter as BOOLEAN; the string-based BOOLEAN branch
                    // below is reached only when BOOLEAN is requested directly.
                    sqlType = Types.BOOLEAN;
                    break;
                case Types.TINYINT:
                case Types.NUMERIC:
                case Types.SMALLINT:
                    if (unsignedIfPossible) {
                        sqlType = Types.INTEGER;
                    }

                    // For slot type 13 this runs after the unsigned widening, so SMALLINT wins
                    // whenever YearIsDateType is false.
                    if (13 == tag.type && !OperatingSystemUtil.toBoolean(this.context.getSettings().getProperty("YearIsDateType"), true)) {
                        sqlType = Types.SMALLINT;
                    }
                    break;
                case Types.VARBINARY:
                    if (16 == tag.type) {
                        // Bit column: byte count from the bit length.
                        length = (int) Math.ceil(this.columnInfo[columnIndex].getColumnSize() / 8.0D);
                    }
                    break;
                case Types.INTEGER:
                    if (unsignedIfPossible) {
                        sqlType = Types.BIGINT;
                    }
                    break;
                // The value is read as a string and converted by the value factory with scale -1.
                // If conversion fails, the result is true for any non-null string and false for
                // null.
                case Types.BOOLEAN:
                    String s = readString(row, sqlType, tag);

                    Object value;
                    try {
                        value = this.valueFactory.convert(s, sqlType, scale);
                    } catch (Exception error) {
                        value = s != null;
                    }

                    return value;
            }

            // Getters are reused across rows, so each one is reset before the current row's bytes
            // are attached.
            accessor.reset();
            accessor.setData(row.data, offset, length);
            return accessor.getValue(sqlType);
        } else {
            return null;
        }
    }

    /**
     * Returns null for binary SQL types or when there is no text to decode.
     */
    private String readString(RowBuffer row, int sqlType, ColumnSlot tag) throws IOException {
        String value = null;
        if (!isBinaryType(sqlType)) {
            if (tag.length > -1) {
                // Slot type 16 is turned into a number and then to its decimal string. Types 12
                // and 7 are decoded only when VARCHAR is requested, and all other types are
                // decoded with the slot's encoding.
                value = 16 == tag.type ? "" + BitConverter.toNumber(row.data, tag.offset, tag.length) : (
                        (12 == tag.type || 7 == tag.type) ?
                                (sqlType == Types.VARCHAR ? new String(row.data, tag.offset, tag.length, tag.encoding) : null)
                                :
                                new String(row.data, tag.offset, tag.length, tag.encoding)
                );
            }

            if (value == null && 12 != tag.type && 7 != tag.type) {
                return null;
            }
        }

        return value;
    }

    /**
     * Consumes exactly columnCount definition packets, then one EOF packet, from the packet
     * reader.
     */
    private ColumnDefinition[] readFieldDefs(int columnCount) throws Exception {
        List<ColumnDefinition> fieldList = new ArrayList<>();
        Charset charset = this.channel.getCharset();

        for (int i = 0; i < columnCount; ++i) {
            byte[] packetdata = this.packetReader.readPacket(true);
            int length = packetdata == null ? 0 : packetdata.length;
            // A missing or empty packet where a definition is expected ends the read with an
            // error.
            if (length == 0) {
                throw ExceptionFactory.create(ErrorMessageBuilder.error("No expected response packet from server.").source(HostType.TCP).toError());
            }

            ByteReader byteBuffer = new ByteReader(packetdata);
            ColumnDefinition info = BaseHandler.readColumnDefinition(byteBuffer, charset, false);
            CharsetInfo charsetInfo = this.channel.getCharsetInfo(info.charsetId, info.type);
            // Definitions are resolved to a charset here, so later lookups in loadColumns and
            // setRowPacket find one.
            if (charsetInfo == null) {
                throw ExceptionFactory.create(ErrorMessageBuilder.error("The Charset {0} is not supported", info.charsetId).source(HostType.TCP).toError());
            }

            info.setCharsetInfo(charsetInfo);
            fieldList.add(info);
        }

        // A trailing EOF is read only for a non-empty list. Its status flag 8 overwrites
        // moreResultsExist.
        if (columnCount > 0) {
            byte[] eof = this.packetReader.readPacket(true);
            int dataLength = eof == null ? 0 : eof.length;
            EofHandler handler = new EofHandler();
            AuthPacketUtil.readEof(eof, dataLength, handler);
            moreResultsExist = (handler.getStatusFlags() & 8) > 0;
        }

        return fieldList.toArray(new ColumnDefinition[fieldList.size()]);
    }

    private void setRowPacket(byte[] data) throws Exception {
        this.rowBuffer.data = data;
        // Slots are allocated and filled with each column's type and encoding only when the buffer
        // reports it needs a layout; otherwise the existing slots are reused.
        if (this.rowBuffer.needsLayout()) {
            this.rowBuffer.allocate(this.columnDefs.length);
            Charset defaultCharset = this.channel.getCharset();

            for (int i = 0; i < this.columnDefs.length; ++i) {
                ColumnDefinition columnDef = this.columnDefs[i];
                ColumnSlot tag = this.rowBuffer.columns[i];
                tag.type = columnDef.type;
                CharsetInfo charset = columnDef.getCharsetInfo();
                // A definition without charset info uses the name of the connection's default
                // charset.
                if (charset == null) {
                    tag.encoding = defaultCharset.name();
                } else {
                    tag.encoding = charset.getEncoding();
                }
            }
        }
    }

    private boolean isUnsignedColumn(ColumnInfo itemInfo) throws Exception {
        // A null column or a missing IsUnsigned property both count as signed.
        if (itemInfo == null) {
            return false;
        }

        return OperatingSystemUtil.toBoolean(itemInfo.getProperty("IsUnsigned"), false);
    }
}
