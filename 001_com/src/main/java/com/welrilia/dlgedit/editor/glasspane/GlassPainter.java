/*
 * Base class for the overlays painted on the editor's glass pane, each of which also receives
 * mouse events and reports through its boolean result whether it consumed them. The static factory
 * create chooses a painter class for an anchor. For OffsetAnchor the choice is made by edge
 * number, and for other anchors by their exact runtime class, through a map filled in the static
 * initializer. Any case without a match falls back to PaintDummy. The painter is built
 * reflectively, and classes are loaded by name and cached in static fields the first time they are
 * needed.
 */
package com.welrilia.dlgedit.editor.glasspane;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.OffsetAnchor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

abstract public class
GlassPainter
        extends JComponent {
    
    /**
     * Maps anchor classes to painter classes. The lookup in create uses anchor.getClass(), so only
     * the exact classes registered below match, not their subclasses.
     */
    private static Map paintClassByAnchor = new HashMap();
    static Class maxPreferredAnchorClass;
    static Class paintMaxPreferredClass;
    static Class sameSizeAnchorClass;
    static Class paintSameSizeClass;
    static Class centeringAnchorClass;
    static Class paintCenteredClass;
    static Class buttonsAnchorClass;
    static Class paintButtonBarClass;
    static Class verticalSpringClass;
    static Class horizontalSpringClass;
    static Class paintDummyClass;
    static Class editorClass;
    static Class componentClass;
    
    static {
        // Each class field is assigned on first use and reused afterwards; a class that cannot be
        // loaded raises NoClassDefFoundError through loadClass and stops this initializer.
        paintClassByAnchor.put(maxPreferredAnchorClass == null
                ? (maxPreferredAnchorClass = loadClass("com.welrilia.dlgedit.layout.MaxPreferredSizeAnchor"))
                : maxPreferredAnchorClass
                ,
                paintMaxPreferredClass == null
                ? (paintMaxPreferredClass = loadClass("com.welrilia.dlgedit.editor.glasspane.PaintMaxPreferred"))
                : paintMaxPreferredClass
                );
        paintClassByAnchor.put(sameSizeAnchorClass == null
                ? (sameSizeAnchorClass = loadClass("com.welrilia.dlgedit.layout.SameSizeAnchor"))
                : sameSizeAnchorClass
                ,
                paintSameSizeClass == null
                ? (paintSameSizeClass = loadClass("com.welrilia.dlgedit.editor.glasspane.PaintSameSize"))
                : paintSameSizeClass
                );
                
            paintClassByAnchor.put(centeringAnchorClass == null
                    ? (centeringAnchorClass = loadClass("com.welrilia.dlgedit.layout.CenteringAnchor"))
                    : centeringAnchorClass
                    ,
                    paintCenteredClass == null
                    ? (paintCenteredClass = loadClass("com.welrilia.dlgedit.editor.glasspane.PaintCentered"))
                    : paintCenteredClass
                    );
                    
            paintClassByAnchor.put(buttonsAnchorClass == null
                    ? (buttonsAnchorClass = loadClass("com.welrilia.dlgedit.layout.ButtonsAnchor"))
                    : buttonsAnchorClass
                    ,
                    paintButtonBarClass == null
                    ? (paintButtonBarClass = loadClass("com.welrilia.dlgedit.editor.glasspane.PaintButtonBar"))
                    : paintButtonBarClass
                    );
                
                }

//---------------------------------------------------------------

    abstract boolean
    mouseClicked(MouseEvent e);
    
    abstract boolean
    mouseDragged(MouseEvent e);
    
    abstract boolean
    mousePressed(MouseEvent e);
    
    abstract boolean
    mouseReleased(MouseEvent e);
    
    public abstract void
    paint(Graphics g);
        
        /**
    @param edge edge index; unknown values throw IllegalArgumentException.
     */
    public static final Color
    edgeColor(int edge) {
        // Edges 1 and 3 are shown in blue, and edges 2, 4, 5 and 6 in an orange-brown (200,125,0);
        // AbstractSpring.getEdgeColor relies on this for its own edge.
        Color result;
        switch (edge) {
            case 1:
            case 3:
                result = Color.blue;
                break;
            case 2:
            case 4:
            case 5:
            case 6:
                result = new Color(200, 125, 0);
                break;
            default:
                throw new IllegalArgumentException("Bad edge name");
        }
        return result;
    } // edgeColor
    
    /** Optional handler for mouse moved.
     Return TRUE if move event was consumed. */
    public boolean
    mouseMoved(Component destComponent, MouseEvent e) {
        // The default consumes nothing; AbstractSpring overrides it to set a crosshair cursor over
        // its hit area.
        boolean result = false;
        return result;
    }
    
    /**
     * Edges 1, 2 and 6 map to VerticalSpring, and edges 3, 4 and 5 to HorizontalSpring. Any other
     * value yields null, which create then replaces with PaintDummy.
     */
    private static Class
    springClassFor(int edge) {
        Class theClass = null;
        switch (edge) {
            case 1:
            case 2:
            case 6:
                theClass = GlassPainter.verticalSpringClass == null
                        ? (GlassPainter.verticalSpringClass = GlassPainter.loadClass("com.welrilia.dlgedit.editor.glasspane.VerticalSpring"))
                                : GlassPainter.verticalSpringClass;
                break;
            case 3:
            case 4:
            case 5:
                theClass = GlassPainter.horizontalSpringClass == null
                        ? (GlassPainter.horizontalSpringClass = GlassPainter.loadClass("com.welrilia.dlgedit.editor.glasspane.HorizontalSpring"))
                                : GlassPainter.horizontalSpringClass;
                break;
            default:
                break;
        }
        return theClass;
    } // springClassFor
    
    static GlassPainter
    create(
            PanelEditor editor,
            Anchor anchor,
            Component bean,
            int edge) {
        
        // A null anchor gets a PaintDummy built with its no-argument constructor, without going
        // through reflection.
        GlassPainter paint = null;
        if (anchor != null) {
            Class clazz = null;
            if (anchor instanceof OffsetAnchor) {
                clazz = springClassFor(edge);
            } else {
                clazz = (Class) paintClassByAnchor.get(anchor.getClass());
            }
            if (clazz == null) {
                clazz = paintDummyClass == null
                        ? (paintDummyClass = loadClass("com.welrilia.dlgedit.editor.glasspane.PaintDummy"))
                                : paintDummyClass;
            }
            // Every painter class must have a public constructor taking exactly (PanelEditor,
            // Component, int); getConstructor finds no other.
            Class[] args =
                    new Class[]{
                        editorClass == null
                            ? (editorClass = loadClass("com.welrilia.dlgedit.editor.PanelEditor"))
                                    : editorClass,
                        componentClass == null
                            ? (componentClass = loadClass("java.awt.Component"))
                                    : componentClass,
                        int.class
                    };
            // The edge is boxed as an Integer, which reflection unwraps to match the int
            // parameter.
            Object[] pargs =
                    new Object[]{
                        editor,
                        bean,
                        new Integer(edge)
                    };
            // A reflection failure is printed and swallowed, and create then returns null, so
            // callers must allow for a null painter.
            try {
                paint =
                        (GlassPainter)
                        clazz.getConstructor(args).newInstance(pargs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            paint = new PaintDummy();
        }
        return paint;
    } // create

//------------------------------------------------------------------------------

    /** Loads a class by name; a missing class is thrown as NoClassDefFoundError. */
    static Class
    loadClass(String className) {
        // Rethrowing as an Error lets callers such as the static initializer use this without
        // declaring checked exceptions; the original exception is kept as the cause.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    } // loadClass
    
} // class GlassPainter
