/*
 * Renders table header cells with the header's colours, font and border, and puts an arrow icon on
 * the column that a JSortTable reports as sorted. Text sits left of the icon and both are centred.
 * The renderer returns itself, reconfigured for each cell.
 */
package cim.beans.sortableTable;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class SortHeaderRenderer extends DefaultTableCellRenderer {
    /**
     * Paints nothing but still takes 8x8, so unsorted headers keep the same layout as the sorted
     * one.
     */
    public static Icon noSortIcon = new SortArrowIcon(0);

    public static Icon ascendingIcon = new SortArrowIcon(
            2);

    public static Icon descendingIcon = new SortArrowIcon(1);

    public SortHeaderRenderer() {
        setHorizontalTextPosition(SwingConstants.LEFT);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // With any table other than a JSortTable this stays -1, which no column index matches, so
        // every header gets the blank icon.
        int sortColumn = -1;
        boolean ascending = true;
        if (table instanceof JSortTable) {
            JSortTable sortTable = (JSortTable) table;
            sortColumn = sortTable.getSortedColumnIndex();
            ascending = sortTable.isSortedColumnAscending();
        }

        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
        }

        Icon icon = (ascending ? ascendingIcon : descendingIcon);
        setIcon(column == sortColumn ? icon : noSortIcon);
        setText((value == null) ? "" : value.toString());
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
