package LordeFen;

import java.io.IOException;

// Turns error infos and causes into SqlException; ExceptionMapper is the same facility under another name.
class ExceptionFactory {
  public static SqlException create(SqlErrorInfo info) {
    return new SqlException(info, null);
  }

  public static SqlException wrap(Throwable cause, SqlErrorInfo info) {
    return new SqlException(info, cause);
  }

  public static SqlException chain(Throwable cause, SqlErrorInfo info) {
    return wrap(cause, info);
  }

  public static SqlException wrap(Throwable cause, HostType host) {
    if (cause instanceof SqlException) {
      return (SqlException) cause;
    }
    return wrap(cause, new SqlErrorInfo(host, 0, OperatingSystemUtil.describe(cause)));
  }

  public static SqlException mapError(SqlErrorInfo info) {
    return create(info);
  }

  // An error of the network layer, or one whose cause is an I/O failure.
  public static boolean isConnectionError(Throwable error) {
    for (Throwable e = error; e != null; e = e.getCause()) {
      if (e instanceof IOException || e instanceof SqlException && ((SqlException) e).getErrorInfo().getHost() == HostType.TCP) {
        return true;
      }
    }
    return false;
  }
}
