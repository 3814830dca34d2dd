package cim.beans.sortableTable;

import java.util.Comparator;
import java.util.Vector;

/**
 * Compares two table rows, each a Vector, by the value in one column.
 */
public class ColumnComparator implements Comparator {
    protected int column;

    protected boolean ascending;

    public ColumnComparator(int column, boolean asc) {
        this.column = column;
        ascending = asc;
    }

    @Override
    public int compare(Object one, Object two) {
        if (one instanceof Vector && two instanceof Vector) {
            Vector row1 = (Vector) one;
            Vector row2 = (Vector) two;

            // The column must be below each row's size, or elementAt throws.
            Object oj1 = row1.elementAt(column);
            Object oj2 = row2.elementAt(column);

            if (oj1 instanceof Comparable && oj2 instanceof Comparable) {
                Comparable co1 = (Comparable) oj1;
                Comparable co2 = (Comparable) oj2;
                // For descending order the operands are swapped rather than the result negated.
                return ascending ? co1.compareTo(co2) : co2.compareTo(co1);
            }
            // Cells that are null or not Comparable sort after the others and equal to each other.
            if (oj1 instanceof Comparable) {
                return -1;
            }
            if (oj2 instanceof Comparable) {
                return 1;
            }
            return 0;
        }
        // Rows that are not Vectors compare as 1.
        return 1;
    }
}
