/*
 * Wraps a CharScanner set up with neutral settings: line number and offset zero, empty delimiter,
 * marker, prefix and suffix, no flags, tracing off, and quoting and strict mode disabled. parse
 * scans a string and rethrows scanner errors unchecked. Callback events are relayed to an optional
 * listener.
 */
package LordeFen;

public class CharScannerWrapper implements CharScanCallback {

    private CharScanner scanner = null;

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
                Object owner) {
        // When owner is null the wrapper itself becomes the owner. configuring stays true while
        // the setters run and is reset to false afterwards.
        this.listener = listener;
        try {
            scanner = new CharScanner(this, owner == null ? this : owner);
            scanner.configuring = true;
            scanner.setTracing(false);
            scanner.setLineNumber(0);
            scanner.setOffset(0);
            scanner.setDelimiter("");
            scanner.setMarkerBytes(new byte[0]);
            scanner.setPrefixBytes(new byte[0]);
            scanner.setSuffixBytes(new byte[0]);
            scanner.setPrefix("");
            scanner.setSuffix("");
            scanner.setQuoted(false);
            scanner.setFlags(0);
            scanner.setStrict(false);
        } catch (SshException exception) {
            // ignored
        }
        scanner.configuring = false;
    }

    /**
     * scan's SshException is wrapped in RuntimeSshException so parse has no checked exceptions.
     */
    public String parse(String query) {
        try {
            return scanner.scan(query);
        } catch (SshException exception) {
            throw new RuntimeSshException(exception);
        }
    }

    // CharScanCallback methods, forwarded to the listener
    @Override
    public void onMessage(
                int type,
                String logMessage) {
        // Events are forwarded only when a listener was supplied; otherwise they are discarded.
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
