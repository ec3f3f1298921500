package LordeFen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConnectionPropertyTablesTest {
  /**
   * Tables are flat runs of 19 strings per property: field 0 is the name, field 3 the default.
   */
  static String defaultOf(ConnectionPropertyProvider p, String name) {
    String[] t = p.getProperties();
    for (int i = 0; i < t.length; i += 19) if (t[i].equals(name)) return t[i + 3];
    return null;
  }

  @Test
  void everyTableIsFlatWith19FieldsPerProperty() {
    ConnectionPropertyProvider[] all = {ConnectionProperties.INSTANCE, ConnectionPropertyCatalog.INSTANCE,
        ConnectionPropertyDefaults.instance, ConnectionPropertyDefinitions.instance, ConnectionPropertyDefinitions2.INSTANCE,
        ConnectionPropertyMetadata.INSTANCE, ConnectionPropertyTable.INSTANCE, MySqlConnectionProperties.INSTANCE,
        MySqlPropertyDefinitions.instance, MySqlPropertyMetadata2.INSTANCE, MySqlPropertyMetadata3.INSTANCE};
    for (ConnectionPropertyProvider p : all) {
      String[] t = p.getProperties();
      assertEquals(0, t.length % 19, p.getClass().getSimpleName());
      // getProperties must return the same array every time, not a fresh copy.
      assertSame(t, p.getProperties());
      // Field 15 repeats the property name in every row.
      for (int i = 0; i < t.length; i += 19) assertEquals(t[i], t[i + 15], p.getClass().getSimpleName() + " @" + i);
      assertEquals("3306", defaultOf(p, "Port"));
      assertEquals("true", defaultOf(p, "YearIsDateType"));
    }
    // 229 properties of 19 fields each.
    assertEquals(229 * 19, ConnectionPropertyCatalog.INSTANCE.getProperties().length);
    assertEquals("false", defaultOf(ConnectionPropertyCatalog.INSTANCE, "EnsureKeepAlive"));
  }
}
