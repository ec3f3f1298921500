/*
 * Keeps per-connection character-set settings next to one static table of known charsets that
 * every instance shares. The first reset that finds the table empty fills it under the static
 * lock. Each reset then looks up the latin1 and utf8 entries again and empties the name lists. A
 * collation index becomes a Java encoding name through the local collation lists or CharsetEntry,
 * and findCharset turns that name into a CharsetInfo by scanning the table in registration order.
 * Changes made by setDefaultCharset and setUtf8Charset last only until the next reset or close.
 */
package LordeFen;

import java.nio.charset.Charset;
import java.util.Vector;

public class CharsetMapper
{
  private PacketStream owner;
  private int maxCharLength;
  private int collationId;
  private StringBuilderUtil serverCharset = new StringBuilderUtil();
  private StringBuilderUtil javaEncoding = new StringBuilderUtil();
  /**
   * Static, so one table serves every instance; the one-time fill, findCharset and getCharsets all
   * go through the static lock.
   */
  private static Vector<CharsetInfo> charsetTable = new Vector<>();
  private CharsetInfo defaultCharset;
  private CharsetInfo utf8Charset;
  private boolean noBackslashEscapes;
  private boolean useSessionCharset;
  private static Object lock = new Object();
  /**
   * serverNames and javaNames are parallel lists, where index i of one pairs with index i of the
   * other, because registerMapping always adds to both together.
   */
  private NameList serverNames = new NameList();
  private NameList javaNames = new NameList();
  /**
   * collationIds and collationNames are also parallel; getJavaEncodingForCollation searches them
   * before CharsetEntry, and reset empties both.
   */
  private NameList collationIds = new NameList();
  private NameList collationNames = new NameList();
  
  private TimeZoneResolver timeZoneResolver;
  private int capabilities;
  private boolean mapBlobTypes;
  
  public CharsetMapper()
  {
    reset();
  }
  
