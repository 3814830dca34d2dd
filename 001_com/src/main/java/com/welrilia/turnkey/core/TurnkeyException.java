package com.welrilia.turnkey.core;

/** Defines an exception thrown by the toolset methods when problems occur in deploying, activating or in operating 
 * on a key, etc.
 *
 */
public class TurnkeyException extends Exception {
	String message=null;
	
	public TurnkeyException (String message) {
		super(message);
		this.message=message;
		}
	
	public TurnkeyException (Exception source) {
		super(source);
		this.message=source.getMessage();
		}
	
	public String getMessage() {
		return message;
		}
}
