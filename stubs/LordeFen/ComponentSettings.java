// Stand-in helper: the named-settings table and "Name=Value" / "Name" configuration call shared by the
// stand-ins of the outside components SshClient, ConnectionSession, ByteScanner and CharScanner.
package LordeFen;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

abstract class ComponentSettings
{
  private final Map<String, String> settings = new HashMap<>();

  protected abstract boolean quiet();

  protected abstract void changed(String name, String value);

  protected void set(String name, Object value)
  {
    String text = value instanceof byte[] bytes ? new String(bytes, StandardCharsets.ISO_8859_1) : String.valueOf(value);
    settings.put(name, text);
    if (!quiet()) {
      changed(name, text);
    }
  }

  protected String configure(String setting)
    throws SshException
  {
    int equals = setting.indexOf('=');
    String name = equals < 0 ? setting : setting.substring(0, equals);
    if (!settings.containsKey(name)) {
      throw new SshException("Unknown setting: " + name);
    }
    if (equals >= 0) {
      set(name, setting.substring(equals + 1));
    }
    return settings.get(name);
  }
}
