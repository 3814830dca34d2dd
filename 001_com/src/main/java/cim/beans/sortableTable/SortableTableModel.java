/*
 * A DefaultTableModel whose rows can be sorted by any column: every column reports itself
 * sortable, and sorting reorders the row data in place.
 */
package cim.beans.sortableTable;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class SortableTableModel extends DefaultTableModel implements
        SortableModel {

    public SortableTableModel() {
        super();
    }

    public SortableTableModel(int rowCount, int columnCount) {
        super(rowCount, columnCount);
    }

    public SortableTableModel(Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    public SortableTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public SortableTableModel(Vector columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public SortableTableModel(Vector data, Vector columnNames) {
        super(data, columnNames);
    }

    @Override
    public boolean isColumnSortable(int column) {
        return true;
    }

    @Override
    public void sortByColumn(int column, boolean asc) {
        // Sorts the row Vectors of the data vector by the given column with ColumnComparator,
        // which puts null and non-Comparable cells last in either direction. No table model event
        // is fired here.
        Collections.sort(super.getDataVector(), new ColumnComparator(column,
                asc));
    }
}