  void reset()
  {
    owner = null;
    maxCharLength = 0;
    collationId = 0;
    serverCharset.clear();
    synchronized (lock)
    {
      // Only an empty table is filled, so later resets and new instances reuse the registered
      // entries rather than adding duplicates.
      if (charsetTable.size() == 0)
      {
        // Arguments are server name, Java name, code page and mblen, as registerCharset hands them
        // to CharsetInfo. Several server names share one Java name, e.g. cp1251, cp1251cias and
        // cp1251csas all give windows-1251.
        registerCharset("latin1", "latin1", 1252, 1);
        registerCharset("ascii", "us-ascii", 20127, 1);
        registerCharset("big5", "big5", 950, 2);
        registerCharset("binary", "iso-8859-1", 20127, 1);
        registerCharset("cp1250", "windows-1250", 1250, 1);
        registerCharset("cp1251", "windows-1251", 1251, 1);
        registerCharset("cp1251cias", "windows-1251", 1251, 1);
        registerCharset("cp1251csas", "windows-1251", 1251, 1);
        registerCharset("cp1256", "cp1256", 1256, 1);
        registerCharset("cp1257", "windows-1257", 1257, 1);
        registerCharset("cp850", "ibm850", 850, 1);
        registerCharset("cp852", "ibm852", 852, 1);
        registerCharset("cp866", "cp866", 866, 1);
        registerCharset("cp932", "sjis", 932, 2);
        registerCharset("croat", "iso-8859-2", 28592, 1);
        registerCharset("czech", "iso-8859-2", 28592, 1);
        registerCharset("danish", "iso-8859-1", 1252, 1);
        registerCharset("dec8", "latin1", 1252, 1);
        registerCharset("dos", "ibm437", 437, 1);
        registerCharset("estonia", "iso-8859-13", 28603, 1);
        registerCharset("euc_kr", "euc-kr", 51949, 1);
        registerCharset("eucjpms", "EUC-JP", 51932, 3);
        registerCharset("euckr", "euc-kr", 51949, 2);
        registerCharset("gb2312", "gb2312", 936, 2);
        registerCharset("gbk", "gb2312", 936, 2);
        registerCharset("german1", "iso-8859-1", 1252, 1);
        registerCharset("greek", "greek", 28597, 1);
        registerCharset("hebrew", "hebrew", 28598, 1);
        registerCharset("hp8", "latin1", 1252, 1);
        registerCharset("hungarian", "iso-8859-2", 28592, 1);
        registerCharset("keybcs2", "latin1", 1252, 1);
        registerCharset("koi8_ru", "koi8-u", 21866, 1);
        registerCharset("koi8r", "koi8-u", 21866, 1);
        registerCharset("koi8u", "koi8-u", 21866, 1);
        registerCharset("latin1_de", "iso-8859-1", 1252, 1);
        registerCharset("latin2", "latin2", 28592, 1);
        registerCharset("latin3", "latin3", 28593, 1);
        registerCharset("latin4", "latin4", 28594, 1);
        registerCharset("latin5", "latin5", 28599, 1);
        registerCharset("latin7", "iso-8859-7", 28597, 1);
        registerCharset("latvian", "iso-8859-13", 28603, 1);
        registerCharset("latvian1", "iso-8859-13", 28603, 1);
        registerCharset("sjis", "sjis", 932, 2);
        registerCharset("swe7", "latin1", 1252, 1);
        registerCharset("tis620", "windows-874", 874, 1);
        registerCharset("ucs2", "UTF-16BE", 1201, 2);
        registerCharset("ujis", "EUC-JP", 51932, 3);
        registerCharset("usa7", "us-ascii", 20127, 1);
        registerCharset("utf16", "utf-16BE", 1201, 4);
        registerCharset("utf32", "utf-32BE", 12001, 4);
        registerCharset("utf8", "utf-8", 65001, 3);
        registerCharset("utf8mb3", "utf-8", 65001, 3);
        registerCharset("utf8mb4", "utf-8", 65001, 4);
        registerCharset("win1250", "windows-1250", 1250, 1);
        registerCharset("win1251", "windows-1251", 1251, 1);
        registerCharset("win1251ukr", "windows-1251", 1251, 1);
      }
    }
    // These lookups run after the synchronized block because findCharset takes the lock itself;
    // either result is null if no entry matches the name.
    defaultCharset = findCharset("latin1");
    utf8Charset = findCharset("utf8");
    
    serverNames.clear();
    javaNames.clear();
    collationIds.clear();
    collationNames.clear();
  }
  
  void setConnection(PacketStream connection)
  {
    owner = connection;
  }
  
  PacketStream getConnection()
  {
    return owner;
  }
  
  void setServerCharset(String charset)
  {
    serverCharset.set(charset);
  }
  
  void setJavaEncoding(String encoding)
  {
    javaEncoding.set(encoding);
  }
  
  String getJavaEncoding()
  {
    return javaEncoding.get();
  }
  
  void setCollationId(int id)
  {
    collationId = id;
  }
  
  int getCollationId()
  {
    return collationId;
  }
  
  void setMaxCharLength(int length)
  {
    maxCharLength = length;
  }
  
  int getMaxCharLength()
  {
    return maxCharLength;
  }
  
  /**
   * A null server name is ignored, which keeps both lists the same length; a null javaName is
   * still stored.
   */
  void registerMapping(String serverName, String javaName)
  {
    if (serverName != null)
    {
      serverNames.add(serverName);
      javaNames.add(javaName);
    }
  }
  
  /**
   * Searches the local collation list first, then CharsetEntry.forCollationId. An index found in
   * neither yields "latin1", which getCharsetForCollation then passes to findCharset.
   */
  public String getJavaEncodingForCollation(int collationIndex)
  {
    for (int i = 0; i < collationIds.size(); i++) {
      if (collationIds.getInt(i) == collationIndex) {
        return collationNames.get(i);
      }
    }
    CharsetEntry collationEntry = CharsetEntry.forCollationId(collationIndex);
    if (collationEntry == null) {
      return "latin1";
    }
    return collationEntry.getJavaName();
  }
  
  /**
   * The result is null when the encoding name matches no table entry, because findCharset returns
   * null in that case.
   */
  public CharsetInfo getCharsetForCollation(int collationIndex)
  {
    String javaEncoding = getJavaEncodingForCollation(collationIndex);
    return findCharset(javaEncoding);
  }
  
