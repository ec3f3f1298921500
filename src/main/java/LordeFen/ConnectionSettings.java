package LordeFen;

import java.util.Map;

// Connection properties that also give the type mapper for result columns.
public class ConnectionSettings extends ConnectionProperties3 {
  public ConnectionSettings(Map<String, String> properties) {
    super(properties);
  }

  public ConnectionSettings(String connectionString) {
    super(connectionString);
  }

  public TypeMapper getTypeMapper() {
    return new DefaultTypeMapper(this);
  }

  public TypeSizeResolver getTypeResolver() {
    return new DefaultTypeSizeResolver(null);
  }
}
