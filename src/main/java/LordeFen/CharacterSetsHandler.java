/*
 * Builds one row for each CharsetMapper character set when SystemTableHandler asks for rows.
 * defaultCollation also names the collations that CollationsHandler lists.
 */
package LordeFen;

// INFORMATION_SCHEMA.CHARACTER_SETS: the character sets that CharsetMapper knows.
class CharacterSetsHandler extends SystemTableHandler {
  CharacterSetsHandler(ResultRow[] columns) {
    super(null, columns);
  }

  @Override
  protected void addRows() {
    for (CharsetInfo charset : new CharsetMapper().getCharsets()) {
      addRow("CHARACTER_SET_NAME", charset.getServerName(), "DEFAULT_COLLATE_NAME", defaultCollation(charset.getServerName()),
          "DESCRIPTION", charset.getEncoding(), "MAXLEN", charset.getMaxBytesPerChar());
    }
  }

  // The server's default collation of a character set.
  static String defaultCollation(String charset) {
    // The binary set is its own collation, with no language or _ci suffix.
    if ("binary".equals(charset)) {
      return charset;
    }
    // matches tests the whole string, so latin1 gives latin1_swedish_ci, utf8mb4 gives
    // utf8mb4_general_ci, and latin2 falls through to general.
    String language = charset.matches("latin1|dec8|swe7") ? "swedish" : charset.matches("big5|gb2312|gbk") ? "chinese"
        : charset.matches("ujis|sjis|cp932|eucjpms") ? "japanese" : charset.matches("euckr") ? "korean" : charset.matches("tis620") ? "thai"
        : charset.matches("latin5") ? "turkish" : charset.matches("hp8") ? "english" : "general";
    return charset + "_" + language + "_ci";
  }
}
