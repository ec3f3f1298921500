package LordeFen;

interface QueryLogger {
  void log(int level, LogCategory category, String message);

  // A message of the named component (a system query executor's log name).
  void log(int level, String source, String message);
}
