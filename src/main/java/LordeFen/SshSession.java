package LordeFen;

/**
 * Passes SshClient events to an optional SshListenerDelegate and exposes client configuration
 * through runCommand.
 */
public class SshSession implements SshEventListener {

	private SshClient client = null;
	private SshListenerDelegate listener = null;

	public SshSession() {
		this(null);
	}

	public SshSession(SshListenerDelegate sshDelegate) {
		this(sshDelegate, null);
	}

	/**
	 * A null owner makes this session the client's owner. Settings are applied with initializing
	 * set, and it is cleared afterwards even when a setter throws.
	 */
	public SshSession(SshListenerDelegate sshDelegate, Object owner) {
        listener = sshDelegate;
        // An SshException from any setter is swallowed, so the client keeps only the defaults
        // applied before the failing call.
        try {
            client = new SshClient(this, owner == null ? this : owner);
            client.initializing = true;
            client.setOverwrite(false);
            client.setFilePermissions("0600");
            client.setLocalFile("");
            client.setStartPosition(0);
            client.setRecursive(false);
            client.setRemoteFile("");
            client.setRemotePath("");
            client.setAuthMode(2);
            client.setCompressionAlgorithms("none,zlib");
            client.setEncryptionAlgorithms("aes256-ctr,aes192-ctr,aes128-ctr,3des-ctr,aes256-gcm@openssh.com,aes128-gcm@openssh.com,chacha20-poly1305@openssh.com");
            client.setHost("");
            client.setUser("");
            client.setPort(22);
            client.setPassword("");
            client.setTimeout(60);
        } catch (SshException e) {
        }
        client.initializing = false;
	}

	/**
	 * Wraps the checked SshException in RuntimeSshException so callers need not declare it.
	 */
	public String runCommand(String command) {
		try {
			return client.config(command);
		} catch (SshException e) {
			throw new RuntimeSshException(e);
		}
	}

    /**
     * Every event callback forwards to the delegate only when one was given; with the no-argument
     * constructor the listener is null and events are dropped.
     */
    @Override
    public void onStatus(int code, String message) {
        if (listener != null) {
        	listener.onStatus(code, message);
        }
    }

    @Override
    public void onMessage(String source, int code, String message) {
        if (listener != null) {
        	listener.onMessage(source, code, message);
        }
    }

    @Override
    public void onError(int code, String description) {
        if (listener != null) {
        	listener.onError(code, description);
        }
    }

    @Override
    public void onAuthResult(int code, String name, String value, String detail) {
        if (listener != null) {
        	listener.onAuthResult(code, name, value, detail);
        }
    }

    @Override
    public void onChannelInfo(int code, String name, String value, String detail, String extra) {
        if (listener != null) {
        	listener.onChannelInfo(code, name, value, detail, extra);
        }
    }

    @Override
    public void onChannelOpen(int code, String name, String value) {
        if (listener != null) {
        	listener.onChannelOpen(code, name, value);
        }
    }

    @Override
    public void onKeys(String[] keys) {
        if (listener != null) {
        	listener.onKeys(keys);
        }
    }

    @Override
    public void onHostKey(String name, String value, String detail, String[] items, boolean flag) {
        if (listener != null) {
        	listener.onHostKey(name, value, detail, items, flag);
        }
    }

    @Override
    public void onPrompt(byte[] data, String name, String value, String detail, String extra, String text, boolean[] flags) {
        if (listener != null) {
        	listener.onPrompt(data, name, value, detail, extra, text, flags);
        }
    }

    @Override
    public void onDisconnect(String message) {
        if (listener != null) {
        	listener.onDisconnect(message);
        }
    }

    @Override
    public void onRequest(int code, String name, String value, String detail, String[] items) {
        if (listener != null) {
        	listener.onRequest(code, name, value, detail, items);
        }
    }

    @Override
    public void onData(int code, String name, String value, String detail, long position, int length, byte[] data) {
        if (listener != null) {
        	listener.onData(code, name, value, detail, position, length, data);
        }
    }
}
