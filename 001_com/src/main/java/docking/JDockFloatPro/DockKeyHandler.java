/*
 * Key handler for a SplitterBar: presses go to cancelDragOnKey, trigger cancels the drag outright,
 * and releases do nothing.
 */
package docking.JDockFloatPro;

import java.awt.event.KeyEvent;

class DockKeyHandler extends KeyHandler {
	
	public DockKeyHandler(SplitterBar bar) {
        dock = bar;
    }

    public void keyPressed(KeyEvent event) {
        dock.cancelDragOnKey(event);
    }

    public void trigger() {
        dock.cancelDrag();
    }

    public void keyReleased(KeyEvent event) {
    }

    protected SplitterBar dock;
}
