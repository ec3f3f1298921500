package LordeFen;

class SessionVariables {
	public boolean sessionScopeFlag;
	public boolean globalScopeFlag;


	public VariableMap globalVars;
	public VariableMap sessionVars;
	
	public StatusVariables statusVars;
	public CharsetVariables charsetVars;
	public CollationVariables collationVars;
	
	public VariableMap selectScope(String scope) {
        VariableMap _sessionVariables = null;
        
        if (scope != null) {
			if (scope.equalsIgnoreCase("GLOBAL")){
				_sessionVariables = this.globalVars;
			}else{
				_sessionVariables = this.sessionVars;
			}
		} else {
            _sessionVariables = this.sessionVars;
        }
		
		return _sessionVariables;
    }
	
	public static byte[] EMPTY_BYTES = null;

}
