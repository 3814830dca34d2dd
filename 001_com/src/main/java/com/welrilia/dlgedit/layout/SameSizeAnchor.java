package com.welrilia.dlgedit.layout;

import com.welrilia.util.swing.relativelayout.AttributeConstraint;
import com.welrilia.util.swing.relativelayout.AttributeType;
import com.welrilia.util.swing.relativelayout.Constraint;

import java.awt.Component;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Anchor object to create a new horizontal or vertical anchor.  This anchor is attached to an anchor point
 * of another component for the purposes of managing the dependencies between constraints in the layout
 *
 * Anchoring Layout manager
 **/
public class SameSizeAnchor
  implements Anchor
{
  private List dependencies;
  private Component anchor = null;
  private int axis;


  /**
   * Constructor
   * @param anchor Anchor component
   * @param axis anchor axis (10 for horizontal)
   */
  public SameSizeAnchor(Component anchor, int axis)
  {
    this.anchor = anchor;
    this.axis = axis;

    Edge middle = new Edge(anchor, AnchoringLayout.getMiddleEdge(axis));
    List dependencies = new ArrayList(1);
    dependencies.add(middle);
    this.dependencies = Collections.unmodifiableList(dependencies);
  }


  /**
   *
   * @return the copied anchor object
   */
  public Anchor copy()
  {
    return new SameSizeAnchor(anchor, axis);
  }


  /**
   *
   * @param layout layout manager
   * @return the constraint required for this anchor
   */
  public Constraint getConstraint(AnchoringLayout layout)
  {
    AttributeType constant = (axis==Anchor.HORIZONTAL ? AttributeType.WIDTH : AttributeType.HEIGHT);
    return new AttributeConstraint(layout.getBeanConstraintName(anchor), constant);
  }


  /**
   *
   * @param encoder xml encoder object
   */
  static void configure(Encoder encoder)
  {
    encoder.setPersistenceDelegate(SameSizeAnchor.class,
      new DefaultPersistenceDelegate(new String[] {"anchor","axis"}));
  }


  /**
   * @return the anchor component
   */
  public Component getAnchor()
  {
    return anchor;
  }


  /**
   * @return the axis
   */
  public int getAxis()
  {
    return axis;
  }


  /**
   *
   * @return the list of dependencies
   */
  public List getDependencies()
  {
    return dependencies;
  }
}
