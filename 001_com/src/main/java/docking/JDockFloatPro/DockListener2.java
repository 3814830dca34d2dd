/*
 * Declares callbacks for docking a panel and for moving it between positions.
 */
package docking.JDockFloatPro;

public interface DockListener2 {

    void onDock(Extent FocusedPanel, int button, EdgeBounds position, boolean peek);

    void onMove(byte oldPosition, DockablePanel currentContainer, byte layoutDirection);

}
