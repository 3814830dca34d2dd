/*
 * Renders the value column of the property table by choosing a component for each cell based on
 * the property's editor. Each call finds the row's descriptor in the PropertyTableModel, gets an
 * editor for it from the PropertySheet and loads the cell value into that editor. It then takes
 * the first case that matches: a color swatch, an editor that paints itself, a label from
 * EnumLabels, a combo box of the editor's tags, or the default text rendering. Apart from the
 * default case, each call builds a new component.
 */
package com.welrilia.dlgedit.editor.properties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

class PropertyCellRenderer extends DefaultTableCellRenderer
{
    // Editor provider 
    private final PropertySheet editorProvider;
    private Color selectionColor;
    private Color backgroundColor;
    
    PropertyCellRenderer(PropertySheet anEditorProvider)
    {
        editorProvider   = anEditorProvider;
        selectionColor   = UIManager.getColor("Table.selectionBackground");
        backgroundColor  = Color.white;
    }

    //
    // Required - From TableCellRenderer                                -
    //
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        PropertyTableModel model = (PropertyTableModel) table.getModel();
        PropertyDescriptor descriptor = model.getDescriptor(row);
        PropertyEditor editor = editorProvider.findEditor(descriptor);
        // The editor receives this cell's value, so getTags, getAsText and paintValue below all
        // describe this row.
        editor.setValue(value);

        String[] tags = editor.getTags();
        Component c = model.getComponent();

        // The map is null when the component has no label table for this property name; a non-null
        // map routes the cell to the label case.
        Map labelMap = EnumLabels.getLabelMap(c,descriptor.getName());

        Component result;
        // Colors are checked first, so a color property shows as a swatch even if its editor is
        // paintable.
        if (value instanceof Color) {
          result = new BeanColorRenderer((Color) value).getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
        }
        else if (editor.isPaintable())
        {
          // Painting is left to the editor's paintValue, which runs when the table stamps this
          // component into the cell.
          result = new SelfPaintingBeanRenderer(editor);

        }
        else if(labelMap != null) {
      	  // When the editor holds no value, its text form is used as the key for the display
      	  // label.
      	  Object v = editor.getValue();
      	  if(v == null) v = editor.getAsText();
          String label = EnumLabels.getLabel(c,descriptor.getName(),v);
          JLabel l = new JLabel(label);
          l.setOpaque(true);

          result = l;          
        }
        else if (tags != null)
        {
            JComboBox comboBox = new JComboBox(tags);

            String stringValue = null;
            // The editor's text is preferred; if getAsText returns null or throws, the raw value
            // is cast to String instead.
            try{
              if(editor.getAsText() != null)
                stringValue = editor.getAsText();
              else
                stringValue = (String) editor.getValue();
            }
            catch(Exception e){
              stringValue = (String) editor.getValue();
            }
            // Selects the tag equal to the current text, so the combo shows the property's present
            // value.
            comboBox.setSelectedItem(stringValue);

            result = comboBox;
        }

        else
        {
            // A null value falls back to the editor's text, so the default renderer does not draw
            // an empty cell.
            if (editor.getValue() != null)
            {
                result = super.getTableCellRendererComponent(table,
                                                                     editor.getValue(),
                                                                     isSelected,
                                                                     hasFocus,
                                                                     row,
                                                                     column);
            }
            else
            {
                result = super.getTableCellRendererComponent(table,
                                                                     editor.getAsText(),
                                                                     isSelected,
                                                                     hasFocus,
                                                                     row,
                                                                     column);
            }
        }

         return result;
    }

    //
    // Self drawing component
    //
    private class SelfPaintingBeanRenderer extends JComponent
    {
        private PropertyEditor editor;

        SelfPaintingBeanRenderer(PropertyEditor anEditor)
        {
            editor = anEditor;
        }

        @Override
        public void paint(Graphics g)
        {
            // getBounds gives the cell-sized rectangle that the editor draws into.
            editor.paintValue(g,getBounds());
        }

        /**
         * This override and the no-op validate, revalidate and firePropertyChange below keep the
         * table's stamping of this component from queuing layout, repaint or change-event work.
         */
        @Override
        public void repaint()
        {
        }

        @Override
        public void validate()
        {
        }

        @Override
        public void revalidate()
        {
        }

        @Override
        public void firePropertyChange(String s,
                                       boolean b,
                                       boolean b2)
        {
        }

        @Override
        protected void firePropertyChange(String str,
                                          Object obj,
                                          Object obj2)
        {
        }

    }

  /**
   * Shows a color as a text field filled with it; because background and foreground match, only
   * the color is visible.
   */
  class BeanColorRenderer extends DefaultTableCellRenderer {
    JTextField textField = new JTextField();
    public BeanColorRenderer(Color c) {
      textField.setBackground(c);
      textField.setForeground(c);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
      // The table's value, not the constructor's color, decides what is shown, and it must be a
      // Color.
      textField.setBackground((Color)value);
      textField.setForeground((Color)value);
      return textField;
    }
  }

}
