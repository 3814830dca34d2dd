package com.welrilia.dlgedit.editor.anchorEditors;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.layout.Anchor;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.OffsetAnchor;
import com.welrilia.dlgedit.layout.PercentageOffsetAnchor;
import com.welrilia.dlgedit.layout.guidelines.Guidelines;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A modal dialog that creates an OffsetAnchor or PercentageOffsetAnchor
 * corresponding to an axis.
 */
public class OffsetAnchorDialog extends AnchorDialog implements ActionListener {
private JButton okButton;
private JButton cancelButton;
private JCheckBox percentageCheckBox;
private JCheckBox negativeCheckBox;
private JComboBox propertyCombo;
private JLabel percentageLabel;
private JRadioButton pixelsRadio;
private JRadioButton propertyRadio;
private JTextField offsetField;
private JTextField percentageField;

int offsetValue;
int percentageValue;
OffsetAnchor anchor; // The element being edited
private Frame frame;
private PanelEditor editor;
private Component component;	// The component being edited
private int axis;

// Title to use with error messages
private static String validationTitle = "Validation error";

/**
 * Create a dialog to allow editing an OffsetAnchor or PercentageOffsetAnchor
 *
 * @param frame Parent window of dialog.
 * @param editor PanelEditor the edits the resource
 * @param offsetAnchor OffsetAnchor to create or edit.
 */
public OffsetAnchorDialog(Frame frame, PanelEditor editor,
	OffsetAnchor offsetAnchor, Component component, int axis) {

	super(frame, "Offset Anchor", true);
	this.frame = frame;
	setResizable(false);
	this.editor = editor;
	this.anchor = offsetAnchor;
	boolean percentageMode;

	// An existing PercentageOffsetAnchor opens in percentage mode with its own percentage.
	// Otherwise a default is chosen from the axis.
	if (anchor instanceof PercentageOffsetAnchor) {
		this.percentageValue = ((PercentageOffsetAnchor)anchor).getPercentage();
		percentageMode = true;
	} else {
		// Default percentage depends on the axis being edited.
		percentageValue = (axis == AnchoringLayout.WEST || axis == AnchoringLayout.NORTH)
			? 0 : 100;
		percentageMode = false;
	}

	this.component = component;
	this.axis = axis;
	// The anchor's preferred value seeds the pixel offset. It is kept unchanged if OK is pressed
	// with the property source selected.
	this.offsetValue = offsetAnchor.getPreferredValue();

	// Create and add the dialog panel
	JPanel dialogPanel = DialogResourceLoader.loadResource("com/welrilia/dlgedit/editor/anchorEditors/Percentage offset.gui_xml");
	setContentPane(dialogPanel);

	// Look up client components in the dialog panel.
	okButton = (JButton)DialogResourceLoader.findComponentByName(dialogPanel, "OK");
	cancelButton = (JButton)DialogResourceLoader.findComponentByName(dialogPanel, "Cancel");
	percentageCheckBox = (JCheckBox)DialogResourceLoader.findComponentByName(dialogPanel, "IsPercentageCheckBox");
	negativeCheckBox = (JCheckBox)DialogResourceLoader.findComponentByName(dialogPanel, "UseNegativeOfValue");
	propertyCombo = (JComboBox)DialogResourceLoader.findComponentByName(dialogPanel, "propertyCombo");
	percentageLabel = (JLabel)DialogResourceLoader.findComponentByName(dialogPanel, "percentageText");
	pixelsRadio = (JRadioButton)DialogResourceLoader.findComponentByName(dialogPanel, "PixelsRadio");
	propertyRadio = (JRadioButton)DialogResourceLoader.findComponentByName(dialogPanel, "PropertyRadio");
	offsetField = (JTextField)DialogResourceLoader.findComponentByName(dialogPanel, "offset");
	percentageField = (JTextField)DialogResourceLoader.findComponentByName(dialogPanel, "percentage");

	// Attach listeners
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	percentageCheckBox.addActionListener(this);
	pixelsRadio.addActionListener(this);
	propertyRadio.addActionListener(this);

	pack();
	setLocationRelativeTo(frame);

	// Install standard keyboard actions to OK or Cancel.
	DialogKeys.installKeys(this, okButton, cancelButton);

	// Make the OK button fire if the user presses enter
	this.getRootPane().setDefaultButton(okButton);

	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

	// Show default controls as appropriate.
	if (percentageMode) {
		percentageCheckBox.setSelected(true);
		// The percentage field is filled only in percentage mode. Otherwise it is disabled and
		// keeps its loaded text.
		percentageField.setText(Integer.toString(percentageValue));
	}
	else {
		percentageCheckBox.setSelected(false);
		percentageLabel.setEnabled(false);
		percentageField.setEnabled(false);
	}
	// The combo is filled before the saved property is selected, so setSelectedItem can match an
	// existing entry.
	populatePropertyCombo(propertyCombo, AnchoringLayout.getAxis(axis));

	// Grouping makes pixels and property mutually exclusive sources for the offset.
	ButtonGroup group = new ButtonGroup();
	group.add(pixelsRadio);
	group.add(propertyRadio);

	// Only the controls of the active source are enabled. The inactive source keeps whatever text
	// or selection the resource loaded.
	if (offsetAnchor.isPropertyBased()) {
		propertyRadio.setSelected(true);
		offsetField.setEnabled(false);
		propertyCombo.setSelectedItem(offsetAnchor.getOffsetProperty());
		negativeCheckBox.setSelected(offsetAnchor.isNegative());
	}
	else {
		pixelsRadio.setSelected(true);
		offsetField.setText(Integer.toString(offsetValue));
		propertyCombo.setEnabled(false);
		negativeCheckBox.setEnabled(false);
	}
}
/**
 * Fill a combo box with the guidelines for the given axis.
 */
static void populatePropertyCombo(JComboBox combo, int axis) {
	// Axis 10 lists horizontal guidelines and any other axis lists vertical ones, sorted in
	// natural order.
	Set propertySet;
	if (axis == Anchor.HORIZONTAL) {
		propertySet = Guidelines.getHorizontalGuidelines();
		}
	else {
		propertySet = Guidelines.getVerticalGuidelines();
		}
	Object[] sortedProperties = propertySet.toArray();
	Arrays.sort(sortedProperties);
	combo.setModel(new DefaultComboBoxModel(sortedProperties));
	// The drop-down shows at most 20 rows. For example, 35 guidelines show 20 rows and 6 show 6.
	combo.setMaximumRowCount(Math.min(sortedProperties.length, 20));
	}
public void onOK() {
	// Validate the input.
	String text;
	String errorMessage = null;

	// Only enabled inputs are validated. A disabled offset or percentage field is ignored.
	if (pixelsRadio.isSelected()) {
		text = offsetField.getText();
		// The offset may be negative, such as "-12", but the percentage pattern allows digits
		// only.
		if (!text.matches("-?\\p{Digit}+")) {
			errorMessage = "The offset must be numerical.";
			}
		if (errorMessage == null) {
			offsetValue = Integer.parseInt(offsetField.getText());
			}
	}
	
	if (this.percentageCheckBox.isSelected()) {
		text = percentageField.getText();
		// If the offset already failed, a bad percentage replaces its message. A good percentage
		// is then left unparsed because an error is already set.
		if (!text.matches("\\p{Digit}+")) {
			errorMessage = "The percentage must be numerical and between 0 and 100.";
			}
		if (errorMessage == null) {
			percentageValue = Integer.parseInt(percentageField.getText());
			if (percentageValue < 0 || percentageValue > 100) {
				errorMessage = "The percentage must be between 0 and 100.";
				}
			}
		}

	if (errorMessage == null) {
		// false means OK was accepted, as AnchorDialog defines.
		cancelled = false;
		dispose();
	}
	else {
		JOptionPane.showMessageDialog(frame, errorMessage, validationTitle, JOptionPane.ERROR_MESSAGE);
	}
}
/**
 * The percentage checkbox has changed state.
 * Enable or disable the appropriate percentage labels and fields.
 */
public void onIsPercentageCheckBox() {
	if (percentageCheckBox.isSelected()) {
		percentageLabel.setEnabled(true);
		percentageField.setEnabled(true);
	}
	else {
		percentageLabel.setEnabled(false);
		percentageField.setEnabled(false);
	}
}
/**
 * The pixels radiobox has been selected.
 */
public void onPixelsRadio() {
	offsetField.setEnabled(true);
	propertyCombo.setEnabled(false);
	negativeCheckBox.setEnabled(false);
}
/**
 * The property radiobox has been selected
 */
public void onPropertyRadio() {
	offsetField.setEnabled(false);
	propertyCombo.setEnabled(true);
	negativeCheckBox.setEnabled(true);
}
/**
 * Replaces the constraint for the edited component on this axis with a new anchor. The old anchor
 * is only read for its target and edge.
 */
public void applyChanges() {
	int atAxis = AnchoringLayout.getAxis(axis);
	AnchoringLayout layout = editor.getAnchoringLayout();
	Component componentTo = anchor.getAnchor();

	boolean isPercentage = percentageCheckBox.isSelected();
	boolean isPixels = pixelsRadio.isSelected();
	// Read in both modes but used only when the property source is selected.
	String property = (String)propertyCombo.getSelectedItem();
	boolean isNegative = negativeCheckBox.isSelected();

	OffsetAnchor newAnchor;
	// Percentage anchors measure from the editor's content pane, not the old target. They use edge
	// 5 for axis 10 and edge 6 otherwise.
	if (isPercentage) {
		// A percentage offset is based on the content pane of the editor.
		int edge = (atAxis == Anchor.HORIZONTAL) ? AnchoringLayout.WIDTH : AnchoringLayout.HEIGHT;

		Container basis = editor.getContentPane();
		if (isPixels) {
    		newAnchor = new PercentageOffsetAnchor(basis, this.percentageValue, edge, this.offsetValue);
    		}
    	else {
    		newAnchor = new PercentageOffsetAnchor(basis, this.percentageValue, edge, property, isNegative);
    		}
		}

	// Fixed or property-based edge
	else {
		// A plain anchor keeps the old target and edge. Edges 5 and 6, as set by the percentage
		// branch, are mapped back to 3 and 1.
		int edge = anchor.getEdge();
		// Map the percentage edges back to plain edges.
		if (edge == AnchoringLayout.WIDTH) {
			edge = 3;
			}
		else if (edge == AnchoringLayout.HEIGHT) {
			edge = 1;
			}

    	if (isPixels) {
    		newAnchor = new OffsetAnchor(componentTo, edge, this.offsetValue);
    		}
    	else {
    		newAnchor = new OffsetAnchor(componentTo, edge, property, isNegative);
    		}
		}

	layout.putConstraint(component, axis, newAnchor);
}
}
