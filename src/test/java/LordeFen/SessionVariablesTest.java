package LordeFen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SessionVariablesTest {
  @Test
  void globalScopeInAnyCasePicksGlobalMapElseSessionMap() {
    SessionVariables v = new SessionVariables();
    v.globalVars = new VariableMap();
    v.sessionVars = new VariableMap();
    // Matching GLOBAL ignores case, and any other scope, null included, picks the session map.
    assertSame(v.globalVars, v.selectScope("GLOBAL"));
    assertSame(v.globalVars, v.selectScope("global"));
    assertSame(v.sessionVars, v.selectScope("SESSION"));
    assertSame(v.sessionVars, v.selectScope(null));
  }
}
