package LordeFen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JsonNodeTest {
  static JsonNode value(String name, String value) throws SqlException {
    return new JsonNode(JsonNode.TYPE_VALUE, name, value);
  }

  @Test
  void printsTreeCompactAndIndentedAndCopiesDeeply() throws Exception {
    JsonNode root = new JsonNode(JsonNode.TYPE_OBJECT);
    // Values are written in JSON form: the quoted "x" is emitted as is, and a null value prints as
    // null.
    root.addChild(value("name", "\"x\""));
    JsonNode list = new JsonNode(JsonNode.TYPE_ARRAY, "list");
    list.addChild(value(null, "1"));
    JsonNode inner = new JsonNode(JsonNode.TYPE_OBJECT);
    inner.addChild(value("k", null));
    list.addChild(inner);
    list.addChild(new JsonNode(JsonNode.TYPE_OBJECT));
    root.addChild(list);
    root.addChild(new JsonNode(JsonNode.TYPE_ARRAY, "e"));
    String json = "{\"name\":\"x\",\"list\":[1,{\"k\":null},{}],\"e\":[]}";
    assertEquals(json, root.format("", false));
    // toString may add spaces, so they are stripped before comparing with the compact form.
    assertEquals(json, root.toString().replace(" ", ""));
    // The indented form uses two spaces per level and CRLF line ends. Empty containers stay on one
    // line.
    assertEquals("{\r\n  \"name\": \"x\",\r\n  \"list\": [\r\n    1,\r\n    {\r\n      \"k\": null\r\n    },\r\n    {}\r\n  ],"
        + "\r\n  \"e\": []\r\n}", root.format("", true));

    // The copy is deep: children are new nodes, and their parents point into the copy.
    JsonNode clone = root.copy(root);
    assertEquals(json, clone.format("", false));
    assertNotSame(inner, clone.getChild(1).getChild(1));
    assertSame(clone.getChild(1), clone.getChild(1).getChild(1).getParent());
  }

  @Test
  void indexedObjectPrintsMembersInKeyOrderAndNeedsNames() throws Exception {
    // The last argument keeps members ordered by key. Equal keys keep their insertion order.
    JsonNode indexed = new JsonNode(JsonNode.TYPE_OBJECT, null, null, JsonNode.DEFAULT_STATE, null, true);
    indexed.addChild(value("b", "2"));
    indexed.addChild(value("a", "1"));
    indexed.addChild(value("b", "3"));
    assertEquals("{\"a\":1,\"b\":2,\"b\":3}", indexed.format("", false));
    assertEquals("{\"a\":1,\"b\":2,\"b\":3}", indexed.copy(indexed).format("", false));
    SqlException e = assertThrows(SqlException.class, () -> indexed.addChild(value(null, "4")));
    // An unnamed member cannot be added to such an object; this fails with error code 327685.
    assertEquals(327685, e.getErrorCode());
  }
}
