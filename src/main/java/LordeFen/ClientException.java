/*
 * Checked exception with an optional detail message passed to Exception.
 */
package LordeFen;

public class ClientException extends Exception {
	
	public ClientException() {
	    super();
	}
    
    public ClientException(String s) {
    	super(s);
    }
}
