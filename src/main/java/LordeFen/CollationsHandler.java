package LordeFen;

// INFORMATION_SCHEMA.COLLATIONS: the default collation of each character set that CharsetMapper knows.
class CollationsHandler extends SystemTableHandler {
  CollationsHandler(ResultRow[] columns) {
    super(null, columns);
  }

  @Override
  protected void addRows() {
    for (CharsetInfo charset : new CharsetMapper().getCharsets()) {
      addRow("COLLATION_NAME", CharacterSetsHandler.defaultCollation(charset.getServerName()), "CHARACTER_SET_NAME", charset.getServerName(),
          "IS_DEFAULT", "Yes", "IS_COMPILED", "Yes", "SORTLEN", 1);
    }
  }
}
