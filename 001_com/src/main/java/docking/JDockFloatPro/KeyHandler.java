/*
 * Base key handler whose trigger, press and release hooks all do nothing.
 */
package docking.JDockFloatPro;

import java.awt.event.KeyEvent;

class KeyHandler {
    public void trigger() {
    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {
    }
}
