/*
 * A checked exception built around an SqlErrorInfo, whose message becomes the exception message
 * and whose code and properties supply the error code and SQL state.
 */
package LordeFen;

public class SqlException extends Exception {
  private final SqlErrorInfo errorInfo;

  /**
   * Always builds a DATA_SOURCE error with code 0 and no cause.
   */
  public SqlException(String source, String message) {
    this(new SqlErrorInfo(HostType.DATA_SOURCE, 0, message), null);
  }

  SqlException(SqlErrorInfo errorInfo, Throwable cause) {
    super(errorInfo.getMessage(), cause);
    this.errorInfo = errorInfo;
  }

  SqlErrorInfo getErrorInfo() {
    return errorInfo;
  }

  public int getErrorCode() {
    return errorInfo.getCode();
  }

  public String getSqlState() {
    return errorInfo.getProperty("exception.server_sqlstate");
  }
}
