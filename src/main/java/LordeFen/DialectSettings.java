package LordeFen;

// The settings a dialect writes SQL text with: its features (DialectKind flags).
class DialectSettings {
  private int features;

  public int getFeatures() {
    return features;
  }

  public void setFeatures(int features) {
    this.features = features;
  }
}
