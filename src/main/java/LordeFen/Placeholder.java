package LordeFen;

// How a parameter reference is written into generated SQL: "@name" by default, or a fixed text such as "?".
class Placeholder {
  public static final Placeholder DEFAULT = new Placeholder(null);
  private String text;

  private Placeholder(String text) {
    this.text = text;
  }

  public Placeholder copy() {
    return new Placeholder(text);
  }

  public void setText(String text) {
    this.text = text;
  }

  String render(String name) {
    return text == null ? "@" + name : text;
  }
}
