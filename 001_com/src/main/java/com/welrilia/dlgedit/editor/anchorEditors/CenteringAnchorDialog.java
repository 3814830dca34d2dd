/*
 * Modal editor for a CenteringAnchor. It lists the beans of the anchor's master in order, lets the
 * user reorder them with Up and Down, and collects a spacing and a percentage. Button events reach
 * onUp, onDown, onOK and onCancel through the inherited actionPerformed, which hands them to
 * ActionDispatcher. onOK validates both numbers and clears the cancelled flag. applyChanges then
 * passes the reordered bean list, the centering bean, the converted axis and both numbers to
 * CenterAction.alignCenter. The list selection listener keeps Up and Down enabled only where a
 * move is possible.
 */
package com.welrilia.dlgedit.editor.anchorEditors;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.menus.CenterAction;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.CenteringAnchor;
import com.welrilia.dlgedit.layout.MasterAnchor;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog that creates CenteringAnchor objects for a bean.
 *
 */
public class CenteringAnchorDialog extends AnchorDialog implements ActionListener, ListSelectionListener {
private JButton upButton;
private JButton downButton;
private JButton okButton;
private JButton cancelButton;
private JList beanList;
private JTextField gapField;
private JTextField percentageField;
CenteringAnchor centeringAnchor; // The element being edited
private Frame frame;
private PanelEditor editor;
private Component component;	// The component being edited
private int axis;
private MasterAnchor master;
private DefaultListModel listModel;
private int spacing;
/**
 * The default of 50 matters only if applyChanges runs before a successful onOK, since onOK
 * overwrites both spacing and percentage.
 */
private int percentage = 50;
private Component centeringBean;


// Title to use with error messages
private static String validationTitle = "Validation error";

/**
 * Wraps each bean so the list shows the component's name through toString, while applyChanges can
 * still recover the component itself.
 */
private class ListModelElement {
	private Component component;
	ListModelElement(Component component) {this.component = component;}
	public String toString() {return component.getName();}
	Component getComponent() {return component;}
	}
/**
 * Dialog that edits a CenteringAnchor.
 *
 * @param frame Parent window of dialog.
 * @param editor PanelEditor the edits the resource.
 * @param centeringAnchor element to create or edit.
 * @param component Component being edited.
 * @param axis Axis being edited.
 */
public CenteringAnchorDialog(Frame frame, PanelEditor editor,
	CenteringAnchor centeringAnchor, Component component, int axis) {
	super(frame, "Centering Anchor", true);
	this.frame = frame;
	this.editor = editor;
	this.centeringAnchor = centeringAnchor;
	this.component = component;
	this.axis = axis;
	// Captured once here; applyChanges passes this bean on unchanged.
	centeringBean = this.centeringAnchor.getCenteringBean();

	ClassLoader loader = getClass().getClassLoader();
	InputStream guiStream = loader.getResourceAsStream("com/welrilia/dlgedit/editor/anchorEditors/Centering.gui_xml");
	JPanel animationPanel = DialogResourceLoader.loadStream(guiStream);
	setContentPane(animationPanel);

	upButton = (JButton)DialogResourceLoader.findComponentByName(animationPanel, "Up");
	downButton = (JButton)DialogResourceLoader.findComponentByName(animationPanel, "Down");
	okButton = (JButton)DialogResourceLoader.findComponentByName(animationPanel, "OK");
	cancelButton = (JButton)DialogResourceLoader.findComponentByName(animationPanel, "Cancel");
	beanList = (JList)DialogResourceLoader.findComponentByName(animationPanel, "beanList");
	gapField = (JTextField)DialogResourceLoader.findComponentByName(animationPanel, "gap");
    percentageField = (JTextField)DialogResourceLoader.findComponentByName(animationPanel, "percentageField");

	upButton.addActionListener(this);
	downButton.addActionListener(this);
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);

	pack();
	setLocationRelativeTo(frame);

