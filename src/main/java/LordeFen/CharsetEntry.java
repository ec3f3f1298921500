/*
 * Once, at class load, expands a compact text table into a map from collation id to character set
 * name. forCollationId looks up an id, and getJavaName gives back the stored name.
 */
package LordeFen;

import java.util.HashMap;
import java.util.Map;

// The server character set of a collation id (MySQL and MariaDB numbering).
class CharsetEntry {
  /**
   * Comma-separated items, each "id name" or "first-last name" with both ends included; ids that
   * are not listed, such as 17 or 32, have no entry.
   */
  private static final String TABLE = "1 big5,2 latin2,3 dec8,4 cp850,5 latin1,6 hp8,7 koi8r,8 latin1,9 latin2,10 swe7,"
      + "11 ascii,12 ujis,13 sjis,14 cp1251,15 latin1,16 hebrew,18 tis620,19 euckr,20 latin7,21 latin2,22 koi8u,23 cp1251,"
      + "24 gb2312,25 greek,26 cp1250,27 latin2,28 gbk,29 cp1257,30 latin5,31 latin1,33 utf8,34 cp1250,35 ucs2,36 cp866,"
      + "37 keybcs2,40 cp852,41-42 latin7,44 cp1250,45-46 utf8mb4,47-49 latin1,50-52 cp1251,54-55 utf16,56 utf16,57 cp1256,"
      + "58-59 cp1257,60-61 utf32,62 utf16,63 binary,65 ascii,66 cp1250,67 cp1256,68 cp866,69 dec8,70 greek,71 hebrew,72 hp8,"
      + "73 keybcs2,74 koi8r,75 koi8u,76 utf8,77 latin2,78 latin5,79 latin7,80 cp850,81 cp852,82 swe7,83 utf8,84 big5,"
      + "85 euckr,86 gb2312,87 gbk,88 sjis,89 tis620,90 ucs2,91 ujis,94 latin1,95-96 cp932,97-98 eucjpms,99 cp1250,"
      + "101-124 utf16,128-159 ucs2,160-183 utf32,192-223 utf8,224-247 utf8mb4,255-323 utf8mb4,576-578 utf8,608-610 utf8mb4,"
      + "640-642 ucs2,672-674 utf16,736-738 utf32,2048-2303 utf8,2304-2559 utf8mb4,"
      + "2560-2815 ucs2,2816-3071 utf16,3072-3327 utf32";
  private static final Map<Integer, CharsetEntry> ENTRIES = new HashMap<Integer, CharsetEntry>();

  static {
    for (String item : TABLE.split(",")) {
      String[] parts = item.split(" ");
      String[] range = parts[0].split("-");
      // A single id splits into one element, so last equals first; "41-42 latin7" maps both 41 and
      // 42.
      int last = Integer.parseInt(range[range.length - 1]);
      for (int id = Integer.parseInt(range[0]); id <= last; id++) {
        // If two items named the same id, the later one would replace the earlier one.
        ENTRIES.put(id, new CharsetEntry(parts[1]));
      }
    }
  }

  private final String name;

  private CharsetEntry(String name) {
    this.name = name;
  }

  // MariaDB numbers its NO PAD variants as the base collation plus 1024.
  public static CharsetEntry forCollationId(int id) {
    CharsetEntry entry = ENTRIES.get(id);
    // Ids listed directly, such as 2048, are found at once. An unlisted id such as 1069 falls back
    // to 45 and gives utf8mb4. An id with no entry either way gives null.
    return entry == null && id >= 1024 ? ENTRIES.get(id - 1024) : entry;
  }

  // The name under which CharsetMapper's table knows the character set.
  public String getJavaName() {
    return name;
  }
}
