/*
 * Downloads a binlog stream from the server into a local file, while posing as a result set with
 * no columns or rows. The constructor takes the target folder and file name from the options, and
 * initialize supplies the charset mapper and packet reader. A single readResponseHeader call then
 * does the whole transfer: it checks that the target path stays inside the folder, validates the
 * first reply packet, writes a fixed four-byte header and the event packets to the file, and marks
 * the command finished. The remaining result-set methods return empty values, and getParameters
 * describes the four accepted parameters.
 */
package LordeFen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class BinlogDumpCommand extends ResultSetBase {

    /**
     * Fixed four bytes written at the start of every downloaded file, before any packet content.
     */
    private static final byte[] BINLOG_HEADER = new byte[] {(byte) 0xfe, (byte) 0x62, (byte) 0x69, (byte) 0x6e};

    /**
     * Built on the first getParameters call and reused afterwards by every instance.
     */
    private static ParameterInfo[] parameters;
    
    private CharsetMapper charsetMapper;
    private PacketReader packetReader;
    private String binlogFileName;
    private String downloadPath;
    private String downloadFolder;
    /**
     * Set only after a transfer ends without an exception; once true, readResponseHeader returns
     * -1 without reading anything.
     */
    private boolean finished;

    public BinlogDumpCommand(MysqlDataReader owner, MysqlConnection conn, List<BinlogOption> options) {
        super(owner, conn);

        // Option names match case-insensitively, a repeated name keeps its last value, and other
        // names are ignored; a missing option leaves its field null when the path is joined.
        for (BinlogOption option : options) {
            if (StringUtils.equalsIgnoreCase(option.getName(), "download_folder")) {
                downloadFolder = option.getValue();
            } else if (StringUtils.equalsIgnoreCase(option.getName(), "binlog_filename")) {
                binlogFileName = option.getValue();
            }
        }
        this.downloadPath = StringUtils.joinPath(downloadFolder, binlogFileName);
    }

    /**
     * getCanonicalFile resolves "." and ".." segments, so a name cannot climb out of the folder:
     * folder "/data" with file "../etc/x" gives "/etc/x", which does not start with "/data", so
     * this returns false. A name that resolves to the folder itself is rejected too. A null folder
     * is compared against the canonical empty path, which is the working directory.
     */
    private boolean isInDownloadFolder() throws IOException {
        File base = new File(downloadFolder == null ? "" : downloadFolder).getCanonicalFile();
        File target = new File(downloadPath).getCanonicalFile();
        return !target.equals(base) && target.toPath().startsWith(base.toPath());
    }

    /**
     * Indexes 0 to 3 describe server_id, binlog_filename, binlog_pos and download_folder, each
     * under the "binlog." column prefix.
     */
    public static ParameterInfo[] getParameters() {
        if (parameters == null) {
            String namespace = "SYS_COM_BINLOG_DUMP";
            String columnPrefix = "binlog.";
            parameters = new ParameterInfo[] {
                // Server ID.
                new ParameterInfo(0,
                        columnPrefix + "server_id",
                        null,
                        null,
                        namespace,
                        "server_id",
                        1,
                        java.sql.Types.INTEGER,
                        10,
                        0,
                        0,
                        false,
                        true,
                        "INTEGER",
                        null,
                        null),

                // Binlog file name.
                new ParameterInfo(1,
                        columnPrefix + "binlog_filename",
                        null,
                        null,
                        namespace,
                        "binlog_filename",
                        1,
                        java.sql.Types.VARCHAR,
                        128,
                        128,
                        0,
                        false,
                        true,
                        "VARCHAR",
                        null,
                        null),

                // Binlog file position.
                new ParameterInfo(2,
                        columnPrefix + "binlog_pos",
                        null,
                        null,
                        namespace,
                        "binlog_pos",
                        1,
                        java.sql.Types.BIGINT,
                        19,
                        0,
                        0,
                        false,
                        true,
                        "BIGINT",
                        null,
                        null),

                // Download folder.
                new ParameterInfo(3,
                        columnPrefix + "download_folder",
                        null,
                        null,
                        namespace,
                        "download_folder",
                        1,
                        java.sql.Types.VARCHAR,
                        128,
                        128,
                        0,
                        false,
                        true,
                        "VARCHAR",
                        null,
                        null)
            };
        }

        return parameters;
    }

    @Override
    public void initialize(CharsetMapper charsetMapper, PacketReader packetReader) {
        this.charsetMapper = charsetMapper;
        this.packetReader = packetReader;
    }

    @Override
    public int readResponseHeader() throws Exception {
        if (packetReader == null || finished) {
            return -1;
        }
        // The path check runs before any packet is read, so a rejected name leaves the reply
        // unread and creates no file.
        if (!isInDownloadFolder()) {
            throw ExceptionFactory.create(ErrorMessageBuilder
                    .of("Invalid Binlog file name: {0}.", binlogFileName)
                    .withCategory(ErrorCategory.DATA_SOURCE)
                    .withCode(0)
                    .build());
        }

        // The first reply must be an OK packet. An error packet is decoded and rethrown with its
        // vendor code and SQLSTATE, and any other type is reported with a hex dump of the packet.
        byte[] binlogHeader = packetReader.readPacket(true);
        int packetType = AuthPacketUtil.getPacketType(binlogHeader, 0);
        if (packetType != PacketTypes.OK) {
            if (packetType == ErrorPacket.HEADER) {
                ErrorPacket error = null;
                try {
                    error = BaseHandler.readErrorPacket(new ByteReader(binlogHeader), charsetMapper.getMaxCharLength(), charsetMapper.getUtf8Charset());
                } catch (ProtocolException pex) {
                    throw ExceptionFactory.wrap(pex, ErrorCategory.DATA_SOURCE);
                }
                throw ExceptionFactory.create(new SqlErrorInfo.Builder()
                        .withCategory(ErrorCategory.DATA_SOURCE)
                        .withProperty("exception.vendor_code", StringUtils.valueOf(error.getVendorCode()))
                        .withProperty("exception.server_sqlstate", error.getSqlState())
                        .withMessage("[{0}] {1}", error.getSqlState(), error.getErrorMessage())
                        .build());
            }
            throw ExceptionFactory.create(ErrorMessageBuilder
                    .of("Unknown packet header, content: {0}.", StringUtils.toHexString(binlogHeader))
                    .withCategory(ErrorCategory.DATA_SOURCE)
                    .withCode(0)
                    .build());
        }

        // Declared outside the try so that the finally block can log how many packets followed the
        // ROTATE event.
        int packetCount = 0;
        int packetLengthSum = 0;
        FileOutputStream output = null;
        try {
            // FileOutputStream creates the file or truncates an existing one at downloadPath.
            output = new FileOutputStream(downloadPath);
            output.write(BINLOG_HEADER);

            boolean rotateReached = false;
            byte[] content = null;
            // Each OK packet is written from byte 5 onward. The loop ends at the Rotate event, at
            // an EOF packet or when readPacket returns null, and any other packet type aborts the
            // download.
            while ((content = packetReader.readPacket(true)) != null) {
                packetReader.recordPacket(content);
                if (AuthPacketUtil.getPacketType(content, 0) == PacketTypes.OK) {
                    output.write(content, 5, content.length - 5);
                    if (content[9] == 4) { // The header of Rotate log event.
                        rotateReached = true;
                        break;
                    }
                } else if (AuthPacketUtil.getPacketType(content, 0) == EofHandler.TYPE) {
                    break;
                } else {
                    throw ExceptionFactory.create(ErrorMessageBuilder
                            .of("Unknown packet type, content: {0}.", StringUtils.toHexString(content))
                            .withCategory(ErrorCategory.DATA_SOURCE)
                            .withCode(0)
                            .build());
                }
            }

            // Count the packets that follow the ROTATE event; they are logged below.
            if (rotateReached) {
                byte[] packet = null;
                // After a Rotate event the rest of the stream is drained with readPacket(false);
                // these packets are only counted, never written or recorded.
                while ((packet = packetReader.readPacket(false)) != null) {
                    packetCount++;
                    packetLengthSum += packet.length;
                }
            }
        } catch (Exception ex) {
            // Every failure, including the errors thrown inside the try, is chained into one error
            // naming the file, and finished stays false.
            throw ExceptionFactory.chain(ex,
                    ErrorMessageBuilder
                    .of("Failed to download the Binlog file, file name: {0}, error: {1}.",
                        binlogFileName, StringUtils.getErrorMessage(ex))
                    .withCategory(ErrorCategory.DATA_SOURCE)
                    .withCode(0)
                    .build());
        } finally {
            // Logging happens only when the session has a logger.
            if (context.getSession().getLogger() != null) {
                context.getSession().getLogger().log(1, LogCategory.BINLOG, "[SYS_COM_BINLOG_DUMP] Download succeeded, file: " + binlogFileName);
                if (packetCount > 0) {
                    context.getSession().getLogger().log(1, LogCategory.BINLOG, "[SYS_COM_BINLOG_DUMP] There are some other packets after the ROTATE event, packet count: " + packetCount + ", total size: " + packetLengthSum);
                }
            }

            // Closing in the finally block releases the file handle on both the success and the
            // failure paths.
            if (output != null) {
                output.close();
            }
        }
 
        // -1 is returned on every path that completes normally.
        finished = true;
        return -1;
    }

    /**
     * The command yields no rows, so navigation and value accessors return false, zero, null or an
     * empty column array.
     */
    @Override
    public boolean absolute(int row) throws Exception {
        return false;
    }

    @Override
    public void close() throws Exception {
        super.close();
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public int getRowIndex() {
        return 0;
    }

    @Override
    public boolean readNextRow() throws Exception {
        return false;
    }

    @Override
    public void setCallback(ResultCallback callback) {
    }

    @Override
    public ColumnInfo[] loadColumns() throws Exception {
        return new MysqlColumnInfo[0];
    }

    @Override
    public Object getObject(int columnIndex) throws Exception {
        return null;
    }

    @Override
    public Object getTypedObject(int columnIndex, int typeId) throws Exception {
        return null;
    }
}
