package docking.JDockFloatPro;

import java.awt.event.KeyEvent;

/**
 * KeyForwarder passes key events on to a title bar
 */
class KeyForwarder extends KeyHandler {
	/**
	 * All key traffic goes to this one title bar.
	 */
	protected HeaderBar target;
	
	public KeyForwarder(HeaderBar bar) 
	{
		target = bar;
	}
	
	public void keyPressed(KeyEvent e)
	{
		target.handleKeyPressed(e);
	}
	
	/**
	 * trigger aborts the title bar's drag instead of forwarding a key.
	 */
	public void trigger()
	{
		target.abortDrag();
	}
	
	public void keyReleased(KeyEvent e)
	{
		target.handleKeyReleased(e);
	}
}
