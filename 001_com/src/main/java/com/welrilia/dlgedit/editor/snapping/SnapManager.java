/*
 * Works out where a component being moved in the panel editor should land so that one of its edges
 * lines up with a dialog margin or with another component, and records the anchor that alignment
 * implies. snap copies the proposed location into a SnapResult. applySnap then walks the rules
 * table, comparing the component's edges either with the content pane or with the obstacles that
 * collectObstacles leaves. Guideline offsets come from loadAnchors, which install runs for the
 * current look and feel and again on each lookAndFeel change.
 */
package com.welrilia.dlgedit.editor.snapping;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.menus.AnchorStates;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.guidelines.Guidelines;
import com.welrilia.util.Platform;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Rules are tried in table order, and each axis keeps the first rule that snaps. Dialog margins
 * therefore beat label and peer rules, and the zero-offset alignments at the end apply only when
 * nothing earlier matched. A null class matches any component, and PanelEditor as anchor class
 * means the content pane's own sides.
 */
public class SnapManager {

    // Edges: 1 top, 2 bottom, 3 left, 4 right
    private static final SnapRule[] rules = {
        // Dialog Margins
        new SnapRule(null, 3, PanelEditor.class, 3, "DialogLeftMargin"),
        new SnapRule(null, 1, PanelEditor.class, 1, "DialogTopMargin"),
        new SnapRule(null, 4, PanelEditor.class, 4, "DialogRightMargin", true),
        new SnapRule(null, 2, PanelEditor.class, 2, "DialogBottomMargin", true),

        // Centered on a label
        new SnapRule(JTextField.class, 1, JLabel.class, 3),
        new SnapRule(JPasswordField.class, 1, JLabel.class, 3),
        new SnapRule(JComboBox.class, 1, JLabel.class, 3),
        new SnapRule(JSpinner.class, 1, JLabel.class, 3),
        new SnapRule(AbstractButton.class, 1, JLabel.class, 3),

        // Related V Distance
        new SnapRule(JList.class, 1, JLabel.class, 2, "RelatedVGap"),
        new SnapRule(JLabel.class, 1, JLabel.class, 2, "RelatedVGap"),
        new SnapRule(JTable.class, 1, JLabel.class, 2, "RelatedVGap"),
        new SnapRule(JTextComponent.class, 1, JLabel.class, 2, "RelatedVGap"),

        // Alignment
        new SnapRule(JTextField.class, 1, JTextField.class, 3),
        new SnapRule(AbstractButton.class, 1, AbstractButton.class, 3),

        // Horizontal offsets
        new SnapRule(JTextField.class, 3, JLabel.class, 4, "LabelToTextFieldHOffset"),
        new SnapRule(JPasswordField.class, 3, JLabel.class, 4),
        new SnapRule(JComboBox.class, 3, JLabel.class, 4),
        new SnapRule(JSpinner.class, 3, JLabel.class, 4),
        new SnapRule(AbstractButton.class, 3, JLabel.class, 4),

        // Peer offsets
        new SnapRule(JButton.class, 3, JButton.class, 4, "PushButtonHGap"),
        new SnapRule(JButton.class, 4, JButton.class, 3, "PushButtonHGap", true),
        new SnapRule(JButton.class, 1, JButton.class, 2, "PushButtonVGap"),
        new SnapRule(JToggleButton.class, 1, JToggleButton.class, 2, "RelatedVGap"),
        new SnapRule(JTextComponent.class, 1, JTextComponent.class, 2, "RelatedVGap"),

        // Plain edge alignment with any component
        new SnapRule(null, 3, null, 3, 0),
        new SnapRule(null, 4, null, 4, 0),
        new SnapRule(null, 3, null, 4, 0),
        new SnapRule(null, 4, null, 3, 0),
        new SnapRule(null, 1, null, 1, 0),
        new SnapRule(null, 2, null, 2, 0),
        new SnapRule(null, 1, null, 2, 0),
        new SnapRule(null, 2, null, 1, 0)
        };

