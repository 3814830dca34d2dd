/*
 * An owned, undecorated window whose content pane is a BorderPanel built from the given index;
 * setExpanded casts the pane back and forwards its flag to setHighlighted.
 */
package docking.JDockFloatPro;

import javax.swing.JFrame;
import javax.swing.JWindow;

class FloatWindow extends JWindow {
    protected int index;

    protected void setExpanded(boolean small) {
        BorderPanel panel = (BorderPanel) getContentPane();
        panel.setHighlighted(small);
    }

    FloatWindow(JFrame frame, int where) {
        super(frame);
        index = where;
        setContentPane(new BorderPanel(where));
    }
}
