package LordeFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class SqlTextTest {
  @Test
  void quoteStringEscapesMySqlSpecialCharacters() {
    StringBuilder sb = new StringBuilder();
    // The input holds quote, backslash, double quote, newline, NUL and Ctrl-Z; each is
    // backslash-escaped (Ctrl-Z as \Z) and the whole is wrapped in single quotes.
    StringEscaper.escapeInto(sb, "a'b\\c\"d\ne\0f\u001a");
    assertEquals("'a\\'b\\\\c\\\"d\\ne\\0f\\Z'", sb.toString());
  }

  @Test
  void qualifiedNameQuotesSetPartsAndDoublesTheQuote() {
    // The null middle part is left out, and a backtick inside a name is doubled.
    assertEquals("`db`.`my``proc`", NamedTable.of("db", null, "my`proc").build().quote('`'));
  }

  @Test
  void parameterFoundByNameIgnoringCaseAndAt() {
    ParameterValues values = new ParameterValues();
    ParameterValue p = new ParameterValue("@Id", 1);
    values.add(p);
    assertSame(p, RandomBytes.findByName(values, "id"));
    assertNull(RandomBytes.findByName(values, "other"));
  }

  @Test
  void dateAloneFormatsAsMidnight() {
    assertEquals("2024-02-29 00:00:00", TemporalValue.parse("2024-02-29").format("yyyy-MM-dd HH:mm:ss"));
    assertEquals("2024-02-29 13:05:00", TemporalValue.parse("2024-02-29 13:05").format("yyyy-MM-dd HH:mm:ss"));
  }
}
