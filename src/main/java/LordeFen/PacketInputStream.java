package LordeFen;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that serves bytes pulled in chunks from a packet source.
 */
class PacketInputStream extends InputStream {

	private PacketSource source;
	private ByteQueue queue = new ByteQueue();
    private byte[] chunk = new byte[131072];
	private int pos = 0;
	private int limit = 0;

	PacketInputStream(PacketSource source) {
		this.source = source;
	}
	
	@Override
	public int read() throws IOException {
		int ret = -1;
		if (pos >= limit) {
			fill();
			if (limit == 0) return ret;
		}
		ret = (chunk[pos++] & 0xff);
		return ret;
	}

	/**
	 * Reads up to len bytes of data from the input stream into an array of bytes. <p/> {@inheritDoc}
	 */
	@Override
	public int read(byte b[], int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		// Only an empty first byte yields -1; a later empty fill returns the partial count.
		int n = read();
		if (n == -1) {
			return n;
		}
		b[off] = (byte)n;
		int count = 1;
		len --;
		int rem = 0;
		while (len > 0) {
			if (pos >= limit) {
				fill();
				if (limit == 0) return count;
			}
			rem = (len < (limit - pos)) ? len : (limit - pos);
			ArrayUtils.copy(chunk, pos, b, count + off, rem);
			len -= rem;
			pos += rem;
			count += rem;
		}
		return count;
	}

	@Override
	public int available() throws IOException {
		return 0;
	}
	
	/**
	 * Pulls from source only when the queue is empty and moves at most 131072 bytes, leaving the
	 * rest queued; limit stays 0 when nothing arrived, meaning end of stream.
	 */
	void fill() {
		pos = 0;
		limit = 0;
		if (queue.size() <= 0) {
			source.readInto(queue);
		}
		if (queue.size() > 0) {
			limit = queue.size();
			if (limit >= 131072) limit = 131072;
			ArrayUtils.copy(queue.getBuffer(), 0, chunk, 0, limit);
			queue.remove(limit);
		}
	}

	
	
}
