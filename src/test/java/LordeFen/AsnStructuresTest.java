package LordeFen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class AsnStructuresTest
{
  /**
   * Writes the length as one byte, so the content must stay under 128 bytes. Longer content would
   * need the DER long form.
   */
  static byte[] tlv(int tag, byte[]... parts)
  {
    ByteArrayOutputStream content = new ByteArrayOutputStream();
    for (byte[] part : parts) {
      content.writeBytes(part);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(tag);
    out.write(content.size());
    out.writeBytes(content.toByteArray());
    return out.toByteArray();
  }

  /**
   * A one-byte INTEGER. The value is cut to its low 8 bits, so only -128..127 encode as
   * themselves.
   */
  static byte[] num(int value)
  {
    return tlv(2, new byte[] {(byte) value});
  }

  static byte[] str(int tag, String text)
  {
    return tlv(tag, text.getBytes(StandardCharsets.UTF_8));
  }

  static AsnTaggedValue parse(byte[] der)
  {
    AsnTaggedValue value = new AsnTaggedValue();
    value.parse(new FrameReader(der));
    return value;
  }

  @Test
  void taggedValueDispatchesOnTag()
  {
    // Context tags [0] to [3] (0xA0 to 0xA3) each fill their own field. A universal tag fills
    // universalValue and leaves the context fields null.
    assertEquals(7, parse(tlv(0xA0, num(7))).context0Value.value);
    assertArrayEquals(new byte[] {1, 2}, parse(tlv(0xA1, tlv(4, new byte[] {1, 2}))).context1Value.value);
    // Under [2], the fields come in the order version, status code, status message, payload.
    ResultSetPacket packet = parse(tlv(0xA2, num(3), num(-1), str(12, "bad"), tlv(4, new byte[] {9}))).context2Value;
    assertEquals(3, packet.header.version);
    assertEquals(-1, packet.status.code);
    assertEquals("bad", packet.status.message);
    assertArrayEquals(new byte[] {9}, packet.payload);
    assertEquals("hi", parse(tlv(0xA3, str(12, "hi"))).context3Value.text);
    AsnTaggedValue other = parse(str(12, "u"));
    // universalValue keeps only the content bytes of the string, not its tag and length.
    assertArrayEquals("u".getBytes(), other.universalValue.value);
    assertNull(other.context0Value);
  }

  @Test
  void resultSetPacketReadsSequenceAndSkipsUnreadFields()
  {
    // A trailing INTEGER after the four known fields must still be consumed, leaving the reader
    // empty.
    FrameReader reader = new FrameReader(tlv(48, num(1), num(0), str(12, ""), tlv(4, new byte[] {5}), num(99)));
    // 48 is the expected outer tag, SEQUENCE.
    new ResultSetPacket().read(reader, 48);
    assertFalse(reader.hasNext());
  }

  @Test
  void resultSetPacket2ReadsWithAndWithoutEntries()
  {
    byte[] inner = tlv(48, num(2), tlv(4, new byte[] {7}), str(12, "info"), tlv(4, new byte[] {8}));
    byte[] entries = tlv(0xA0, tlv(48, tlv(48, num(1), str(12, "a")), tlv(48, num(2), str(12, "b"))));
    ResultSetPacket2 full = new ResultSetPacket2();
    // The bytes after the outer SEQUENCE become the trailer.
    full.readFrom(new FrameReader(concat(tlv(48, inner, entries), tlv(4, new byte[] {6}))));
    assertEquals(2, full.meta.version);
    assertArrayEquals(new byte[] {7}, full.header);
    assertEquals("info", full.info.name);
    // The payload keeps its whole TLV (tag 4, length 1, value 8). The header, by contrast, keeps
    // only its content.
    assertArrayEquals(new byte[] {4, 1, 8}, full.payload);
    assertEquals(2, full.entries.size());
    assertEquals("b", full.entries.get(1).value);
    assertEquals(2, full.entries.get(1).id);
    assertArrayEquals(new byte[] {6}, full.trailer);
    ResultSetPacket2 bare = new ResultSetPacket2();
    // Without the optional [0] block, entries stays null rather than becoming an empty list.
    bare.readFrom(new FrameReader(concat(tlv(48, inner), tlv(4, new byte[] {6}))));
    assertNull(bare.entries);
    assertArrayEquals(new byte[] {6}, bare.trailer);
  }

  @Test
  void protocolFrameReadsVersionHeaderAndBody()
  {
    ProtocolFrame frame = new ProtocolFrame();
    // The body is a SET (49) of OCTET STRINGs. An empty one still counts as an item.
    frame.read(new FrameReader(tlv(48, num(5), tlv(48, num(1), tlv(4, new byte[] {3})), tlv(49, tlv(4, new byte[] {1}), tlv(4, new byte[0])))));
    assertEquals(5, frame.version);
    assertEquals(1, frame.header.type);
    assertArrayEquals(new byte[] {3}, frame.header.id);
    assertEquals(2, frame.body.items.size());
    assertArrayEquals(new byte[] {1}, frame.body.items.get(0));
  }

  @Test
  void compositeFieldRoundTripsAsSequence() throws Exception
  {
    CompositeField field = new CompositeField();
    // Version 300 and a 300-byte body push the outer length past 255, which forces a two-byte
    // long-form length.
    field.headerBlock.version = 300;
    field.bodyBlock.data = new byte[300];
    field.bodyBlock.data[299] = 1;
    field.trailerBlock.text = "end";
    EncodeBuffer buffer = new EncodeBuffer();
    field.encode(buffer);
    byte[] bytes = buffer.toBytes();
    assertEquals(48, bytes[0]);
    // With a two-byte long form, the length sits big-endian in bytes 2 and 3. Tag plus length
    // bytes make a 4-byte header.
    assertEquals(bytes.length, bytes[2] * 256 + (bytes[3] & 0xFF) + 4);
    CompositeField decoded = new CompositeField();
    // decode returns the number of bytes it consumed, here the whole encoding.
    assertEquals(bytes.length, decoded.decode(bytes, 0));
    assertTrue(decoded.complete);
    assertEquals(300, decoded.headerBlock.version);
    assertArrayEquals(field.bodyBlock.data, decoded.bodyBlock.data);
    assertEquals("end", decoded.trailerBlock.text);
  }

  @Test
  void compositeFieldStopsAtFirstIncompleteBlock() throws Exception
  {
    CompositeField field = new CompositeField();
    field.headerBlock.version = 1;
    field.bodyBlock.data = new byte[] {1, 2, 3};
    field.trailerBlock.text = "t";
    EncodeBuffer buffer = new EncodeBuffer();
    field.encode(buffer);
    // 8 bytes hold the whole header block but cut the body block short.
    byte[] cut = Arrays.copyOf(buffer.toBytes(), 8);
    CompositeField decoded = new CompositeField();
    // A sentinel: decoding must stop at the incomplete body and leave the trailer untouched.
    decoded.trailerBlock.text = "unset";
    decoded.decode(cut, 0);
    assertEquals(1, decoded.headerBlock.version);
    assertFalse(decoded.bodyBlock.complete);
    assertEquals("unset", decoded.trailerBlock.text);
    assertFalse(decoded.complete);
  }

  static byte[] concat(byte[] a, byte[] b)
  {
    byte[] out = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, out, a.length, b.length);
    return out;
  }
}
