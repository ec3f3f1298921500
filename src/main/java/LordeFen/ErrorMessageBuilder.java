/*
 * create, error, of and unsupported all return a builder holding the message and arguments.
 * newException builds that builder and passes the result to ExceptionFactory.
 */
package LordeFen;

// Builds error infos and messages; ErrorMessages and ErrorBuilder are the same facility under other names.
class ErrorMessageBuilder {
  public static SqlErrorInfo.Builder create(String message, Object... args) {
    return new SqlErrorInfo.Builder().message(message, args);
  }

  public static SqlErrorInfo.Builder error(String message, Object... args) {
    return create(message, args);
  }

  public static SqlErrorInfo.Builder of(String message, Object... args) {
    return create(message, args);
  }

  public static SqlErrorInfo.Builder unsupported(String message, Object... args) {
    return create(message, args);
  }

  public static String text(String message) {
    return message;
  }

  // Replaces {0}, {1}, ... with the arguments.
  public static String format(String message, Object... args) {
    // A null message or null argument array returns the message unchanged.
    if (message == null || args == null) {
      return message;
    }
    String result = message;
    for (int i = 0; i < args.length; i++) {
      // Plain text replacement: format("{0} of {1}", 3, 5) gives "3 of 5"; placeholders with no
      // matching argument stay as they are.
      result = result.replace("{" + i + "}", String.valueOf(args[i]));
    }
    return result;
  }

  public static SqlException newException(String source, String message, Object[] args) {
    return ExceptionFactory.create(create(message, args).build());
  }
}
