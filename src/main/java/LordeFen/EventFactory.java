package LordeFen;

class EventFactory {
  /**
   * type is passed to QueryEvent unchanged.
   */
  public static QueryEvent create(Connection2 source, QueryDescriptor query, int type) {
    return new QueryEvent(source, query, type);
  }
}
