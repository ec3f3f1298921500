package LordeFen;

public class CharScannerWrapper implements CharScanCallback {

    private CharScanner parser = null;

    private CharScanListener listener = null;

    public CharScannerWrapper() {
        this(null);
    }

    public CharScannerWrapper(
                CharScanListener listener) {
        this(listener, null );
    }

    public CharScannerWrapper(
                CharScanListener listener,
                Object sc) {
        this.listener = listener;
        try {
            parser = new CharScanner(this, sc == null ? this : sc);
            parser.configuring = true;
            parser.setTracing(false);
            parser.setLineNumber(0);
            parser.setOffset(0);
            parser.setDelimiter("");
            parser.setMarkerBytes(new byte[0]);
            parser.setPrefixBytes(new byte[0]);
            parser.setSuffixBytes(new byte[0]);
            parser.setPrefix("");
            parser.setSuffix("");
            parser.setQuoted(false);
            parser.setFlags(0);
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

    // CharScanCallback methods, forwarded to the listener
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
