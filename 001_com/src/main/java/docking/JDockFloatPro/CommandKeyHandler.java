/*
 * Key handler for a TabBar: presses go to its handleKey, trigger cancels the bar's drag, and
 * releases are ignored.
 */
package docking.JDockFloatPro;

import java.awt.event.KeyEvent;

class CommandKeyHandler extends KeyHandler {
	 public CommandKeyHandler(TabBar bar) {
	        commands = bar;
	    }

	    public void keyPressed(KeyEvent event) {
	        commands.handleKey(event);
	    }

	    public void trigger() {
	        commands.cancelDrag();
	    }

	    public void keyReleased(KeyEvent event) {
	    }

	    protected TabBar commands;
}
