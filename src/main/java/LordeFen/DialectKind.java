package LordeFen;

// The SQL dialects and the features of their text.
enum DialectKind {
  MYSQL(DialectKind.BACKQUOTES | DialectKind.LIMIT | DialectKind.ROLLUP);

  // Identifiers in `...` (else "..."), LIMIT [offset,] rows (else OFFSET/FETCH), GROUP BY ... WITH ROLLUP (else ROLLUP(...)).
  static final int BACKQUOTES = 1;
  static final int LIMIT = 2;
  static final int ROLLUP = 4;

  private final int features;

  DialectKind(int features) {
    this.features = features;
  }

  public int getFeatures() {
    return features;
  }
}
