/*
 * Edits a java.awt.Font value through a panel loaded from a GUI resource, which holds family and
 * size combo boxes, bold and italic check boxes and a sample label. User changes go to
 * actionPerformed, which builds a new Font from the controls and passes it to setValue. setValue
 * stores the font in the parent editor and calls showFont to push it back into the controls and
 * the sample. The updating flag is raised during that push so the control events it fires do not
 * start another round. The style field is shared: check-box clicks and showFont write it, and
 * combo changes reuse it.
 */
package com.welrilia.dlgedit.editor.properties;

import com.welrilia.dlgedit.loader.DialogResourceLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

// Panel property editor for Font's
public class FontEditor extends PanelPropertyEditor implements ActionListener

{
  // Available font families
  private String[] familyNames;
  private Set familyNameSet;

  // default font sizes
  private static int[] fontSizes = {
      3,
      4,
      5,
      6,
      7,
      8,
      9,
      10,
      11,
      12,
      13,
      14,
      18,
      24,
      36,
      48,
      64,
      72,
      96,
  };

  // Bold, Italic, Plain
  private int style = Font.PLAIN;

  // GUI controls
  private JCheckBox boldBox,italicBox;
  private JComboBox familyCombo,sizeCombo;
  private JLabel    displayLabel;
  /**
   * True only while setValue is pushing a font into the controls; actionPerformed returns at once
   * while it is set.
   */
  private boolean   updating;

  /**
   * Family names are read before setupControls, which fills the family combo from them. The check
   * boxes get their listeners here, and the combos get theirs in setupControls after their items
   * are added.
   */
  public FontEditor()
  {
   
    // fill out family-name choice
    familyNames    = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

    // cache for fast check for existence
    familyNameSet = new HashSet(Arrays.asList(familyNames));

    // Load Up from Resource
    panel        = DialogResourceLoader.loadResource("com/welrilia/dlgedit/editor/properties/FontEditor.gui_xml");

    // locate components
    boldBox      = (JCheckBox) DialogResourceLoader.findComponentByName(panel,"Bold");
    italicBox    = (JCheckBox) DialogResourceLoader.findComponentByName(panel,"Italic");
    familyCombo  = (JComboBox) DialogResourceLoader.findComponentByName(panel,"familyNameCombo");
    sizeCombo    = (JComboBox) DialogResourceLoader.findComponentByName(panel,"fontSizeCombo");
    displayLabel = (JLabel) DialogResourceLoader.findComponentByName(panel,"labelDisplay");

    boldBox.addActionListener(this);
    italicBox.addActionListener(this);
    setupControls();
  }

  // init all the controls
  private void setupControls()
  {

    // family name combo box
    familyCombo.setModel(new DefaultComboBoxModel(familyNames));
    familyCombo.addActionListener(this);

    // Add default font sizes
    for (int i = 0;i < fontSizes.length;i++)
    {
      // Sizes are stored as text, but the selection is read back by index into fontSizes, never by
      // parsing this text.
      sizeCombo.addItem("" + fontSizes[i]);
    }
    sizeCombo.setMaximumRowCount(15);

    // The listener is added after the items, so filling the combo, which selects its first item,
    // does not trigger actionPerformed.
    sizeCombo.addActionListener(this);
  }

  // action handler
  @Override
  public void actionPerformed(ActionEvent e)
  {

    // we don't want endless recursion
    if (updating)
    {
      return;
    }

    Object src = e.getSource();


    String fontname = "Dialog";
    int size        = 12;

    //
    // for each change update the value
    //
    if (src instanceof AbstractButton)
    {
      // On a check-box click the style is rebuilt from both boxes: italic alone gives 2, bold ORs
      // in 1, and both give 3.
      style = Font.PLAIN;

      if (italicBox.isSelected())
      {
        style = Font.ITALIC;
      }

      if (boldBox.isSelected())
      {
        style |= Font.BOLD;
      }
      
      // Family and size are read as well, so the new font keeps the other controls' current
      // settings.
      fontname = (String) familyCombo.getSelectedItem();

      // With no size selected, size stays at the default 12.
      if (sizeCombo.getSelectedIndex() != -1)
      {
        size = fontSizes[sizeCombo.getSelectedIndex()];
      }
    }

    // Combo changes keep the style last set by a check box or by showFont.
    if (src instanceof JComboBox)
    {
      fontname = (String) familyCombo.getSelectedItem();

      if (sizeCombo.getSelectedIndex() != -1)
      {
        size = fontSizes[sizeCombo.getSelectedIndex()];
      }
    }

    Font f = new Font(fontname,style,size);
   
    // setValue both stores the font and redisplays it in the controls.
    setValue(f);
  }

  //
  // update gui
  //
  private void showFont(Font f)
  {
    // A null font clears both combo selections and shows the text null.
    if (f == null)
    {
      familyCombo.setSelectedIndex(-1);
      sizeCombo.setSelectedIndex(-1);
      displayLabel.setText("null");
    
    }
    else
    {
      // pick font name
      for (int i = 0;i < familyNames.length;i++)
      {
        // The font's logical name is compared with the family names; with no match the family
        // selection is left as it was.
        if (familyNames[i].equals(f.getName()))
        {
          familyCombo.setSelectedIndex(i);

          break;
        }
      }

      // select font size
      for (int i = 0;i < fontSizes.length;i++)
      {
        // Picks the first listed size not below the font's size: 15 passes 3 through 14 and stops
        // at 18, index 12. Sizes above 96 leave the size selection unchanged.
        if (f.getSize() <= fontSizes[i])
        {
          sizeCombo.setSelectedIndex(i);

          break;
        }
      }

      // bold & italic
      style = f.getStyle();

      String strStyle = "";


      italicBox.setSelected((style & Font.ITALIC) != 0);
      boldBox.setSelected((style & Font.BOLD) != 0);

      // Font.BOLD is 1 and Font.ITALIC is 2, so 3 means both.
      switch (style)
      {
        case 1 :
          strStyle   = "Bold";

          break;

        case 2 :
          strStyle   = "Italic";

          break;

        case 3 :
          strStyle   = "Bold Italic";

          break;

        default :
          strStyle   = "Plain";
      }

      String strFamily = f.getFamily();
      displayLabel.setFont(f);
      // The sample is drawn in the font itself, with text such as Serif, Bold, 12.
      displayLabel.setText(strFamily + ", " + strStyle+", "+f.getSize() );
      panel.revalidate();
      panel.repaint();

    }
  }

  public void setValue(Object o)
  {
    super.setValue(o);
    updating = true;

    Font f = (Font) o;
    showFont(f);

    updating = false;
  }

  //
  // property is paintable
  //
  public boolean isPaintable()
  {
    return true;
  }

  //
  // call when painted
  //
  public void paintValue(Graphics g,
                         Rectangle r)
  {
    // Draws the family name, or null, in black and vertically centred: with a height of 20 and an
    // ascent of 12 the offset is 4, so the baseline lands at 16.
    Font oldf = g.getFont();
    Font f    = (Font) getValue();
    FontMetrics fm = g.getFontMetrics();

    int offset = (r.height - fm.getAscent()) / 2;
                            

    g.setColor(Color.BLACK);
    g.drawString(f == null ? "null" : f.getFamily(),0,r.height - offset );

    g.setFont(oldf);
  }

  @Override
    public String getJavaInitializationString() {
      Font f = (Font) getValue();
      // Builds source text such as new java.awt.Font("Serif", 1, 12), with the style written as
      // its integer value.
      return "new java.awt.Font(\""+f.getFamily()+"\", "+f.getStyle()+", "+f.getSize()+")";
  }
}
