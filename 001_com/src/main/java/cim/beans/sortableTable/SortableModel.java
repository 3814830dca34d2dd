/*
 * A table model that reports sortable columns and sorts by one.
 */
package cim.beans.sortableTable;

import javax.swing.table.TableModel;

public interface SortableModel extends TableModel {
    public boolean isColumnSortable(int column);

    public void sortByColumn(int column, boolean asc);
}
