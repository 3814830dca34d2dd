/*
 * Supplies display labels for integer-coded Swing properties such as alignment or orientation. The
 * labels are keyed first by component class name, then by property name, then by the Integer
 * constant. The static initializer builds every table once; getLabelMap finds the table for a
 * component and property, and getLabel looks up one value in it. Callers receive the inner maps
 * themselves. Several properties and classes share the same map instances, so a change to one
 * shows under every key that refers to it.
 */
package com.welrilia.dlgedit.editor.properties;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class EnumLabels {

  /**
   * Class name to property-name map, filled by the static initializer below.
   */
  static Map labelsByClass = new HashMap();

  static {

    // Keys are Integer objects, so a lookup must pass an Integer equal to the Swing constant. A
    // Long or a String of the same value finds nothing.
    Map alignments = new HashMap();
    alignments.put(new Integer(SwingConstants.LEFT), "Left");
    alignments.put(new Integer(SwingConstants.CENTER), "Center");
    alignments.put(new Integer(SwingConstants.RIGHT), "Right");
    alignments.put(new Integer(SwingConstants.LEADING), "Leading");
    alignments.put(new Integer(SwingConstants.TRAILING), "Trailing");

    Map verticalAlignments = new HashMap();
    verticalAlignments.put(new Integer(SwingConstants.TOP), "Top");
    verticalAlignments.put(new Integer(SwingConstants.CENTER), "Center");
    verticalAlignments.put(new Integer(SwingConstants.BOTTOM), "Bottom");

    // Registered under AbstractButton, so it serves buttons, check boxes, radio buttons and menu
    // items alike.
    Map baseComponentMap = new HashMap();
    baseComponentMap.put("horizontalAlignment", alignments);
    baseComponentMap.put("horizontalTextPosition", alignments);
    baseComponentMap.put("verticalAlignment", verticalAlignments);
    baseComponentMap.put("verticalTextPosition", verticalAlignments);

    Map jListOrientations = new HashMap();
    jListOrientations.put(new Integer(JList.VERTICAL), "Vertical");
    jListOrientations.put(new Integer(JList.HORIZONTAL_WRAP), "Horizontal wrap");
    jListOrientations.put(new Integer(JList.VERTICAL_WRAP), "Vertical wrap");

    Map jListSelectionModes = new HashMap();
    jListSelectionModes.put(new Integer(ListSelectionModel.SINGLE_SELECTION),
        "Single selection");
    jListSelectionModes.put(new Integer(ListSelectionModel.SINGLE_INTERVAL_SELECTION),
        "Single interval selection");
    jListSelectionModes.put(new Integer(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION),
        "Multiple interval selection");

    Map jSplitPaneOrientations = new HashMap();
    jSplitPaneOrientations.put(new Integer(JSplitPane.HORIZONTAL_SPLIT),
        "Horizontal split");
    jSplitPaneOrientations.put(new Integer(JSplitPane.VERTICAL_SPLIT), "Vertical split");

    Map jTabbedPaneModes = new HashMap();
    jTabbedPaneModes.put(new Integer(JTabbedPane.WRAP_TAB_LAYOUT), "Wrap tabs");
    jTabbedPaneModes.put(new Integer(JTabbedPane.SCROLL_TAB_LAYOUT), "Scroll tabs");

    Map jTabbedPanePlacements = new HashMap();
    jTabbedPanePlacements.put(new Integer(JTabbedPane.TOP), "Top");
    jTabbedPanePlacements.put(new Integer(JTabbedPane.BOTTOM), "Bottom");
    jTabbedPanePlacements.put(new Integer(JTabbedPane.LEFT), "Left");
    jTabbedPanePlacements.put(new Integer(JTabbedPane.RIGHT), "Right");

    Map jList = new HashMap();
    jList.put("layoutOrientation", jListOrientations);
    jList.put("selectionMode", jListSelectionModes);

    // Holds the same entries as the button map but is its own outer map. The inner maps are the
    // same instances as the button map's.
    Map jLabel = new HashMap();
    jLabel.put("horizontalAlignment", alignments);
    jLabel.put("horizontalTextPosition", alignments);
    jLabel.put("verticalAlignment", verticalAlignments);
    jLabel.put("verticalTextPosition", verticalAlignments);

    Map jSplitPane = new HashMap();
    jSplitPane.put("orientation", jSplitPaneOrientations);

    Map jTabbedPane = new HashMap();
    jTabbedPane.put("tabLayoutPolicy", jTabbedPaneModes);
    jTabbedPane.put("tabPlacement", jTabbedPanePlacements);

    Map jTextField = new HashMap();
    jTextField.put("horizontalAlignment", alignments);
    jTextField.put("horizontalTextPosition", alignments);

    // Progress bar, scroll bar, separator and slider each get their own equal orientation table
    // rather than sharing one.
    Map jProgressBarOrientations = new HashMap();
    jProgressBarOrientations.put(new Integer(SwingConstants.HORIZONTAL), "Horizontal");
    jProgressBarOrientations.put(new Integer(SwingConstants.VERTICAL), "Vertical");

    Map jProgressBar = new HashMap();
    jProgressBar.put("orientation", jProgressBarOrientations);

    Map jScrollBarOrientations = new HashMap();
    jScrollBarOrientations.put(new Integer(SwingConstants.HORIZONTAL), "Horizontal");
    jScrollBarOrientations.put(new Integer(SwingConstants.VERTICAL), "Vertical");

    Map jScrollBar = new HashMap();
    jScrollBar.put("orientation", jScrollBarOrientations);

    Map jSeparatorOrientations = new HashMap();
    jSeparatorOrientations.put(new Integer(SwingConstants.HORIZONTAL), "Horizontal");
    jSeparatorOrientations.put(new Integer(SwingConstants.VERTICAL), "Vertical");

    Map jSeparator = new HashMap();
    jSeparator.put("orientation", jSeparatorOrientations);

    Map jSliderOrientations = new HashMap();
    jSliderOrientations.put(new Integer(SwingConstants.HORIZONTAL), "Horizontal");
    jSliderOrientations.put(new Integer(SwingConstants.VERTICAL), "Vertical");

    Map jSlider = new HashMap();
    jSlider.put("orientation", jSliderOrientations);

    // None of these classes extends another, so a component matches at most one key. HashMap
    // iteration order therefore does not change which table is found.
    labelsByClass.put("javax.swing.AbstractButton", baseComponentMap);
    labelsByClass.put("javax.swing.JList", jList);
    labelsByClass.put("javax.swing.JLabel", jLabel);
    labelsByClass.put("javax.swing.JSplitPane", jSplitPane);
    labelsByClass.put("javax.swing.JTabbedPane", jTabbedPane);
    labelsByClass.put("javax.swing.JTextField", jTextField);
    labelsByClass.put("javax.swing.JProgressBar", jProgressBar);
    labelsByClass.put("javax.swing.JScrollBar", jScrollBar);
    labelsByClass.put("javax.swing.JSeparator", jSeparator);
    labelsByClass.put("javax.swing.JSlider", jSlider);

  }

  /**
   * Returns null both when no table exists for the property and when the value is absent from it.
   * For example, a JButton with horizontalAlignment new Integer(SwingConstants.RIGHT) yields
   * "Right".
   */
  public static String getLabel(Component component, String propertyName, Object value) {
    Map labels = getLabelMap(component, propertyName);
    if (labels != null) {
      String label = (String) labels.get(value);
      if (label != null) {
        return label;
      }
    }
    return null;
  }

  /**
   * Try to determine a map of enum to labels if some exist for the property.
   *
   * @param component the component whose properties we will look at.
   * @param propertyName the name of the property.
   * @return a Map of enum values to names of values or null
   */
  public static Map getLabelMap(Component component, String propertyName) {
    // Resolves each key with Class.forName on every call and tests the component with isInstance,
    // so subclasses of registered classes match too. A null component matches nothing.
    for (Iterator classNames = labelsByClass.keySet().iterator(); classNames.hasNext();) {
      String className = (String) classNames.next();
      try {
        Class componentClass = Class.forName(className);
        if (componentClass.isInstance(component)) {
          Map labels = (Map) labelsByClass.get(className);
          // A matching class that lacks the property does not end the search, and the loop goes on
          // to later keys.
          Map propertyLabels = (Map) labels.get(propertyName);
          if (propertyLabels != null) {
            return propertyLabels;
          }
        }
      }
      catch (ClassNotFoundException e) {
      }
    }
    return null;
  }

}
