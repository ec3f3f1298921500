package LordeFen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlTokenTest {
  @Test
  void scannerReadsEachTokenKind() {
    // Both '' and \' give a quote inside a string, and `` gives one backtick. "7.x" splits into
    // number, dot and identifier, and "2e" without exponent digits stops at 2.
    TokenScanner s = new TokenScanner(" {CALL 'it''s\\n\\'x' `a``b`.\"c\" @v, @@g 1.5e3 7.x 2e}");
    String[] expected = {"SYMBOL {", "IDENTIFIER CALL", "STRING it's\n'x", "IDENTIFIER a`b", "SYMBOL .", "IDENTIFIER c",
        "VARIABLE @v", "SYMBOL ,", "VARIABLE @@g", "NUMBER 1.5e3", "NUMBER 7", "SYMBOL .", "IDENTIFIER x", "NUMBER 2",
        "IDENTIFIER e", "SYMBOL }"};
    // peek does not consume, so the loop still starts at "{".
    assertTrue(s.peek().matches("{"));
    for (String e : expected) {
      assertTrue(s.hasRemaining());
      LiteralToken t = s.advance();
      assertEquals(e, t.getType() + " " + t.getValue());
    }
    assertFalse(s.hasRemaining());
    // Past the end, advance gives an EOF token and peek gives empty text rather than throwing.
    assertEquals(TokenType.EOF, s.advance().getType());
    assertEquals("", s.peek().asString(""));

    LiteralToken v = new TokenScanner("@Id").advance();
    assertTrue(v.isUserVariable());
    assertEquals("Id", v.getName());
    // A string token never matches a keyword; other tokens match ignoring case.
    assertFalse(new LiteralToken(TokenType.STRING, "x").matches("x"));
    assertTrue(new LiteralToken(TokenType.IDENTIFIER, "call").matches("CALL"));
  }

  @Test
  void resultSetHoldsQuotedIdentifierValueAndClonesIt() throws Exception {
    CloneableResultSet rs = new CloneableResultSet(new TokenScanner("TABLE cat.`s``ch`.tbl"), new ValueContext());
    List<LiteralToken> out = new ArrayList<>();
    rs.writeTo(out::add);
    CloneableResultSet copy = (CloneableResultSet) rs.clone();
    copy.writeTo(out::add);

    assertNotSame(rs, copy);
    assertEquals("`cat`.`s``ch`.`tbl`", out.get(0).getValue());
    // The clone writes the same token instance, not a rebuilt one.
    assertSame(out.get(0), out.get(1));
    assertEquals(TokenType.IDENTIFIER, copy.tokenType);

    rs = new CloneableResultSet(new TokenScanner("TABLE sch.tbl x"), null);
    rs.writeTo(out::add);
    assertEquals("`sch`.`tbl`", out.get(2).getValue());
    // A string literal where a table name belongs is rejected.
    assertThrows(IllegalArgumentException.class, () -> new CloneableResultSet(new TokenScanner("TABLE 'x'"), null));
  }
}