	DialogKeys.installKeys(this, okButton, cancelButton);
	this.getRootPane().setDefaultButton(okButton);
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    // Get current values of the anchor into appropriate fields in the dialog.
    // First, populate the list of beans in the order they appear in the anchor.
    master = this.centeringAnchor.getMaster();
    // The order of the master's bean list sets the initial row order, and applyChanges hands back
    // the order as rearranged in the list.
    List beans = master.getBeans();
    listModel = new DefaultListModel();
    Iterator iter = beans.iterator();
    while (iter.hasNext()) {
    	Component bean = (Component) iter.next();
    	listModel.addElement(new ListModelElement(bean));
        }
    beanList.setModel(listModel);
    beanList.addListSelectionListener(this);
    // Selecting after the listener is registered runs valueChanged, so Up starts disabled for the
    // first row.
    beanList.setSelectedIndex(0);

	// Show any currently defined spacing
	gapField.setText(Integer.toString(this.centeringAnchor.getSpacing()));
    percentageField.setText(Integer.toString(this.centeringAnchor.getPercentage()));
	}

public void onUp() {
	int index = beanList.getSelectedIndex();
	// Relies on valueChanged having disabled Up at row 0 and when nothing is selected. Example:
	// with rows A,B,C and B selected at 1, B is removed leaving A,C, reinserted at 0 giving B,A,C,
	// and row 0 is reselected.
	Object element = listModel.get(index);
	listModel.remove(index);
	listModel.add(index-1, element);
	beanList.setSelectedIndex(index-1);
	}

public void onDown() {
	int index = beanList.getSelectedIndex();
	// Mirror of onUp; Down is disabled on the last row, so index+1 stays within the list after the
	// removal.
	Object element = listModel.get(index);
	listModel.remove(index);
	listModel.add(index+1, element);
	beanList.setSelectedIndex(index+1);
	}

public void onOK() {
	// Validate the input.
	String text;
    String errorMessage = null;

	text = gapField.getText();
	// Only a run of one or more digits passes, so minus signs, blanks and decimals are rejected
	// before parseInt runs.
	if (!text.matches("\\p{Digit}+")) {
		errorMessage = "The spacing must be numerical and positive.";
		}
    text = percentageField.getText();
    // When both fields are invalid, this message replaces the spacing one, so only the percentage
    // error is shown.
    if (!text.matches("\\p{Digit}+")) {
        errorMessage = "The percentage must be numerical and between 0 and 100.";
        }

	// Everything is valid.
	if (errorMessage == null) {
		spacing = Integer.parseInt(gapField.getText());
        percentage = Integer.parseInt(percentageField.getText());
        // Range check after parsing; for example "150" passes the digit test but fails here.
        if (percentage < 0 || percentage > 100) {
            errorMessage = "The percentage must be between 0 and 100.";
            }
		}

    // Only this path clears cancelled; after any error message the dialog stays open.
    if (errorMessage == null) {
        cancelled = false;
		dispose();
	}
	else {
		JOptionPane.showMessageDialog(frame, errorMessage, validationTitle, JOptionPane.ERROR_MESSAGE);
	}
}

public void applyChanges() {
	List list = new ArrayList();
	// Elements are read in their current list order, so the Up and Down moves decide the order
	// handed to alignCenter.
	Object[] elements = listModel.toArray();
	for (int i = 0; i < elements.length; i++)
		list.add(((ListModelElement)elements[i]).getComponent());

	// Apply the changes
	CenterAction.alignCenter(editor, centeringBean, AnchoringLayout.getAxis(axis), list, spacing, percentage);
	}

public void valueChanged(ListSelectionEvent e) {
	// Called when a different bean is selected.
	// Disable the up/down buttons at the ends of the list.
	int index = beanList.getSelectedIndex();

	// getSelectedIndex returns -1 when nothing is selected, which disables both buttons. Example
	// with three rows: index 2 enables only Up, and index 0 enables only Down.
	boolean hasSelection = (index != -1);
	downButton.setEnabled(hasSelection && index < listModel.size()-1);
	upButton.setEnabled(hasSelection && index > 0);
	}
}
