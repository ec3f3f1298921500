package LordeFen;

// The host as the session's user sees it: the user and the databases it may use.
interface AccessContext extends HostContext {
  String getUser();
}
