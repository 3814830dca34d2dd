/*
 * Paints an 8x8 bevelled triangle for a sort header, using darker and brighter shades of the host
 * component's background. Direction 2 draws it pointing down and direction 1 pointing up. Any
 * other value leaves the area blank but still reserves its size.
 */
package cim.beans.sortableTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SortArrowIcon implements Icon {
    // 2 = ascending, 1 = descending, any other value paints nothing
    protected int direction;

    protected int width = 8;

    protected int height = 8;

    public SortArrowIcon(int direction) {
        this.direction = direction;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color bg = c.getBackground();
        Color light = bg.brighter();
        Color shade = bg.darker();

        int w = width;
        int h = height;
        int m = w / 2;

        // Base along the top edge, apex at bottom centre; both left-hand edges use the darker
        // shade and the right edge the brighter one.
        if (direction == 2) {
            g.setColor(shade);
            g.drawLine(x, y, x + w, y);
            g.drawLine(x, y, x + m, y + h);
            g.setColor(light);
            g.drawLine(x + w, y, x + m, y + h);
        }

        // Apex at top centre, base along the bottom edge; the left side is dark, the base and
        // right side light.
        if (direction == 1) {
            g.setColor(shade);
            g.drawLine(x + m, y, x, y + h);
            g.setColor(light);
            g.drawLine(x, y + h, x + w, y + h);
            g.drawLine(x + m, y, x + w, y + h);
        }
    }
}
