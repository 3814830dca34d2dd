/*
 * Modal dialog asking whether a component should be wrapped in a JScrollPane, and with which
 * vertical and horizontal scroll bar policies. The layout is loaded from a gui_xml resource, and
 * the two sets of policy radios are grouped in code so each axis has one choice. Pressing either
 * button closes the dialog, but only the add button sets scrollRequested. wrapInScrollPane later
 * reads that flag and the radio states, and returns either the original component or a new scroll
 * pane around it.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * A dialog to query whether the component should be added to a JScrollPane,
 * and if so, the policies in use.
 */
class ScrollableDialog extends JDialog implements ActionListener {

private JButton addScrollPaneButton;
private JButton noScrollPaneButton;
private JRadioButton noVerticalScrollRadio;
private JRadioButton verticalAsNeededRadio;
private JRadioButton alwaysVerticalRadio;
private JRadioButton noHorizontalScrollRadio;
private JRadioButton horizontalAsNeededRadio;
private JRadioButton alwaysHorizontalRadio;

/**
 * Left false when the user picks the no-scroll button or closes the window, so wrapInScrollPane
 * then returns its argument unchanged.
 */
boolean scrollRequested = false;

public ScrollableDialog(Frame frame) {
	super(frame, "Make scrollable", true);

	ClassLoader loader = getClass().getClassLoader();
	InputStream guiStream = loader.getResourceAsStream("com/welrilia/dlgedit/editor/Make scrollable.gui_xml");
	JPanel panel = DialogResourceLoader.loadStream(guiStream);
	setContentPane(panel);
	setResizable(false);

	addScrollPaneButton = (JButton)DialogResourceLoader.findComponentByName(panel, "Add JScrollPane");
	noScrollPaneButton = (JButton)DialogResourceLoader.findComponentByName(panel, "No JScrollPane");

	noVerticalScrollRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "No vertical scroll bar");
	verticalAsNeededRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "Vertical scroll bar as needed");
	alwaysVerticalRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "Always show vertical scroll bar");

	noHorizontalScrollRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "No horizontal scroll bar");
	horizontalAsNeededRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "Horizontal scroll bar as needed");
	alwaysHorizontalRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "Always show horizontal scroll bar");

	// Set the radio button groups up in code.
	ButtonGroup vgroup = new ButtonGroup();
	vgroup.add(noVerticalScrollRadio);
	vgroup.add(verticalAsNeededRadio);
	vgroup.add(alwaysVerticalRadio);

	ButtonGroup hgroup = new ButtonGroup();
	hgroup.add(noHorizontalScrollRadio);
	hgroup.add(horizontalAsNeededRadio);
	hgroup.add(alwaysHorizontalRadio);

	addScrollPaneButton.addActionListener(this);
	noScrollPaneButton.addActionListener(this);

	DialogKeys.installKeys(this);
	// Pressing Enter triggers the add button, so the default answer is to add a scroll pane.
	this.getRootPane().setDefaultButton(addScrollPaneButton);

	pack();
	setLocationRelativeTo(frame);
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

public void actionPerformed(ActionEvent e) {
	// Both buttons end here and close the dialog; the flag is set only for the add button.
	if (e.getSource() == addScrollPaneButton)
		scrollRequested = true;
	dispose();
	}

Component wrapInScrollPane(Component clientPanel) {
	Component result = clientPanel;

	if (scrollRequested) {
		// The user wants to add a scroll pane when the client panel is added.
		JScrollPane scroller;

		// Default vertical and horizontal policies.
		int vpolicy = JScrollPane.VERTICAL_SCROLLBAR_NEVER;
		int hpolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;

		// Override vertical and horizontal policies if the user has selected something else.
		if (verticalAsNeededRadio.isSelected()) {
			vpolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		}
		else if (alwaysVerticalRadio.isSelected()) {
			vpolicy = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		}
		if (horizontalAsNeededRadio.isSelected()) {
			hpolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
		}
		else if (alwaysHorizontalRadio.isSelected()) {
			hpolicy = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
		}
		// This constructor takes the view first, then the vertical policy, then the horizontal
		// policy.
		scroller = new JScrollPane(clientPanel, vpolicy, hpolicy);

		result = scroller;
		}
		return result;
	}

}
