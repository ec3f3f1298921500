package LordeFen;

public class ByteScannerWrapper implements ByteScanCallback {

    private ByteScanner parser = null;

    private ByteScanListener listener = null;

    public ByteScannerWrapper() {
        this(null);
    }

    public ByteScannerWrapper(
                ByteScanListener listener) {
        this(listener, null );
    }

    public ByteScannerWrapper(
                ByteScanListener listener,
                Object sc) {
        this.listener = listener;
        try {
            parser = new ByteScanner(this, sc == null ? this : sc);
            parser.configuring = true;
            parser.setTracing(false);
            parser.setDelimiter("");
            parser.setMarkerBytes(new byte[0]);
            parser.setPrefixBytes(new byte[0]);
            parser.setSuffixBytes(new byte[0]);
            parser.setPrefix("");
            parser.setSuffix("");
            parser.setQuoted(false);
            parser.setStrict(false);
        } catch (SshException exception) {
            // ignored
        }
        parser.configuring = false;
    }

    public String parse(String query) {
        try {
            return parser.scan(query);
        } catch (SshException exception) {
            throw new RuntimeSshException(exception);
        }
    }

    // ByteScanCallback methods, forwarded to the listener
    @Override
    public void onMessage(
                int type,
                String logMessage) {
        if (listener != null) {
            listener.onMessage(type, logMessage);
        }
    }

    @Override
    public void onObject(
                long id,
                int objectType) {
        if (listener != null) {
            listener.onObject(id, objectType);
        }
    }
}
