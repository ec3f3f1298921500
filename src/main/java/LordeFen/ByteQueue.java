package LordeFen;

import java.util.Arrays;

// A FIFO of bytes; the queued bytes start at index 0 of getBuffer().
class ByteQueue {
  private byte[] buffer = new byte[1024];
  private int size;

  int size() {
    return size;
  }

  byte[] getBuffer() {
    return buffer;
  }

  void put(byte[] data, int offset, int length) {
    if (size + length > buffer.length) {
      buffer = Arrays.copyOf(buffer, Math.max(size + length, buffer.length * 2));
    }
    System.arraycopy(data, offset, buffer, size, length);
    size += length;
  }

  void remove(int count) {
    System.arraycopy(buffer, count, buffer, 0, size - count);
    size -= count;
  }
}
