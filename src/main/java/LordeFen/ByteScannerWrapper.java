/*
 * Wraps a ByteScanner configured with empty delimiter, marker, prefix and suffix settings, tracing
 * off, and quoting and strict mode disabled. parse runs the scanner on a string. Scanner callbacks
 * arrive here and are passed on to the optional listener.
 */
package LordeFen;

public class ByteScannerWrapper implements ByteScanCallback {

    private ByteScanner scanner = null;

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
                Object owner) {
        // The scanner's owner defaults to this wrapper when none is given. The settings are
        // applied while configuring is true, and the flag is cleared afterwards.
        this.listener = listener;
        try {
            scanner = new ByteScanner(this, owner == null ? this : owner);
            scanner.configuring = true;
            scanner.setTracing(false);
            scanner.setDelimiter("");
            scanner.setMarkerBytes(new byte[0]);
            scanner.setPrefixBytes(new byte[0]);
            scanner.setSuffixBytes(new byte[0]);
            scanner.setPrefix("");
            scanner.setSuffix("");
            scanner.setQuoted(false);
            scanner.setStrict(false);
        } catch (SshException exception) {
            // ignored
        }
        scanner.configuring = false;
    }

    /**
     * The checked SshException from scan is rethrown unchecked as RuntimeSshException, so callers
     * need no throws clause.
     */
    public String parse(String query) {
        try {
            return scanner.scan(query);
        } catch (SshException exception) {
            throw new RuntimeSshException(exception);
        }
    }

    // ByteScanCallback methods, forwarded to the listener
    @Override
    public void onMessage(
                int type,
                String logMessage) {
        // With no listener, messages and object notifications are dropped silently.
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
