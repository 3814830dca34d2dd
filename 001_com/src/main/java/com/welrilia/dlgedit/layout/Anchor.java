/*
 * A rule that fixes one edge of a component, turns it into a relative-layout constraint and lists
 * the edges it depends on.
 */
package com.welrilia.dlgedit.layout;

import com.welrilia.util.swing.relativelayout.LayoutConstraint;

import java.util.List;

public interface Anchor
{
    public static final int HORIZONTAL = 10;
    public static final int VERTICAL = 11;

    public LayoutConstraint getConstraint( AnchoringLayout layout );

    List getDependencies();

    Anchor copy();
}