    /**
     * Initializes the guidelines for the given look-and-feel name, then adds overrides from a file
     * in the application's anchors directory, falling back to anchors.properties. If neither file
     * exists, only the initialization takes effect.
     */
    public static void loadAnchors(String L) {
        Guidelines.initialize(L);

        File appDir = Platform.getAppDirectory();
        File anchorsDir = new File(appDir, "anchors");
        String filename = L + ".properties";
        // Slashes of both kinds become underscores, so a name such as A/B maps to A_B.properties
        // instead of a subdirectory.
        filename = filename.replace('/', '_');
        filename = filename.replace('\\', '_');

        File file = new File(anchorsDir, filename);

        if(!file.exists()) {
            file = new File(anchorsDir, "anchors.properties");
            if(!file.exists())
                return;
        }

        try (final FileInputStream in = new FileInputStream(file)) {
            Properties props = new Properties();
            props.load(in);

            Guidelines.addOverrides(props);
        } catch (Exception e) {
            // A read or parse failure is printed and not rethrown, so switching look and feel
            // never fails because of the file.
            e.printStackTrace();
        }
    }

    public static void install() {
        loadAnchors(UIManager.getLookAndFeel().getName());
        // The listener is registered after the first load and reloads the anchors whenever
        // UIManager reports a new look and feel.
        UIManager.addPropertyChangeListener(new UIPropListener());
    }

