package LordeFen;

abstract class SqlDialect implements Cloneable {
  public abstract String getName();

  public abstract SqlDialect newInstance();
}
