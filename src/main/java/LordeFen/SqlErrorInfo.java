/*
 * Describes an SQL error by host category, code, message and named string properties. Builder
 * collects these, and its alternate spellings all delegate to category, code, message, property
 * and build, so each setter behaves the same under any of its names.
 */
package LordeFen;

import java.util.LinkedHashMap;
import java.util.Map;

class SqlErrorInfo {
  private final HostType host;
  private final int code;
  private final String message;
  private final Map<String, String> properties;

  /**
   * Leaves the host null and starts with no properties.
   */
  public SqlErrorInfo(int code, String message) {
    this(null, code, message);
  }

  public SqlErrorInfo(HostType host, int code, String message) {
    // A LinkedHashMap keeps properties in insertion order.
    this(host, code, message, new LinkedHashMap<String, String>());
  }

  private SqlErrorInfo(HostType host, int code, String message, Map<String, String> properties) {
    this.host = host;
    this.code = code;
    this.message = message;
    this.properties = properties;
  }

  public HostType getHost() {
    return host;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  /**
   * Null when the property was never set.
   */
  public String getProperty(String name) {
    return properties.get(name);
  }

  // One builder for the error facility; its methods are called under several spellings.
  static class Builder {
    private HostType host;
    /**
     * An unset code stays 0, and an unset host and message stay null.
     */
    private int code;
    private String message;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public Builder category(HostType host) {
      this.host = host;
      return this;
    }

    public Builder source(HostType host) {
      return category(host);
    }

    public Builder host(HostType host) {
      return category(host);
    }

    public Builder withCategory(HostType host) {
      return category(host);
    }

    public Builder code(int code) {
      this.code = code;
      return this;
    }

    public Builder withCode(int code) {
      return code(code);
    }

    public Builder message(String message, Object... args) {
      // Formats with the arguments at once through ErrorMessageBuilder.format; a later call
      // replaces the message.
      this.message = ErrorMessageBuilder.format(message, args);
      return this;
    }

    public Builder withMessage(String message, Object... args) {
      return message(message, args);
    }

    public Builder property(String name, String value) {
      // Setting a name again replaces its value but keeps its first position in the order.
      properties.put(name, value);
      return this;
    }

    public Builder withProperty(String name, String value) {
      return property(name, value);
    }

    public SqlErrorInfo build() {
      // Copies the properties so later builder calls do not change errors already built.
      return new SqlErrorInfo(host, code, message, new LinkedHashMap<String, String>(properties));
    }

    public SqlErrorInfo toErrorInfo() {
      return build();
    }

    public SqlErrorInfo toError() {
      return build();
    }
  }
}