    /**
     * Adjusts result.offset in place, fills its per-axis fields and returns the same object. An
     * axis is settled by the first rule and partner that bring the component's edge within 3
     * pixels of a target. The loop ends once both axes are settled.
     */
    private static SnapResult applySnap(SnapResult result, Point point,
                                        Component component, PanelEditor panelEditor,
                                        boolean freeMove, boolean dragging) {

        final AnchoringLayout layout = panelEditor.getAnchoringLayout();

        int xMatch = 0;
        int yMatch = 0;

        final Container contentPane = panelEditor.getContentPane();
        final Collection obstacles = collectObstacles(component, dragging, panelEditor);

        main:
        for(int i = 0; i < SnapManager.rules.length; i++) {
            final SnapRule rule = SnapManager.rules[i];

            if(xMatch != 0 && yMatch != 0) {
                break;
            }

            // When vertical is true the rule works on x (offset.x, widths, the x fields of the
            // result); otherwise it works on y.
            final boolean vertical = AnchoringLayout.getAxis(rule.targetEdge) == Anchor.HORIZONTAL;

            if((!vertical || xMatch == 0) && (vertical || yMatch == 0)) {
                if(rule.targetClass == null || rule.targetClass.isInstance(component)) {
                    final Dimension size = component.getSize();

                    // Gives the edge position inside the component, which adding the offset turns
                    // into a pane coordinate. With width 80 and offset.x 100, the right edge is
                    // 180.
                    int pointVal = 0;
                    switch(rule.targetEdge) {
                        case 4:
                            pointVal = size.width; break;
                        case 3:
                            pointVal = 0; break;
                        case 2:
                            pointVal = size.height; break;
                        case 1:
                            pointVal = 0; break;
                    }
                    // Transform into absolute coordinates

                    pointVal += (vertical ? result.offset.x : result.offset.y);

                    // Pane rules measure in the pane's own coordinates: 0 for the near sides, and
                    // the pane's width or height for the far ones, moved by the named guideline.
                    // Inverted rules subtract the guideline, so a pane width of 400 with a right
                    // margin of 12 gives a target of 388.
                    if(rule.anchorClass != null && PanelEditor.class.isAssignableFrom(rule.anchorClass)) {
                        final Rectangle pane = contentPane.getBounds();
                        int targetVal = 0;
                        switch(rule.anchorEdge) {
                            case 4:
                                targetVal = pane.width; break;
                            case 3:
                                targetVal = 0; break;
                            case 2:
                                targetVal = pane.height; break;
                            case 1:
                                targetVal = 0; break;
                        }

                        targetVal += Guidelines.getOffset(rule.property, contentPane, vertical) * (rule.inverted ? -1 : 1);

                        if(Math.abs(pointVal - targetVal) < 4) {
                            if(vertical) {
                                // Subtracting the difference puts the edge on the line. A right
                                // edge at 391 against a target of 388 takes 3 off offset.x.
                                // Differences of 4 or more never get here.
                                result.offset.x -= pointVal - targetVal;
                                result.xComponent = contentPane;
                                result.xEdge = rule.anchorEdge;
                                result.xEdgeType = rule.targetEdge;
                                result.xProperty = rule.property;
                                // xCentered and yCentered are filled from the rule's inverted
                                // flag, here and below, and SnapResult passes them into the
                                // property-based anchor.
                                result.xCentered = rule.inverted;
                                result.xLine = targetVal;
                            } else {
                                result.offset.y -= pointVal - targetVal;
                                result.yComponent = contentPane;
                                result.yEdge = rule.anchorEdge;
                                result.yEdgeType = rule.targetEdge;
                                result.yProperty = rule.property;
                                result.yCentered = rule.inverted;
                                result.yLine = targetVal;
                            }
                            if(vertical)
                                xMatch = 1;
                            else
                                yMatch = 1;
                        }
                    } else {
                        Iterator iterator = obstacles.iterator();
                        while(iterator.hasNext()) {
                            final Component anchorComp = (Component) iterator.next();

                            // Obstacles are scanned in content pane order. One is skipped when
                            // AnchorStates.dependsOn returns true for its anchor edge and the
                            // component's target edge.
                            if((rule.anchorClass == null || rule.anchorClass.isInstance(anchorComp)) &&
                                    !AnchorStates.dependsOn(layout, anchorComp, rule.anchorEdge, component, rule.targetEdge)) {

                                Rectangle bounds = anchorComp.getBounds();
                                int targetEdge = 0;

                                // Far sides are x plus width, one past the last pixel, matching
                                // pointVal's use of the full width or height.
                                switch(rule.anchorEdge) {
                                    case 4:
                                        targetEdge = bounds.x + bounds.width; break;
                                    case 3:
                                        targetEdge = bounds.x; break;
                                    case 2:
                                        targetEdge = bounds.y + bounds.height; break;
                                    case 1:
                                        targetEdge = bounds.y; break;
                                }

                                // The snapped flag is cleared for each candidate and set again
                                // only by centered rules, so after a match it tells whether the
                                // match was a centering one.
                                if(vertical) {
                                    result.xSnapped = false;
                                } else {
                                    result.ySnapped = false;
                                }

                                int target;
                                // Centered rules align middles. A label at y 100 with height 20
                                // has its middle at 110, so a field 30 high is aimed at a top of
                                // 95, and the recorded line is 110.
                                if(rule.centered) {
                                    if(vertical) {
                                        target = bounds.x + bounds.width / 2;
                                        targetEdge = target - size.width / 2;
                                        result.xSnapped = true;
                                    } else {
                                        target = bounds.y + bounds.height / 2;
                                        targetEdge = target - size.height / 2;
                                        result.ySnapped = true;
                                    }
                                } else if(rule.property != null) {
                                    // Inverted peer rules, such as the right-hand button gap,
                                    // subtract the guideline gap from the anchor's left side.
                                    targetEdge += Guidelines.getOffset(rule.property, contentPane, vertical) * (rule.inverted ? -1 : 1);
                                    target = targetEdge;
                                } else {
                                    // Every rule in the table leaves offset at 0, so these rules
                                    // align edges exactly.
                                    targetEdge += rule.offset;
                                    target = targetEdge;
                                }

                                if(Math.abs(pointVal - targetEdge) < 4) {
                                    if(vertical) {
                                        result.offset.x -= pointVal - targetEdge;
                                        result.xComponent = anchorComp;
                                        result.xEdge = rule.anchorEdge;
                                        result.xEdgeType = rule.targetEdge;
                                        result.xProperty = rule.property;
                                        result.xCentered = rule.inverted;
                                        result.xOffset = rule.offset;
                                        result.xLine = target;
                                    } else {
                                        result.offset.y -= pointVal - targetEdge;
                                        result.yComponent = anchorComp;
                                        result.yEdge = rule.anchorEdge;
                                        result.yEdgeType = rule.targetEdge;
                                        result.yProperty = rule.property;
                                        result.yCentered = rule.inverted;
                                        result.yOffset = rule.offset;
                                        result.yLine = target;
                                    }
                                    if(vertical)
                                        xMatch = 1;
                                    else
                                        yMatch = 1;
                                    // Skips to the next rule; because this axis is now marked,
                                    // later rules leave it alone and the first partner found
                                    // stays.
                                    continue main;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lists the content pane children the component may snap to. The component itself is excluded,
     * the selection is excluded when not dragging, and so is any child whose CenteringAnchor chain
     * reaches one of those.
     */
    private static Collection collectObstacles(Component component, boolean dragging, PanelEditor panelEditor) {
        final Container contentPane = panelEditor.getContentPane();
        final Collection obstacles = new ArrayList(Arrays.asList(contentPane.getComponents()));
        final Collection filters = new ArrayList();
        filters.add(component);

        if(!dragging) {
            filters.addAll(DlgEdit.getInstance().getFrame().getLayoutOptions().getSelectionList());
        }

        // Dependents are looked up for the whole filter list, so they cover components anchored to
        // any excluded one.
        filters.addAll(findDependents(filters, panelEditor));

        obstacles.removeAll(filters);
        return obstacles;
    }

    /**
     * Returns the unselected children whose anchor chain, on edge code 10 or 11, reaches the
     * selection. The HashSet keeps each child only once.
     */
    private static Collection findDependents(Collection selection, PanelEditor panelEditor) {
        Set set = new HashSet();
        Component[] components = panelEditor.getContentPane().getComponents();
        ArrayList unselected = new ArrayList(Arrays.asList(components));
        unselected.removeAll(selection);

        for (Iterator iterator = unselected.iterator(); iterator.hasNext();) {
            final Component object = (Component) iterator.next();
            if(isAnchoredToAny(object, selection, panelEditor))
                set.add(object);
        }

        return set;
    }

    /**
     * Returns the content pane children whose anchor on the given edge leads to the component,
     * either directly or through other CenteringAnchor links.
     */
    public static Collection findAnchoredTo(Component component, PanelEditor panelEditor, int edge) {
        final Collection anchored = new ArrayList();
        final Collection collection = new ArrayList(1);
        collection.add(component);

        final Component[] components = panelEditor.getContentPane().getComponents();
        for(int i = 0; i < components.length; i++) {
            if(isAnchoredTo(components[i], collection, panelEditor, edge)) {
                anchored.add(components[i]);
            }
        }

        return anchored;
    }

    private static boolean isAnchoredToAny(Component component, Collection selection, PanelEditor panelEditor) {
        AnchoringLayout layout = panelEditor.getAnchoringLayout();
        final int[] edges = { 10, 11 };

        for(int i = 0; i < edges.length; i++) {
            if(isAnchoredTo(component, selection, panelEditor, edges[i]))
                return true;
        }
        return false;
    }

    /**
     * Follows CenteringAnchor links from the constraint on the primary form of edge. Returns true
     * once a link's bean is in the selection, and false when the chain reaches any other anchor or
     * none.
     */
    private static boolean isAnchoredTo(Component component, Collection selection, PanelEditor panelEditor, int edge) {
        AnchoringLayout layout = panelEditor.getAnchoringLayout();
        final Anchor anchor = layout.getConstraint(component, AnchoringLayout.getPrimaryEdge(edge));

        if(anchor instanceof CenteringAnchor) {
            final CenteringAnchor centerAnchor = (CenteringAnchor) anchor;
            final Component centerComponent = centerAnchor.getCenteringBean();

            if(selection.contains(centerComponent))
                return true;
            // The same edge is looked up on the bean, so a chain A to B to C counts A as anchored
            // to C.
            return isAnchoredTo(centerComponent, selection, panelEditor, edge);
        }
        return false;
    }

    private static class UIPropListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if(evt.getPropertyName().equals("lookAndFeel")) {
                loadAnchors(((LookAndFeel) evt.getNewValue()).getName());
            }
        }
    }

    /**
     * point is the proposed location. The result holds the corrected location in offset, plus
     * anchor data for each axis that snapped.
     */
    public static SnapResult snap(Point point, Component component, PanelEditor panelEditor, boolean freeMove, boolean dragging) {
        SnapResult result = new SnapResult(component);
        // The copy keeps the caller's point unchanged while offset is adjusted.
        result.offset = new Point(point);
        applySnap(result, point, component, panelEditor, freeMove, dragging);
        return result;
    }
}
