/*
 * Turns a component's JavaBeans properties into a two-column table of display names and current
 * values, and writes edits back to the component. The constructor introspects the component's
 * class, keeps the properties that pass its filter and sorts them with PropertyComparator. It then
 * fills three arrays indexed by row: descriptors, the values read from the getters, and cells with
 * the display name and value text. setValueAt converts the edited value to the property's type and
 * calls the setter. It also records an undoable PropertyChangeEdit with the active PanelEditor and
 * refreshes the layout. clear resets all state so the table shows no rows.
 */
package com.welrilia.dlgedit.editor.properties;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.undo.PropertyChangeEdit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Model which takes a bean, figures out its properties, and allows modification of them
 */
class PropertyTableModel extends AbstractTableModel
{
    // Our current component 
    private Component component;
    
    // Cell contents
    protected String[][] cells;

    // Values
    protected Object[]        values;

    // Descriptors
    protected PropertyDescriptor[] descriptors;

    // Informations
    protected int rowCount    = 0;

    // list of properties
    protected Vector properties;

    // Default constructor
    public PropertyTableModel()
    {
        // Leaves an empty model with zero rows; values and descriptors stay null as well.
        rowCount    = 0;
        properties  = null;
        cells       = null;
        component      = null;
    }

  // Property names excluded from the table
  private static String[] excludedNames = {
    "actionCommand",
    "alignmentX",
    "alignmentY",
    "borderPainted",
    "debugGraphicsOptions",
    "doubleBuffered",
    "focusPainted",
    "multiClickThreshold",
    "requestFocusEnabled",
    "rolloverEnabled",
  };
  /**
   * Set form of the names above, used by the filter test in the constructor.
   */
  private static Set excludedNameSet = new HashSet(Arrays.asList(excludedNames));

