package LordeFen;

// A response of one or more results.
interface ResultStream extends AutoCloseable {
  boolean next() throws SqlException;

  @Override
  void close() throws Exception;
}
