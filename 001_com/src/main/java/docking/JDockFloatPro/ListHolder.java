/*
 * Wrapper owning a single GrowArray, created empty with the holder.
 */
package docking.JDockFloatPro;

class ListHolder {
    public GrowArray items = new GrowArray();

    public ListHolder() { }
}
