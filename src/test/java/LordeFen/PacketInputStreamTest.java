package LordeFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayDeque;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class PacketInputStreamTest {
  @Test
  void readsEverySourceByteAcrossFillsAndChunksThenEnds() throws Exception {
    byte[] data = new byte[200006];
    // A varying pattern makes any misplaced or repeated byte show up.
    for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + i / 7);
    // Fills of 200000, 5 and 1 bytes add up to all 200006 source bytes.
    ArrayDeque<int[]> fills = new ArrayDeque<>(Arrays.asList(new int[] {0, 200000}, new int[] {200000, 5}, new int[] {200005, 1}));
    PacketInputStream in = new PacketInputStream(q -> {
      int[] f = fills.poll();
      if (f != null) q.put(data, f[0], f[1]);
    });
    byte[] got = new byte[data.length + 10];
    for (int i = 0; i < 3; i++) got[i] = (byte) in.read();
    // A zero-length read returns 0, even at the buffer's end.
    assertEquals(0, in.read(got, got.length, 0));
    assertEquals(150000, in.read(got, 3, 150000));
    // After 3 + 150000 bytes, the 100000-byte request gets the remaining 50003, drawn from all
    // three fills.
    assertEquals(data.length - 150003, in.read(got, 150003, 100000));
    assertArrayEquals(data, Arrays.copyOf(got, data.length));
    assertEquals(-1, in.read());
    assertEquals(-1, in.read(got, 0, 4));
  }
}
