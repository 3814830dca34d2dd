package cim.beans.sortableTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A table that sorts its SortableModel by a click on a column header. A second click on the same
 * column reverses the order. The header shows the sort arrow through SortHeaderRenderer.
 */
public class JSortTable extends JTable {
    /** The sorted column as the view shows it, -1 when none. */
    protected int sortedColumnIndex = -1;

    protected boolean sortedColumnAscending = true;

    public JSortTable() {
        super();
        initSortHeader();
    }

    private void initSortHeader() {
        JTableHeader header = getTableHeader();
        header.setDefaultRenderer(new SortHeaderRenderer());
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                sortByHeaderClick(event);
            }
        });
    }

    public int getSortedColumnIndex() {
        return sortedColumnIndex;
    }

    public boolean isSortedColumnAscending() {
        return sortedColumnAscending;
    }

    private void sortByHeaderClick(MouseEvent event) {
        int index = getColumnModel().getColumnIndexAtX(event.getX());
        if (index < 0 || !(getModel() instanceof SortableModel)) {
            return;
        }
        SortableModel model = (SortableModel) getModel();
        int modelIndex = convertColumnIndexToModel(index);
        if (!model.isColumnSortable(modelIndex)) {
            return;
        }
        sortedColumnAscending = (index == sortedColumnIndex) ? !sortedColumnAscending : true;
        sortedColumnIndex = index;
        clearSelection();
        // The model sorts its rows in place and fires no event, so the table is repainted here.
        model.sortByColumn(modelIndex, sortedColumnAscending);
        getTableHeader().repaint();
        repaint();
    }
}
