package LordeFen;

import java.util.ArrayList;
import java.util.List;

// mysql.user: the session's user, from any host, with every privilege.
class UsersHandler extends SystemTableHandler {
  protected final AccessContext access;

  UsersHandler(AccessContext access, ResultRow[] columns) {
    super(access, columns);
    this.access = access;
  }

  @Override
  protected void addRows() throws Exception {
    addRow(privileges("Host", "%", "User", access.getUser()));
  }

  // The pairs given, and "Y" for each *_priv column.
  protected Object[] privileges(Object... values) {
    List<Object> pairs = new ArrayList<Object>(java.util.Arrays.asList(values));
    for (ResultRow column : columns) {
      if (column.getName().toLowerCase().endsWith("_priv")) {
        pairs.add(column.getName());
        pairs.add("Y");
      }
    }
    return pairs.toArray();
  }
}
