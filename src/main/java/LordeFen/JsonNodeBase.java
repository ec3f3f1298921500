/*
 * A generic node where T is the concrete node type, so the parent and children have the subclass's
 * type. Type, name, value and state are fixed at construction. Only the children list and the
 * parent link change, through addChild.
 */
package LordeFen;

import java.util.Vector;

// A JSON tree node: its type, member name, raw JSON value text, parse state, parent and children.
public abstract class JsonNodeBase<T extends JsonNodeBase<T>> {
  public static final int TYPE_VALUE = JsonTypes.VALUE;
  public static final int TYPE_OBJECT = JsonTypes.OBJECT;
  public static final int TYPE_ARRAY = JsonTypes.ARRAY;
  public static final int DEFAULT_STATE = 0;
  public static final char QUOTE = '"';

  private final int type;
  private final String name;
  private final String value;
  private final int state;
  private final Vector<T> children;
  private T parent;

  protected JsonNodeBase(int type, String name, String value, int state, Vector<T> children) {
    this.type = type;
    this.name = name;
    this.value = value;
    this.state = state;
    // A null children argument gets a fresh empty Vector, so getChildren never returns null.
    this.children = children != null ? children : new Vector<T>();
  }

  public abstract T copy(T source) throws SqlException;

  @SuppressWarnings("unchecked")
  public void addChild(T child) throws SqlException {
    // Sets the child's parent to this node but does not remove the child from a former parent's
    // children.
    children.add(child);
    ((JsonNodeBase<T>) child).parent = (T) this;
  }

  public int getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public int getState() {
    return state;
  }

  public T getParent() {
    return parent;
  }

  public Vector<T> getChildren() {
    return children;
  }

  public T getChild(int index) {
    return children.get(index);
  }

  protected void appendValue(StringBuilder buffer) {
    buffer.append(value == null ? "null" : value);
  }
}
