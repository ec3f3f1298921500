/*
 * Keeps string properties in a case-insensitive map, with their names in first-set order, and
 * typed options keyed by ConnectionOption. Properties come from a map or from a parsed connection
 * string. getProperty falls back to defaults built lazily, once, from ConnectionPropertyCatalog's
 * flat table. getColumns opens a separate MySqlDataContext on these properties and disconnects it
 * even when the read fails.
 */
package LordeFen;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The connection's properties, by case-insensitive name; unset ones fall back to ConnectionPropertyCatalog's default.
public class ConnectionProperties3 {
  /**
   * Group 1 is the key, with no = or ;. Group 2 is either a value quoted with a matching quote
   * that ends at ; or at the end, or else everything up to the next ;. So Password='a;b';Port=3306
   * yields a;b and 3306.
   */
  private static final Pattern PART = Pattern.compile("([^=;]+)=\\s*((['\"]).*?\\3(?=\\s*(;|$))|[^;]*)");
  private static Map<String, String> defaults;
  private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
  private final List<String> names = new ArrayList<String>();
  private final Map<ConnectionOption, Object> options = new EnumMap<ConnectionOption, Object>(ConnectionOption.class);
  private QueryLogger log;

  public ConnectionProperties3(Map<String, String> properties) {
    for (Map.Entry<String, String> e : properties.entrySet()) {
      setProperty(e.getKey(), e.getValue());
    }
  }

  // Reads "Key=Value;Key2=Value2"; a value may be quoted with ' or ".
  public ConnectionProperties3(String connectionString) {
    this(parse(connectionString));
  }

  private static Map<String, String> parse(String s) {
    Map<String, String> map = new LinkedHashMap<String, String>();
    Matcher part = PART.matcher(s);
    while (part.find()) {
      // Keys that are blank after trimming are skipped.
      if (!part.group(1).trim().isEmpty()) {
        String v = part.group(2).trim();
        // Quotes are stripped only when the trimmed value starts and ends with the same quote
        // character.
        if (v.length() > 1 && (v.charAt(0) == '\'' || v.charAt(0) == '"') && v.charAt(v.length() - 1) == v.charAt(0)) {
          v = v.substring(1, v.length() - 1);
        }
        map.put(part.group(1).trim(), v);
      }
    }
    return map;
  }

  public void setProperty(String name, String value) {
    // The name list grows only on the first set in any letter case, so Port then PORT lists Port
    // once while the value is replaced.
    if (!values.containsKey(name)) {
      names.add(name);
    }
    values.put(name, value);
  }

  public String getProperty(String name) {
    // containsKey, not a null test, so a property explicitly set to null returns null rather than
    // the default.
    return values.containsKey(name) ? values.get(name) : getDefaults().get(name);
  }

  public List<String> getPropertyNames() {
    // Returns the internal list itself, so later setProperty calls show up in it.
    return names;
  }

  public Object getOption(ConnectionOption option) {
    return options.get(option);
  }

  public void setOption(ConnectionOption option, Object value) {
    options.put(option, value);
  }

  public QueryLogger getLog() {
    return log;
  }

  public QueryLogger getLogger() {
    return log;
  }

  public void setLog(QueryLogger log) {
    this.log = log;
  }

  // The columns of a table (e.g. to find its auto-increment column), read on a connection of their own.
  public ColumnDefinition[] getColumns(String catalog, String schema, String table) throws Exception {
    MySqlDataContext context = new MySqlDataContext(this);
    context.connect();
    try {
      return context.getColumns(catalog, schema, table, null);
    } finally {
      context.disconnect();
    }
  }

  /**
   * synchronized so that concurrent first calls build the defaults only once.
   */
  private static synchronized Map<String, String> getDefaults() {
    if (defaults == null) {
      Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
      String[] table = ConnectionPropertyCatalog.INSTANCE.getProperties();
      // The catalog table is read in records of 19 strings, taking the name at offset 0 and the
      // default at offset 3.
      for (int i = 0; i + 3 < table.length; i += 19) {
        map.put(table[i], table[i + 3]);
      }
      defaults = map;
    }
    return defaults;
  }
}
