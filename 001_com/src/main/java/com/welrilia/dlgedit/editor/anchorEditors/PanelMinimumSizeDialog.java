package com.welrilia.dlgedit.editor.anchorEditors;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.menus.AnchorStates;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.layout.FoamPanel;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.DialogKeys;
import com.welrilia.util.swing.beans.GroupBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

//-----------------------------------------------------------------------------
/**
 * <P>A dialog used to display controls for formulating the
 * panel's minimum size.  A panel's minimum size is defined as
 * the distance of the right-most (for minimum width) or
 * bottom-most (for minimum height) edge of any bean that is not
 * anchored to the edge.  Beans of any kind
 * are included for this calculation, however if the bean has a parent
 * then the absolute parent component is the one that is considered
 * the anchored bean.
 */
public class PanelMinimumSizeDialog
	extends JDialog
	implements ActionListener,
	ListSelectionListener
{
	// the ok/cancel buttons
	private JButton okButton;
	private JButton cancelButton;

	// a combo box of all of the system properties (used for property mode)
	private JComboBox propertyCombo;

	// one of the labels that has the appropriate offset text filled in
	private JLabel offsetLabel3;

	// one of the labels that has the appropriate offset text filled in
	private JLabel offsetLabel1;

	// the title text
	private JLabel titleLabel;

	// a radio button that clears the minimum value
	private JRadioButton setToCurrentSizeRadio;

	// a radio button that enables computing of the minimum ... the user
	// can select whether to use pixels or property mode from here
	private JRadioButton offsetFromEdgeRadio;

	// one of the modes for computing by offset from edge.. sets the
	// mode to pixels offset
	// if this is selected, pixelsOffset is used to determine how much
	// to offset from the edge
	private JRadioButton pixelsRadio;

	// one of the modes for computing by offset from edge.. setes the
	// mode to property mode
	// if this is selected, propertyName is used to determine how much
	// to offset from the edge
	private JRadioButton propertyRadio;


	// the table of all of the beans that are eligible to have their
	// minimum size taken by this panel (i.e. anything that has a
	// name and is not otherwise anchored to this panel
	private JTable beanTable;

	// the text field for the offset value
	private JTextField offsetField;

	// the box that contains the helpful text for the offset value
	private GroupBox offsetNoteBox;

	// the panel editor that started this dialog
	private PanelEditor editor;

	// the frame that started this dialog
	private Frame owner;

	// set to true from the constructor, then set to false if user clicks OK
	private boolean cancelled = true;

    // the title of validation error messages
    private static String errorTitle = "Validation error";

	// the value of the offset field set by the user
	private String offsetText;

	// the property name selected by the user
	private String selectedProperty;

	// the list of all beans selected by the user
	private List selectedBeans;
	// the column names for the table
	private String [] columnNames;

	// the rows of the bean name/bean class/bean reference used in the table
	private ArrayList beanRows;
	/**
	 * NAME_COLUMN and CLASS_COLUMN index both the row arrays and columnNames. COMPONENT_COLUMN
	 * indexes only the row arrays, so the component in each row can be read back through
	 * getValueAt but is never displayed.
	 */
	static int NAME_COLUMN = 0;
	static int CLASS_COLUMN = 1;
	static int COMPONENT_COLUMN = 2;

	// the mode that this dialog is operating in - 5 for minimum width, 6 for minimum height
	private int mode;

	//-----------------------------------------------------------------------------
	/**
     * <P>The constructor for the Panel Minimum Size dialog.
	 * @param owner - the frame that invoked this dialog.
	 * @param editor - the panel editor for the panel that is being edited
	 * @param mode - 5 for minimum width, 6 for minimum height
	 */
    //-----------------------------------------------------------------------------
	public PanelMinimumSizeDialog(Frame owner, PanelEditor editor, int mode)
	{
		// invoke parent
		super(owner, "Panel's Minimum Width", true);

		// save the owner
		this.owner = owner;
		this.editor = editor;
		// Only 5 and 6 are expected here. The constructor tests for 6, but populateBeans and
		// updateOffsetFromSelection test for 5, so any other value gets width labels together with
		// height data.
		this.mode = mode;

		// load resource
		JPanel panel = DialogResourceLoader.loadResource("com/welrilia/dlgedit/editor/anchorEditors/Panel Minimum Size.gui_xml");

		// add to contentPane
		setContentPane(panel);

		// set up the components
		okButton = (JButton)DialogResourceLoader.findComponentByName(panel, "OK");
		// Each cast needs the named component in the resource to be of that type. A component of
		// another type throws ClassCastException while the dialog is being built.
		cancelButton = (JButton)DialogResourceLoader.findComponentByName(panel, "Cancel");
		propertyCombo = (JComboBox)DialogResourceLoader.findComponentByName(panel, "propertyCombo");
		offsetLabel3 = (JLabel)DialogResourceLoader.findComponentByName(panel, "offsetText3");
		offsetLabel1 = (JLabel)DialogResourceLoader.findComponentByName(panel, "offsetText1");
		titleLabel = (JLabel)DialogResourceLoader.findComponentByName(panel, "titleText");
		setToCurrentSizeRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "SetToCurrentSize");
		offsetFromEdgeRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "OffsetFromBeanEdge");
		pixelsRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "PixelsRadio");
		propertyRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "PropertyRadio");
		beanTable = (JTable)DialogResourceLoader.findComponentByName(panel, "beanTable");
		offsetField = (JTextField)DialogResourceLoader.findComponentByName(panel, "offsetField");;
		offsetNoteBox = (GroupBox)DialogResourceLoader.findComponentByName(panel, "offsetText2");

		// array the listeners
		okButton.addActionListener(this);
		// The public on... handlers below carry the same names as these components (OK, Cancel,
		// SetToCurrentSize, OffsetFromBeanEdge, PixelsRadio, PropertyRadio), so keep the two in
		// step when renaming.
		cancelButton.addActionListener(this);
		setToCurrentSizeRadio.addActionListener(this);
		offsetFromEdgeRadio.addActionListener(this);
		pixelsRadio.addActionListener(this);
		propertyRadio.addActionListener(this);

		// if this is for panel's minimum height, change everything
		if (mode == 6)
			setHeightLabels();

		// create and link the button groups
		ButtonGroup mainGroup = new ButtonGroup();
		// Each group keeps its pair mutually exclusive, so calling setSelected on one radio in
		// populateBeans also deselects its partner.
		mainGroup.add(setToCurrentSizeRadio);
		mainGroup.add(offsetFromEdgeRadio);
		ButtonGroup pixelsOrPropertyGroup = new ButtonGroup();
		pixelsOrPropertyGroup.add(pixelsRadio);
		pixelsOrPropertyGroup.add(propertyRadio);

		// create the list of system properties
		int propertyType = (mode == 6) ? 11 : 10;
		// The property type differs by mode (11 for height, 10 otherwise) and decides which
		// properties fill the combo.
		OffsetAnchorDialog.populatePropertyCombo(propertyCombo,propertyType);

		// set the selection mode on the table
		beanTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		beanTable.setShowGrid(false);

		// track changes on the offset field
		offsetField.getDocument().addDocumentListener(new DocumentListener()
		{
			// All three callbacks do the same thing, so any edit, including the setText calls in
			// populateBeans and updateOffsetFromSelection, re-evaluates the OK button.
			public void insertUpdate(DocumentEvent e)
			{
				// changes to the values enable the Ok button
				PanelMinimumSizeDialog.this.updateOkButton();
			}

			public void removeUpdate(DocumentEvent e)
			{
				// changes to the values enable the Ok button
				PanelMinimumSizeDialog.this.updateOkButton();
			}

			public void changedUpdate(DocumentEvent e)
			{
				// changes to the values enable the Ok button
				PanelMinimumSizeDialog.this.updateOkButton();
			}
		});

		// listen for changes in the list selection
		beanTable.getSelectionModel().addListSelectionListener(this);

		// populate the list of beans
		populateBeans();

		// layout the dialog
		this.pack();

		// center it relative to the parent frame
		this.setLocationRelativeTo(owner);

		// set this to be the default button
		getRootPane().setDefaultButton(okButton);

		// install the OK and CANCEL keys
		DialogKeys.installKeys(this, okButton, cancelButton);

		// and close operation
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Changes all of the text labels for the minimum width mode
     * so that they relate to minimum height.
	 */
    //-----------------------------------------------------------------------------
	private void setHeightLabels()
	{
		// change everything
		this.setTitle("Panel's Minimum Height");
		titleLabel.setText("Set the panel's minimum height.");;
		offsetFromEdgeRadio.setText("Offset from bottommost bean's edge:");
		offsetNoteBox.setText("Pixels from bottommost south edge:");
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Populates the table with all of the eligible beans, identifies
     * which beans are selected, and selects the correct radio button and
     * combo box item for the current settings.
	 */
    //-----------------------------------------------------------------------------
	private void populateBeans()
	{
		// get the selection panel
		FoamPanel panel = editor.getFoamPanel();

		// get all of the beans
		Component [] beans = panel.getComponents();

		// get the layout handler
		AnchoringLayout layout = editor.getAnchoringLayout();

		// get the existing selection lists
		List selection = (mode == 5) ? panel.getWidthBeans() : panel.getHeightBeans();

		// poluate everything per the normal rules
		beanRows = new ArrayList();

		// build the table rows
		for (int beanIndex = 0; beanIndex < beans.length; ++beanIndex)
		{
			// get the bean at this index
			Component bean = beans[beanIndex];

			// A bean whose edge depends on the panel through either of these two anchor pairs is
			// left out of the table, so it can never be chosen for the minimum. The check runs on
			// the bean before any scroll pane is unwrapped.
			int absolute;
			int relative1;
			int relative2;

			// the anchor edges to check for the current mode
			if (mode == 5)
			{
				absolute = 4;
				relative1 = 4;
				relative2 = 5;
			}
			else
			{
				absolute = 2;
				relative1 = 2;
				relative2 = 6;
			}


			// if anchored to the mode specific edge, skip the bean and do not show it in the table
			if (AnchorStates.dependsOn(layout, bean, absolute, panel, relative1) ||
				AnchorStates.dependsOn(layout, bean, absolute, panel, relative2))
					continue;

			// if this is a scrolling panel, just skip the scroll panel itself
			Component originalBean = bean;
			// The row keeps the original component, which may be the scroll pane, so it matches
			// entries in the panel's saved width or height bean list. The name and class shown
			// come from the unwrapped component. Beans with an empty name are skipped, and the
			// name must not be null.
			bean = PanelEditor.unwrapScrollPane(bean);

			// if got a name, then add it to the list of beans
			if (bean.getName().length() != 0)
			{
				// set the values if we got some
				Object [] values = new Object[3];
				values[NAME_COLUMN] = bean.getName();
				values[CLASS_COLUMN] = bean.getClass().getName();
				values[COMPONENT_COLUMN] = originalBean;	// drop in the bean ref so we keep track of the original

				// add it
				beanRows.add(values);
			}
		}

		// set up the table headings
		columnNames = new String[2];
		// getColumnCount returns this length, so only these two headings appear and the component
		// column stays hidden.
		columnNames[0] = "Name";
		columnNames[1] = "Class";

		// create the data model and drop in the table
		BeanTableModel tableModel = new BeanTableModel();
		// The saved selection can only be restored after this call, because rows are looked up
		// through this model.
		beanTable.setModel(tableModel);

		// now select the beans
		if (selection != null && selection.size() > 0)
		{
			// now set each of the selected beans
			int beanCount = tableModel.getRowCount();
			// The constructor installs the selection listener before calling populateBeans. Each
			// addSelectionInterval below therefore fires valueChanged, which refills selectedBeans
			// and overwrites offsetField with an offset computed from bean bounds.
			ListSelectionModel selectionModel = beanTable.getSelectionModel();
			selectionModel.clearSelection();

			// Rows are matched to saved beans through the original component. A saved bean that is
			// no longer eligible, because it is now anchored or unnamed, simply stays unselected.
			for (int index = 0; index < beanCount; ++index)
			{
				// get the bean in the table
				Component listBean = (Component)tableModel.getValueAt(index, COMPONENT_COLUMN);

				// if not in the selection list, skip it
				if (!selection.contains(listBean))
					continue;

				// select it
				selectionModel.addSelectionInterval(index, index);
			}
		}

		// now select the mode and values
		if (selection == null || selection.size() == 0)
		{
			// A null or empty saved list means no minimum is set. The clear option is chosen and
			// the detail controls are disabled. The default margin property is preselected so that
			// switching to property mode already has a value.
			setToCurrentSizeRadio.setSelected(true);
			propertyCombo.setSelectedItem((mode == 5) ? "DialogRightMargin" : "DialogBottomMargin");
			setControlsEnabled(false);
		}
		else
		{
			// see if we have a property
			String value = (mode == 5) ? panel.getWidthProperty() : panel.getHeightProperty();

			// A saved property name takes priority over the saved offset; only one of the two is
			// restored.
			if (value != null)
			{
				// yes, use property mode
				propertyCombo.setSelectedItem(value);
				propertyRadio.setSelected(true);
			}

			else
			{
				// get and set the offset
				int offset = (mode == 5) ? panel.getWidthOffset() : panel.getHeightOffset();
				// This runs after the selection has been restored, so the stored offset replaces
				// the value that valueChanged computed from the bean bounds.
				offsetField.setText(Integer.toString(offset));
				pixelsRadio.setSelected(true);
				propertyCombo.setSelectedItem((mode == 5) ? "DialogRightMargin" : "DialogBottomMargin");
			}

			offsetFromEdgeRadio.setSelected(true);
			// This must follow the radio choices above, because setControlsEnabled reads
			// pixelsRadio to decide whether the combo or the offset field is enabled.
			setControlsEnabled(true);
		}
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles all of the action events for the buttons.
     * @param event the button click action
	 */
    //-----------------------------------------------------------------------------
	public void actionPerformed(ActionEvent event)
	{
		// dispatch it
		ActionDispatcher.dispatch(this, event);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles the OK button click.  Collects all of the settings, validates them,
     * then dispatches the data on exit.
	 */
    //-----------------------------------------------------------------------------
	public void onOK()
	{
		// if set to clear, just close
		if (setToCurrentSizeRadio.isSelected())
		{
			// set selection to null to indicate that we have cleared it
			selectedBeans = null;
			// cancelled becomes false on every path through OK, including the clear option.
			// isCancelled therefore returns false after OK, and true after Cancel or closing the
			// window. A null selectedBeans tells the caller that the minimum was cleared.
			cancelled = false;

			// just close
			this.dispose();
		}

		// else collect the values and validate
		else
		{
			// Only the field for the chosen mode is assigned. The other stays null for this
			// dialog, which is how getSelectedProperty reports pixels mode.
			String error = null;
			// Pixels text must be one or more ASCII digits, so signs, spaces and decimals are
			// rejected while zero passes. On an error the dialog stays open. Digit strings longer
			// than an int can hold pass this check, and getOffset then returns 0.
			if (pixelsRadio.isSelected())
			{
				// get the offset
				offsetText = offsetField.getText();

				// look good?
				if (!offsetText.matches("\\p{Digit}+"))
					error = "The offset must be a positive number.";
			}
			else
			{
				// get the property
				selectedProperty = (String)propertyCombo.getSelectedItem();
			}

			// if got an error, show it, else we're ok
			if (error != null)
				// display the error
				JOptionPane.showMessageDialog(this.owner, error, errorTitle, JOptionPane.ERROR_MESSAGE);

			else
			{
				// collect the selection
				collectSelectedBeans();

				// all ok
				cancelled = false;

				// just close
				this.dispose();
			}
		}
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Collects the currently selected beans that will be used for the panel
     * minimum size calculation.
	 */
    //-----------------------------------------------------------------------------
	private void collectSelectedBeans()
	{
		// get the selection model
		ListSelectionModel model = beanTable.getSelectionModel();

		// create a list
		selectedBeans = new ArrayList();

		// get the min and max
		int minIndex = model.getMinSelectionIndex();
		// The loop walks from the lowest to the highest selected index and tests each one, so gaps
		// in a multi-interval selection are skipped. With nothing selected both indices are -1,
		// the loop never runs, and the list stays empty.
		int maxIndex = model.getMaxSelectionIndex();

		// loop through the indicies
		for (int index = minIndex; index <= maxIndex; ++index)
		{
			// if this wasexcluded, skip it
			if (!model.isSelectedIndex(index))
				continue;

			// get the component by looking at the bean table
			Component bean = (Component)beanTable.getModel().getValueAt(index, COMPONENT_COLUMN);

			// put it in the lsit
			selectedBeans.add(bean);
		}
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Dismisses the dialog on cancel.
	 */
    //-----------------------------------------------------------------------------
	public void onCancel()
	{
		// dismiss
		this.dispose();
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles the set-to-current-size button.  Simply disable the controls.
	 */
    //-----------------------------------------------------------------------------
	public void onSetToCurrentSize()
	{
		// just disable the controls
		setControlsEnabled(false);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles the offset-from-edge button.  Enables all of the controls.
	 */
    //-----------------------------------------------------------------------------
	public void onOffsetFromBeanEdge()
	{
		// enable all controls
		setControlsEnabled(true);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles the pixels radio button.  Disables the property combo box, but
     * enables the offset editing field.
	 */
    //-----------------------------------------------------------------------------
	public void onPixelsRadio()
	{
		// enable the controls but the propertyCombo
		setControlsEnabled(true);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles the property radio button.  Enables the property combo box, but
     * disables the offset editing field.
	 */
    //-----------------------------------------------------------------------------
	public void onPropertyRadio()
	{
		// enable the controls but the offsetField
		setControlsEnabled(true);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Query to determine completion status (i.e. OK or Cancel)
     * @return false if OK, true otherwise
	 */
    //-----------------------------------------------------------------------------
	public boolean isCancelled()
	{
		// return it
		return cancelled;
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Sets the enabled state of every control
     * @param enabled true for enabled, false for disabled
	 */
    //-----------------------------------------------------------------------------
	private void setControlsEnabled(boolean enabled)
	{
		// set the controls
		offsetLabel1.setEnabled(enabled);
		offsetLabel3.setEnabled(enabled);
		beanTable.setEnabled(enabled);
		pixelsRadio.setEnabled(enabled);
		propertyRadio.setEnabled(enabled);

		// now handle sub-details
		boolean allowProperty = enabled;
		// Disabling turns off both detail controls. Enabling turns on exactly one of them, the
		// offset field when pixelsRadio is selected and the combo otherwise.
		boolean allowPixels = enabled;

		// if enabling, see what radio button is selected
		if (enabled)
		{
			// radio button selected?
			if (pixelsRadio.isSelected())
				allowProperty = false;

			else
				allowPixels = false;
		}

		// set the detail block
		propertyCombo.setEnabled(allowProperty);
		// Every change to the enabled state refreshes OK, so the button always matches the current
		// radio choice.
		offsetField.setEnabled(allowPixels);

		// refresh the OK button
		updateOkButton();
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles changes to the list selection model .
     * @param event the selection change event
	 */
    //-----------------------------------------------------------------------------
	public void valueChanged(ListSelectionEvent event)
	{
		// if still changing, ignore it
		if (event.getValueIsAdjusting())
			return;

		// update the offset
		updateOffsetFromSelection();

		// update the ok button
		updateOkButton();
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Recalculates the beans' offset when the selection changes.
	 */
    //-----------------------------------------------------------------------------
	private void updateOffsetFromSelection()
	{
		// This also replaces selectedBeans on every selection change. With an empty selection the
		// offset field is left as it was.
		collectSelectedBeans();

		// if nothing selected, get out
		if (selectedBeans.size() == 0)
			return;

		// find the right-most (or bottom-most) edge
		int min = 0;
		// min starts at 0 and ends as the largest right edge (mode 5) or bottom edge among the
		// selected beans, taken from their bounds within their parent.
		for (Iterator beanIterator = selectedBeans.iterator(); beanIterator.hasNext();)
		{
			// get the bean
			Component bean = (Component)beanIterator.next();

			// get the bounds
			Rectangle rect = bean.getBounds();

			// find the edge, then see if > min
			int edge;
			if (mode == 5)
				edge = rect.x + rect.width;
			else
				edge = rect.y + rect.height;
			if (edge > min)
				min = edge;
		}

		// get how wide (or tall) the panel is
		Dimension size = editor.getContentPane().getSize();
		// The offset is the pane size minus that edge. A width of 400 with a rightmost bean at x
		// 300 and width 80 gives 400 - 380 = 20. A bean reaching past the pane gives a negative
		// value, which the digit check in onOK rejects.
		int bounds = (mode == 5) ? size.width : size.height;

		// now set the offset
		offsetField.setText(Integer.toString(bounds - min));
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Updates the OK button as required depending on any changes.
	 */
    //-----------------------------------------------------------------------------
	private void updateOkButton()
	{
		// if resetting, enable
		boolean enabled = false;
		// The clear option always allows OK. Otherwise at least one row must be selected, and in
		// pixels mode the field must be non-empty. The field's content is only validated in onOK.
		if (setToCurrentSizeRadio.isSelected())
			enabled = true;

		else
		{
			// need to have something selected
			if (beanTable.getSelectionModel().isSelectionEmpty())
				enabled = false;

			// else we are ok
			else
				enabled = true;

			// if ok, then need an offset value?
			if (enabled)
			{
				// get the text of the offset field
				String text = offsetField.getText();

				// if pixels selected, ensure we have text
				if (pixelsRadio.isSelected() && text.length() == 0)
					enabled = false;
			}
		}

		// set the enabled state
		okButton.setEnabled(enabled);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Fetches the integer offset, if any.
     * @return 0 if no offset available, else the offset.
	 */
    //-----------------------------------------------------------------------------
	public int getOffset()
	{
		// try to get it
		try
		{
			// offsetText stays null unless OK was accepted in pixels mode. parseInt throws
			// NumberFormatException on null, so 0 is returned then, and also for values beyond the
			// int range.
			return Integer.parseInt(offsetText);
		}

		// return o if no offset or invalid
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Fetches the property name, if in property mode.
     * @return null if not in property mode, else the property name
	 */
    //-----------------------------------------------------------------------------
	public String getSelectedProperty()
	{
		// returned the selected property
		return selectedProperty;
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Fetches the list of selected beans.
     * @return null if the minimum was cleared, else the list of selected beans
	 */
    //-----------------------------------------------------------------------------
	public List getSelectedBeans()
	{
		// return the selection
		return selectedBeans;
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>A table data model for the eligible beans table.
	 */
    //-----------------------------------------------------------------------------
	class BeanTableModel
		extends AbstractTableModel
	{
		//-----------------------------------------------------------------------------
		/**
         * <P>Fetches the name of a specific column.
         * @param col the position of the column of interest
         * @return the name of that column
		 */
        //-----------------------------------------------------------------------------
        public String getColumnName(int col)
		{
			// return the column
			return columnNames[col].toString();
		}

		//-----------------------------------------------------------------------------
		/**
         * <P>Fetches the number of rows.
		 */
        //-----------------------------------------------------------------------------
		public int getRowCount()
		{
			// return the count
			return beanRows.size();
		}

		//-----------------------------------------------------------------------------
		/**
         * <P>Fetches the number of columns.
		 */
        //-----------------------------------------------------------------------------
		public int getColumnCount()
		{
			// return the columns
			return columnNames.length;
		}

		//-----------------------------------------------------------------------------
		/**
         * <P>Fetches a value.
         * @param row the row fo mterest
         * @param col the column of interest
         * @return the value at that row/column
		 */
        //-----------------------------------------------------------------------------
        public Object getValueAt(int row, int col)
		{
			// get the row
			Object [] rowOfInterest = (Object [])beanRows.get(row);

			// get the value
			return rowOfInterest[col];
		}

		//-----------------------------------------------------------------------------
		/**
         * <P>Indicates all cells are read-only.
		 */
        //-----------------------------------------------------------------------------
        public boolean isCellEditable(int row, int col)
		{
			// Cells are read-only, so clicking a row only changes the selection used for the
			// minimum.
			return false;
		}
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Refreshes the ok button.
	 */
    //-----------------------------------------------------------------------------
     static void refreshOkButton(PanelMinimumSizeDialog accessor)
    {
        // This gives other classes in the package access to the private updateOkButton.
        accessor.updateOkButton();   	
    }
    
	//-----------------------------------------------------------------------------
	/**
     * <P>Gets the column names.
	 */
    //-----------------------------------------------------------------------------
     static String[] getColumnNames(PanelMinimumSizeDialog accessor)
    {
        // This returns the dialog's own array rather than a copy, and BeanTableModel reads its
        // headings from it.
        return accessor.columnNames;   	
    }
    
	//-----------------------------------------------------------------------------
	/**
     * <P>Gets the array of rows.
	 */
    //-----------------------------------------------------------------------------
     static ArrayList getRows(PanelMinimumSizeDialog accessor)
    {
        // This returns the live row list that BeanTableModel reads. Each row is an Object[3]
        // indexed by the column constants.
        return accessor.beanRows;   	
    }
    }
//-----------------------------------------------------------------------------
