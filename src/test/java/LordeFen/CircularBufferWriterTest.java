package LordeFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

class CircularBufferWriterTest {
  @Test
  void writesRepeatsOverlappingRunsAndWrapsAtBufferSize() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    CircularBufferWriter w = new CircularBufferWriter();
    w.setBufferSize(8);
    w.setOutput(out);
    for (byte b : "abc".getBytes()) w.write(b);
    // Distance 1 starts at the second-newest byte 'b', and overlapping copying gives bcbcbc. The
    // first 8 bytes reach out once the 8-byte buffer fills.
    w.repeat(1, 6);
    assertEquals("abcbcbcb", out.toString());
    assertEquals('c', w.peek(0));
    assertEquals('b', w.peek(1));
    w.flush();
    // flush writes the pending ninth byte.
    assertEquals("abcbcbcbc", out.toString());
    assertEquals('b', w.peek(3));
    w.repeat(3, 2);
    w.close();
    assertEquals("abcbcbcbcbc", out.toString());
  }
}