    // Constructor
    public PropertyTableModel(JTable aTable, Component aBean)
    {
        component = aBean;

        try {
            // Exceptions from introspection or from building the rows go to the outer catch.
            BeanInfo info = Introspector.getBeanInfo(component.getClass());
            info.getBeanDescriptor();
            PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
            // This holds the full descriptor count for now; it becomes the filtered count after
            // sorting.
            rowCount = descriptors.length;

            // populate the list
            properties = new Vector(rowCount);

            for (int i = 0; i < rowCount; i++)
            {

                // A property is listed only if it is not excluded by name, not hidden, has both
                // getter and setter, is not flagged "transient" (not saved), and has an editor,
                // either its own or one registered for its type. Since Java 7 the Introspector
                // flags font, foreground and background of java.awt.Component transient too, yet
                // the panel file saves them (the encoder's Component delegate writes them).
                if (!excludedNameSet.contains(descriptors[i].getName())
                       && !descriptors[i].isHidden()
                       && descriptors[i].getWriteMethod() != null
                       && descriptors[i].getReadMethod() != null
                       && (!Boolean.TRUE.equals(descriptors[i].getValue("transient"))
                           || descriptors[i].getReadMethod().getDeclaringClass() == Component.class)
                       && (descriptors[i].getPropertyEditorClass() != null
                           || PropertyEditorManager.findEditor(descriptors[i].getPropertyType()) != null))
                {
                    properties.add(descriptors[i]);
                }
            }

            // Sort order: name, text and title come first, then preferred, expert and remaining
            // properties. Each group is alphabetical by display name, ignoring case.
            Collections.sort(properties,
                             new PropertyComparator());

            rowCount = properties.size();

            // Initialize instance variables
            cells       = new String[rowCount][2];
            // values, descriptors and cells share row indexes, so a row's name, value and
            // descriptor always stay together.
            values = new Object[rowCount];

            this.descriptors = new PropertyDescriptor[rowCount];

            for (int i = 0; i < rowCount; i++)
            {
                PropertyDescriptor p = (PropertyDescriptor) properties.elementAt(i);

                this.descriptors[i] = p;

                String key = p.getDisplayName();
                cells[i][0] = key;
                Method m = p.getReadMethod();

                // Only a no-argument getter can be called here; any other read method makes the
                // row show error.
                if (m != null && m.getParameterTypes().length == 0)
                {
                    try
                    {
                        // values
                        Object ovalue = m.invoke(component,
                                                 null);
                        // The raw object goes into values for the renderer and editor, and its
                        // text goes into cells.
                        cells[i][1] = formatValue(ovalue);
                        values[i]   = ovalue;
                    }
                    catch (Exception e)
                    {
                        // A getter that throws leaves values[i] null and the cell text error; the
                        // remaining rows still load.
                        e.printStackTrace();
                        cells[i][1] = "error";
                    }
                }
                else
                {
                    cells[i][1] = "error";
                }
            }
        }
        catch (Exception e)
        {
            // Introspection failures are shown in a warning dialog instead of being thrown to the
            // caller.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                                          "Error: " + e.toString(),
                                          "Warning",
                                          JOptionPane.WARNING_MESSAGE);
        }
    }

    //
    // Clears Everything
    //
    void clear()
    {
        // With zero rows, getValueAt, getDescriptor and setValueAt treat every row index as out of
        // range.
        rowCount    = 0;
        properties  = null;
        cells       = null;
        values      = null;
        descriptors = null;
        component      = null;
    }

    //
    // Set Property Value
    //
    public void setPropertyValue(String key,
                                 Object v)
    {
        // Finds the row by display name, not by property name. The first match is updated and
        // column 1 is redrawn, and an unknown key changes nothing. The component's setter is not
        // called here.
        for (int i = 0; i < rowCount; i++)
        {
            if (key.equals(cells[i][0]))
            {
                this.cells[i][1] = formatValue(v);
                values[i]        = v;
                fireTableCellUpdated(i,
                                     1);
                break;
            }
        }
    }

    /**
     * The bean whose properties are shown, null after clear.
     */
    public Component getTarget()
    {
        // Returns the same field as getComponent.
        return component;
    }

    //
    // Required - from AbstractTableModel                               -
    //
    public int getRowCount()
    {
        return rowCount;
    }

    //
    // Required - from AbstractTableModel                               -
    //
    public int getColumnCount()
    {
        return 2;
    }

    //
    // Required - from AbstractTableModel                               -
    //
    public String getColumnName(int col)
    {
        return col == 0 ? "Property" : "Value";
    }

    //
    // Required - from AbstractTableModel                               -
    //
    public boolean isCellEditable(int row,
                                  int col)
    {
        // Only the value column can be edited.
        return col == 1;
    }

    //
    // Required - from AbstractTableModel                               -
    //
    public Object getValueAt(int row,
                             int col)
    {
        // Out-of-range rows, including any row after clear, read as empty text.
        if (row < 0 || row >= getRowCount())
        {
            return "";
        }

        switch (col)
        {
            case 0 :

                return descriptors[row].getDisplayName();

            case 1 :
                // Returns the raw value, not the formatted text, so editors and renderers receive
                // the real type.
                return values[row];

            default :
                return "";
        }
    }

    public PropertyDescriptor getDescriptor(int row)
    {
        if (row < 0 || row >= getRowCount())
        {
            // Rows outside the table have no descriptor.
            return null;
        }

        return descriptors[row];
    }

    //
    // Required - from AbstractTableModel                               -
    //
    public void setValueAt(Object aValue,
                           int row,
                           int col)
    {
        if (row < 0 || row >= getRowCount())
        {
            return;
        }

        String v = null;

        // A null edit leaves v null; parseValue turns that into null, so the edit is dropped.
        if (aValue != null)
        {
            v = aValue.toString();
        }

        PropertyDescriptor p    = (PropertyDescriptor) properties.elementAt(row);
        Class              t    = p.getPropertyType();
        Object             ov   = null;
        Object             nv   = null;

        if(aValue instanceof Font  ){
          // Fonts skip text parsing; a new Font is built from the edited font's attributes.
          nv = new Font(((Font)aValue).getAttributes());
        }
        else nv = parseValue(v,t);

        // Other values go through their text form. Types that parseValue does not handle, or text
        // it cannot parse, give null, and the edit is dropped.
        if (nv == null)
        {
            return;
        }

        Method m = p.getWriteMethod();
        Method r = p.getReadMethod();

        // is there a write method?
        if (m != null && m.getParameterTypes().length == 1)
        {
            // something changed, added to undo edit queue
            try
            {
                // The old value is read before the setter runs so the undo entry can restore it.
                Object o = r.invoke(component,
                                    null);

                // The comparison is by reference, so an equal but separate object still counts as
                // a change.
                if (o == nv)
                {
                    return;
                }

                m.invoke(component,
                         new Object[] { nv });

                // Without an active panel editor the setter has already run, but no undo entry,
                // relayout or change notice follows.
                PanelEditor editor = PanelEditor.getActiveEditor();

                if (editor == null)
                {
                    return;
                }

                // Holds the component, descriptor, old value and new value so the change can be
                // undone and redone.
                PropertyChangeEdit edit = new PropertyChangeEdit(editor,
                                                   component,
                                                   p,
                                                   o,
                                                   nv);

                editor.getUndoManager().addEdit(edit);

                // Hands the component's bounds after the change back to the editor, then lays it
                // out and repaints it.
                editor.setBeanBounds(component,component.getBounds());
                editor.doLayout();
                editor.repaint();

                component.repaint();
                
                // Tells the frame's layout options that this panel changed.
                DlgEdit.getInstance().getFrame().getLayoutOptions().firePanelChanged(editor);
            }
            catch (Exception ex)
            {
                // Any failure in the getter, setter or undo steps is printed and shown in a
                // dialog, and the row's cached text and value are left as they were.
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null,
                                              "Error: " + ex.toString(),
                                              "Warning",
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }

            // The cell keeps the text as it was entered, not formatValue of the new value; for a
            // font this is the font's toString text.
            this.cells[row][1] = v;
            values[row]        = nv;
        }
    }

    //
    // number format
    //
    public String formatValue(Object v)
    {
        if (v == null)
        {
            return "null";
        }

        // A Dimension gives width,height, for example 640,480.
        if (v instanceof Dimension)
        {
            Dimension d = (Dimension) v;

            return new StringBuffer().append("").append(d.width).append(",").append(d.height).toString();
        }
        else if (v instanceof Insets)
        {
            Insets i = (Insets) v;

            // Insets are written left,top,right,bottom, an order that parseValue maps back.
            return new StringBuffer().append("").append(i.left).append(",").append(i.top).append(",").append(i.right).append(",").append(i.bottom).toString();
        }
        else if (v instanceof Rectangle)
        {
            Rectangle r = (Rectangle) v;

            return new StringBuffer().append("").append(r.x).append(",").append(r.y).append(",").append(r.width).append(",").append(r.height).toString();
        }
        else if (v instanceof Color)
        {
            Color c = (Color) v;

            // Only red, green and blue are written and alpha is dropped, so pure red gives
            // 255,0,0.
            return new StringBuffer().append("").append(c.getRed()).append(",").append(c.getGreen()).append(",").append(c.getBlue()).toString();
        }
        else
        {
            return v.toString();
        }
    }

    //
    // parse value for the given type
    //
    public Object parseValue(String s,
                             Class t)
    {
        try
        {
            if (s == null)
            {
                return null;
            }

            // Types are matched by class name; primitive types report names such as int and
            // boolean.
            String tname = t.getName();

            if (tname.equals("java.lang.String"))
            {
                return s;
            }
            else if (tname.equals("int"))
            {
                // Text that is not a number throws, and the catch below turns that into null.
                return new Integer(s);
            }
            else if (tname.equals("long"))
            {
                return new Long(s);
            }
            else if (tname.equals("float"))
            {
                return new Float(s);
            }
            else if (tname.equals("double"))
            {
                return new Double(s);
            }
            else if (tname.equals("boolean"))
            {
                // Any text other than true, in any letter case, gives false.
                return new Boolean(s);
            }
            else if (tname.equals("java.awt.Dimension"))
            {
                // Missing parts default to 0, so 640 gives 640 by 0.
                int[] l = parseIntList(s);

                return new Dimension(l[0],
                                     l[1]);
            }
            else if (tname.equals("java.awt.Insets"))
            {
                int[] l = parseIntList(s);

                // The text is left,top,right,bottom while the constructor takes
                // top,left,bottom,right: 1,2,3,4 gives left 1, top 2, right 3 and bottom 4.
                return new Insets(l[1],
                                  l[0],
                                  l[3],
                                  l[2]);
            }
            else if (tname.equals("java.awt.Rectangle"))
            {
                int[] l = parseIntList(s);

                // The text is x,y,width,height; 10,20 gives a rectangle at 10,20 with zero size.
                return new Rectangle(l[0],
                                     l[1],
                                     l[2],
                                     l[3]);
            }
            else if (tname.equals("java.awt.Color"))
            {
                int[] l = parseIntList(s);

                // Each part must be in 0 to 255, otherwise the constructor throws and the result
                // is null.
                return new Color(l[0],
                                 l[1],
                                 l[2]);
            }
            else
            {
                // Types not listed give null, so setValueAt drops the edit.
                return null;
            }
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    //
    // parses a list of up to four comma separated integers
    //
    public int[] parseIntList(String s) throws Exception
    {
        // Four slots are always returned: tokens after the fourth are ignored and absent ones stay
        // 0. A token that is not an integer, such as " 2" in "1, 2", throws NumberFormatException
        // to the caller.
        int[]           n = new int[4];
        StringTokenizer t = new StringTokenizer(s,
                                                ",");

        for (int i = 0; i < n.length; i++)
        {
            if (t.hasMoreTokens())
            {
                n[i] = Integer.parseInt(t.nextToken());
            }
        }

        return n;
    }

    //
    // returns the component being edited
    //
    public Component getComponent()
    {
        return component;
    }

    //
    // Comparator Used for sorting property descriptors
    //
    private class PropertyComparator implements Comparator
    {
        public int compare(Object a,
                           Object b)
        {
            PropertyDescriptor da = (PropertyDescriptor) a;
            PropertyDescriptor db = (PropertyDescriptor) b;

            // If one property is preferred and the other not, then prefer the
            // preferred property.
            int ranka = sortRank(da);
            int rankb = sortRank(db);

            if (ranka != rankb)
            {
                // A lower rank sorts first.
                return (ranka < rankb) ? -1
                                     : 1;
            }

            // Otherwise let's sort into alphabetical order.
            return da.getDisplayName().compareToIgnoreCase(db.getDisplayName());
        }

        /**
         * Rank 0 goes to name, text and title, 1 to preferred, 2 to expert and 3 to the rest. The
         * name check overrides the flags, so an expert text property still ranks 0.
         */
        private int sortRank(PropertyDescriptor df)
        {
            // Merge the preferred and expert flags into a sort ranking
            int result = df.isPreferred() ? 1
                                          : df.isExpert() ? 2
                                                          : 3; 

            // name, text and title always come first
            String[] withName = new String[] {"name","text","title"};
            for(int i = 0;i < withName.length;i++) {
              if(withName[i].equals(df.getName())) {
                result = 0;
                break;
              }
            }
            
            return result;

        }

    }


}
