package LordeFen;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Circular buffered output
 */
public class CircularBufferWriter {
	byte[] buffer;
	int writePos;
	int bufferSize = 0;
	int flushPos;
	OutputStream out;
	
	public void setBufferSize(int size) {
		if (buffer == null || bufferSize != size)
			buffer = new byte[size];
		bufferSize = size;
		writePos = 0;
		flushPos = 0;		
	}
	

	public void setOutput(OutputStream out) throws IOException {
		close();
		this.out = out;
	}

	public void close() throws IOException {
		flush();
		out = null;
	}
	
	/**
	 * Resets the write and flush positions to the start of the buffer, unless 'discard' is true.
	 * @param discard if true the positions are left unchanged
	 */
	public void reset(boolean discard) {
		if (!discard) {
			flushPos = 0;
			writePos = 0;	
		}
	}
	
	/**
	 * Flush all buffered data
	 * @throws IOException in case of error in the associated output stream
	 */
	public void flush() throws IOException {
		int length = writePos - flushPos;
		if (length == 0) return;
		out.write(buffer, flushPos, length);
		if (writePos >= bufferSize) {
			writePos = 0;
		}
		flushPos = writePos;
	}
	
	/**
	 * Repeat a run of number of characters inside the buffer
	 * @param distance the distance from current end of the buffer
	 * @param count the number of characters to repeat
	 * @throws IOException in case of error in the associated output stream
	 */
	public void repeat(int distance, int count) throws IOException {
		int position = writePos - distance - 1;
		if (position < 0) position += bufferSize;
		while (count-- != 0) {
			if (position >= bufferSize) position = 0;
			buffer[writePos++] = buffer[position++];
			if (writePos >= bufferSize) {
				flush();
			}
		}
	}

	/**
	 * Write a single byte
	 * @param ch the byte to write
	 * @throws IOException in case of error in the associated output stream
	 */
	public void write(byte ch) throws IOException {
		buffer[writePos++] = ch;
		if (writePos >= bufferSize) {
			flush();
		}
	}

	public byte peek(int distance) {
		int indx = writePos - distance - 1;
		if (indx < 0) indx += bufferSize;
		return buffer[indx];
	}
}
