/*
 * Pairs a server character-set name with a Java charset name and a bytes-per-character figure;
 * matches accepts either name, ignoring case.
 */
package LordeFen;

import java.nio.charset.Charset;

// A server character set and the Java encoding that reads it.
class CharsetInfo {
  private final String serverName;
  private final String javaName;
  private final int codePage;
  private final int maxBytesPerChar;

  CharsetInfo(String serverName, String javaName, int codePage, int maxBytesPerChar) {
    this.serverName = serverName;
    this.javaName = javaName;
    this.codePage = codePage;
    this.maxBytesPerChar = maxBytesPerChar;
  }

  public boolean matches(String name) {
    return serverName.equalsIgnoreCase(name) || javaName.equalsIgnoreCase(name);
  }

  public String getServerName() {
    return serverName;
  }

  public String getEncoding() {
    return javaName;
  }

  public Charset getCharset() {
    // Resolved on each call; Charset.forName throws when Java does not know the name.
    return Charset.forName(javaName);
  }

  public int getMaxBytesPerChar() {
    return maxBytesPerChar;
  }
}
