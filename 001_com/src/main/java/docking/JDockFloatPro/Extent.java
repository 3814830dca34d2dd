/*
 * Mutable width and height pair with public fields, both starting at zero.
 */
package docking.JDockFloatPro;

class Extent {
    public int width, height;
}
