/*
 * Plain record of one docked panel's name, kind, owner, location, size and index.
 */
package docking.JDockFloatPro;

import java.awt.Point;

class DockEntry
{
	protected String name;
	protected int kind;
	protected DockablePanel owner;
	protected Point location;
	protected int size;
	protected int index;
}
