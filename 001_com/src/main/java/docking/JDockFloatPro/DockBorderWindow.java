/*
 * An owned, undecorated window with a 2-pixel empty border that draws a one-pixel outline around
 * itself, leaving a gap where it meets the button given to setTarget. paint reads that button's
 * screen bounds and converts them relative to this window. Mode 1 or 3 breaks the top or bottom
 * line, and any other mode breaks the left or right one. close flushes the owner's toolbars, when
 * an owner is set, before disposing of the window.
 */
package docking.JDockFloatPro;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class DockBorderWindow extends JWindow
{
    protected DockBlockPane owner = null;
    protected FloatingDockPanel.CustButton button = null;
    private byte mode;

    protected DockBorderWindow(Frame parent)
    {
        super(parent);
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setContentPane(panel);
    }

    protected void setTarget(FloatingDockPanel.CustButton btn, byte mode)
    {
        button = btn;
        this.mode = mode;
    }

    protected void close()
    {
        if (owner != null)
            owner.flushToolBars();
        dispose();
    }

    public void paint(Graphics g) {
        super.paint(g);
        int w = getWidth(), h = getHeight();
        EdgeBounds bounds = new EdgeBounds();
        DockLayout.readScreenBounds(button, bounds);
        DockLayout.fromScreenBounds(this, bounds);
        // If the window reaches below the button's bottom, the top line is broken, otherwise the
        // bottom one. With bounds.right 60, the broken line skips x from 60 - BUTTON_SIZE to 58.
        if (mode == 1 || mode == 3) {
            if (h > bounds.bottom) {
                g.drawLine(0, 0, bounds.right - FloatingDockPanel.BUTTON_SIZE, 0);
                g.drawLine(bounds.right - 2, 0, w, 0);
                g.drawLine(0, h - 1, w - 1, h - 1);
            } else {
                g.drawLine(0, h - 1, bounds.right - FloatingDockPanel.BUTTON_SIZE, h - 1);
                g.drawLine(bounds.right - 2, h - 1, w, h - 1);
                g.drawLine(0, 0, w - 1, 0);
            }
            g.drawLine(0, 0, 0, h);
            g.drawLine(w - 1, 0, w - 1, h - 1);
        } else {
            // The vertical case works the same way: the left line breaks when the window is wider
            // than bounds.right, otherwise the right line.
            if (w > bounds.right) {
                g.drawLine(0, 0, 0, bounds.bottom - FloatingDockPanel.BUTTON_SIZE);
                g.drawLine(0, bounds.bottom - 2, 0, h);
                g.drawLine(w - 1, 0, w - 1, h - 1);
            } else {
                g.drawLine(w - 1, 0, w - 1, bounds.bottom - FloatingDockPanel.BUTTON_SIZE);
                g.drawLine(w - 1, bounds.bottom - 2, w - 1, h);
                g.drawLine(0, 0, 0, h - 1);
            }
            g.drawLine(0, 0, w - 1, 0);
            g.drawLine(0, h - 1, w - 1, h - 1);
        }
    }
}
