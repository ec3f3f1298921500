package LordeFen;

// The handler of a system table that the host registers by its name; the host gives its rows.
abstract class RegisteredHandler extends SystemTableHandler {
  RegisteredHandler(HostContext host, ResultRow[] columns) {
    super(host, columns);
  }
}
