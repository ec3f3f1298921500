package LordeFen;

// A system table that the host has no rows for.
class EmptyHandler extends SystemTableHandler {
  EmptyHandler(ResultRow[] columns) {
    super(null, columns);
  }

  @Override
  protected void addRows() {
  }
}
