/*
 * Resizable object list: data holds the elements in slots 0 to size-1. capacity grows by 10 as
 * soon as size reaches it, so the array always has a free slot for the next add. For example, the
 * tenth add fills the array and it is immediately copied into one of length 20.
 */
package docking.JDockFloatPro;

class GrowArray {
    public Object[] data;
    private int size;
    private int growth = 10;
    protected int capacity = 10;

    public GrowArray() {
        size = 0;
        data = new Object[capacity];
    }

    void add(Object item) {
        data[size] = item;
        ++size;
        if (size == capacity) {
            Object[] temp = new Object[size + growth];
            for (int i = 0; i < size; ++i)
                temp[i] = data[i];
            data = temp;
            capacity += growth;
        }
    }

    void removeAt(int index) {
        if (size == 0 || index > size - 1)
            return;
        for (int i = index; i < size - 1; ++i)
            data[i] = data[i + 1];
        --size;
    }

    /**
     * Returns false when where is past the end, and appends when where equals size. Otherwise size
     * is bumped first, and elements move up one slot, either while copying into a larger array or
     * in place from the end. For example, size 3, insert at 1: slots 2 and 1 move to 3 and 2, then
     * the item goes to 1.
     */
    boolean insert(Object item, int where) {
        if (where > size)
            return false;
        if (where == size) {
            add(item);
            return true;
        }
        ++size;
        if (size == capacity) {
            Object[] temp = new Object[size + growth];
            for (int i = 0; i < where; ++i)
                temp[i] = data[i];
            for (int i = where; i < size; ++i)
                temp[i + 1] = data[i];
            temp[where] = item;
            data = temp;
            capacity += growth;
        }
        else {
            for (int i = size - 1; i > where; --i)
                data[i] = data[i - 1];
            data[where] = item;
        }
        return true;
    }

    int size() {
        return size;
    }

    /**
     * Also restores growth to 10 and replaces the array with a new empty one.
     */
    void reset() {
        capacity = growth = 10;
        size = 0;
        data = new Object[capacity];
    }

}