  public CharsetInfo getCharsetFor(int collationIndex, int fieldType)
  {
    // Field type 245 always maps to the utf8 entry, whatever the collation index.
    if (fieldType == 245) {
      return findCharset("utf8");
    }
    String javaEncoding = getJavaEncodingForCollation(collationIndex);
    return findCharset(javaEncoding);
  }
  
  public void setUtf8Charset(String name)
  {
    utf8Charset = findCharset(name);
  }
  
  public void setNoBackslashEscapes(boolean flag)
  {
    noBackslashEscapes = flag;
  }
  
  public void setUseSessionCharset(boolean flag)
  {
    useSessionCharset = flag;
  }
  
  public boolean isNoBackslashEscapes()
  {
    return noBackslashEscapes;
  }
  
  public boolean isUseSessionCharset()
  {
    return useSessionCharset;
  }
  
  public void setDefaultCharset(String name)
  {
    defaultCharset = findCharset(name);
  }
  
  /**
   * Returns the Java name that registerMapping paired with this server name; a null name, or a
   * negative index meaning not found, gives null.
   */
  public String lookupJavaEncoding(String name)
  {
    if (name != null)
    {
      int index = serverNames.indexOf(name);
      if (index > -1) {
        return javaNames.get(index);
      }
    }
    return null;
  }
  
  public TimeZoneResolver getTimeZoneResolver()
  {
    return timeZoneResolver;
  }
  
  public void setTimeZoneResolver(TimeZoneResolver resolver)
  {
    timeZoneResolver = resolver;
  }
  
  public CharsetInfo getDefaultCharset()
  {
    return defaultCharset;
  }
  
  public Charset getCharset()
    throws Exception
  {
    // Falls back to the JVM's ISO-8859-1 charset when no default entry was resolved.
    if (defaultCharset == null) {
      return Charset.forName("iso-8859-1");
    }
    return defaultCharset.getCharset();
  }
  
  public Charset getUtf8Charset()
    throws Exception
  {
    // Same fallback for UTF-8 when the utf8 entry is missing.
    if (utf8Charset == null) {
      return Charset.forName("UTF-8");
    }
    return utf8Charset.getCharset();
  }
  
  /**
   * Close only resets, so the connection, lengths, collation id and mappings are cleared while the
   * static table stays.
   */
  public void close()
  {
    reset();
  }
  
  /**
   * Called only from reset, while the lock is held and the table is empty.
   */
  private void registerCharset(String server, String java, int codePage, int mblen)
  {
    CharsetInfo charset = new CharsetInfo(server, java, codePage, mblen);
    charsetTable.add(charset);
  }
  
  /**
   * Linear scan under the lock; the first entry, in registration order, for which matches(name) is
   * true is returned.
   */
  private CharsetInfo findCharset(String name)
  {
    synchronized (lock)
    {
      for (int i = 0; i < charsetTable.size(); i++)
      {
        CharsetInfo charset = charsetTable.get(i);
        if (charset.matches(name)) {
          return charset;
        }
      }
      return null;
    }
  }

  // The character sets that the table knows.
  java.util.List<CharsetInfo> getCharsets()
  {
    // Copies the table under the lock, so callers can iterate it without holding the lock.
    synchronized (lock)
    {
      return new java.util.ArrayList<CharsetInfo>(charsetTable);
    }
  }

  int getCapabilities()
  {
    return capabilities;
  }
  
  void setCapabilities(int flags)
  {
    capabilities = flags;
  }
  
  // Whether TINYBLOB columns read as VARBINARY.
  boolean mapsBlobTypes()
  {
    return mapBlobTypes;
  }
  
  void setMapBlobTypes(boolean flag)
  {
    mapBlobTypes = flag;
  }
  
  java.util.TimeZone getTimeZone()
  {
    // Null when no resolver is set.
    return timeZoneResolver == null ? null : timeZoneResolver.getTimeZone();
  }
  
  String getEncoding()
  {
    return getJavaEncoding();
  }
  
  CharsetInfo getCharsetInfo(int collationIndex, int fieldType)
  {
    return getCharsetFor(collationIndex, fieldType);
  }
}
