/*
 * Bare data holder: two scale factors, a ratio and a count.
 */
package docking.JDockFloatPro;

public class Metrics {
    protected float scaleX;
    protected float scaleY;
    protected float ratio;
    protected int count;
}
