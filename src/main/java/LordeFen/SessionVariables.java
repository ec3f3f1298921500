/*
 * Holds the global and session variable maps along with status, charset and collation variables,
 * and selects a map by scope name.
 */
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
        VariableMap variables = null;
        
        // "GLOBAL" in any case, such as "global", selects globalVars. null or any other text,
        // "SESSION" included, falls back to sessionVars.
        if (scope != null) {
			if (scope.equalsIgnoreCase("GLOBAL")){
				variables = this.globalVars;
			}else{
				variables = this.sessionVars;
			}
		} else {
            variables = this.sessionVars;
        }
		
		return variables;
    }
	
	public static byte[] EMPTY_BYTES = null;

}
