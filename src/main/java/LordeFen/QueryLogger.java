package LordeFen;

interface QueryLogger {
  void log(int level, LogCategory category, String message);
}
