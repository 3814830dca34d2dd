/*
 * Plain holder pairing a DockablePanel with an Extent and two integers.
 */
package docking.JDockFloatPro;

class ComponentLayout {
    public DockablePanel component;
    public Extent size = new Extent();
    protected int firstValue;
    protected int secondValue;

    public ComponentLayout() {
    }
}
