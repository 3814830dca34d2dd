package com.welrilia.dlgedit.editor.anchorEditors;

import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.menus.ArrangeButtonsAction;
import com.welrilia.dlgedit.layout.ButtonBarMasterAnchor;
import com.welrilia.dlgedit.layout.ButtonsAnchor;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//-----------------------------------------------------------------------------
/**
 * <P>A dialog used to display controls for editing a button bar.  A button
 * bar consists of a list of primary buttons, a list of secondary buttons,
 * and an optional help button.
 */ 
//-----------------------------------------------------------------------------
public class ButtonBarAnchorDialog
	extends AnchorDialog
	implements ActionListener,
			ListSelectionListener
{
    // the main buttons
    private JButton upButton;
    private JButton downButton;
    private JButton okButton;
    private JButton cancelButton;
    private JButton secondaryUpButton;
    private JButton secondaryDownButton;
	private JButton makeSecondaryButton;
	private JButton makePrimaryButton;

	// the help button label
   	private JLabel helpText;

    // the bean list..the first one is the primary beans, the second
    // the secondary beans
    private JList beanList;
    private JList secondaryBeanList;

	// the anchor for the button bar
	ButtonsAnchor anchor;

	// our owner
	private Frame owner;

	// the panel editor
	private PanelEditor editor;

	// the component that is anchored by this set of beans
	private Component anchoredBean;

	// the index of the anchor (specifies which anchor provided the button bar)
	private int anchorIndex;

	// the master anchor for the button bar
	private ButtonBarMasterAnchor master;

	// the two object lists used to populate the two lists
	private DefaultListModel primaryModel;
	/**
	 * Both models hold ListModelElement wrappers rather than components, and applyChanges unwraps
	 * them in list order.
	 */
	private DefaultListModel secondaryModel;

	// if there is a help button, it is put in this ivar
	private Component helpButton;

    //-----------------------------------------------------------------------------
	/** 
     * <P>The constructor for the Button Anchor dialog.
	 * @param owner - the frame that invoked this dialog.
	 * @param editor - the panel editor for the panel that is being edited
	 * @param anchor - the anchor that should be edited.
	 * @param anchoredBean - the bean that is anchored by the anchor.
	 * @param anchorIndex - the index of the anchor that provided the
	 *	button bar.
	 */ 
    //-----------------------------------------------------------------------------
	public ButtonBarAnchorDialog(Frame owner, 
								PanelEditor editor,
							    ButtonsAnchor anchor, 
								Component anchoredBean,
								int anchorIndex)
	{
		// invoke parent
		super(owner, "Button Bar Anchor", true);

		// save the owner
		this.owner = owner;
		this.editor = editor;
		this.anchor = anchor;
		this.anchoredBean = anchoredBean;
		this.anchorIndex = anchorIndex;

		// load resource
        InputStream is = this.getClass().getResourceAsStream("ButtonBarEditor.gui_xml");
        // The resource name resolves relative to this class's package, so the file must sit beside
        // the class.
        JPanel panel = DialogResourceLoader.loadStream(is);

		// add to contentPane
		setContentPane(panel);

		// set up the components
		upButton = (JButton)DialogResourceLoader.findComponentByName(panel, "Up");
		downButton = (JButton)DialogResourceLoader.findComponentByName(panel, "Down");
		okButton = (JButton)DialogResourceLoader.findComponentByName(panel, "OK");
		cancelButton = (JButton)DialogResourceLoader.findComponentByName(panel, "Cancel");
		secondaryUpButton = (JButton)DialogResourceLoader.findComponentByName(panel, "secondaryUp");
		secondaryDownButton = (JButton)DialogResourceLoader.findComponentByName(panel, "secondaryDown");
		helpText = (JLabel)DialogResourceLoader.findComponentByName(panel, "helpButtonText");
		beanList = (JList)DialogResourceLoader.findComponentByName(panel, "beanList");
		secondaryBeanList = (JList)DialogResourceLoader.findComponentByName(panel, "secondaryBeanList");
		makePrimaryButton = (JButton)DialogResourceLoader.findComponentByName(panel, "MakePrimary");
		makeSecondaryButton = (JButton)DialogResourceLoader.findComponentByName(panel, "MakeSecondary");

		// listen to the buttons
        upButton.addActionListener(this);
        // The on... handlers carry the names of these components (Up, Down, OK, Cancel,
        // MakePrimary, MakeSecondary and the secondary pair), so keep the two in step when
        // renaming.
        downButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        secondaryUpButton.addActionListener(this);
        secondaryDownButton.addActionListener(this);
		makePrimaryButton.addActionListener(this);
		makeSecondaryButton.addActionListener(this);

		// layout the dialog
		this.pack();

		// center it relative to the parent frame
		this.setLocationRelativeTo(owner);

		// install the OK and CANCEL keys
        DialogKeys.installKeys(this, okButton, cancelButton);

		// set this to be the default button
		getRootPane().setDefaultButton(okButton);

		// and close operation
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// get the master anchor so we can populate the lists
		master = anchor.getMaster();

		// get the list of primary buttons
		List primaryButtons = master.getPrimaryBeans();

		// create the list model with the correct values
		primaryModel = new DefaultListModel();
		for (Iterator buttonIterator = primaryButtons.iterator(); buttonIterator.hasNext();)
			primaryModel.addElement(new ListModelElement((Component)buttonIterator.next()));

		// now get the secondary buttons
		List secondaryButtons = master.getSecondaryBeans();

		// create that list model also
		secondaryModel = new DefaultListModel();
		for (Iterator buttonIterator = secondaryButtons.iterator(); buttonIterator.hasNext();)
			secondaryModel.addElement(new ListModelElement((Component)buttonIterator.next()));

		// now get the help button, if any
		helpButton = master.getHelpButton();

		// if no help button, change the label
		if (helpButton == null)
			helpText.setText("A Help button is not part of this button bar.");

		// now assign the list models
		beanList.setModel(primaryModel);
		// The listeners are attached before the initial selection is made. The setSelectedIndex
		// calls below therefore fire valueChanged and set the first enabled state of the move and
		// transfer buttons.
		beanList.addListSelectionListener(this);
		secondaryBeanList.setModel(secondaryModel);
		secondaryBeanList.addListSelectionListener(this);

		// now set initial selection as long as we have one
		if (primaryModel.size() > 0)
			beanList.setSelectedIndex(0);

		else
			beanList.removeSelectionInterval(0,0);

		// An empty list is left with no selected index, so there is no item for its move or
		// transfer handlers to act on.
		if (secondaryModel.size() > 0)
			secondaryBeanList.setSelectedIndex(0);

		else
			secondaryBeanList.removeSelectionInterval(0,0);
	}
        
	//-----------------------------------------------------------------------------
	/** 
     * <P>Handles the Up button.  Moves the aselected object up one in the 
	 * list.
	 */
    //-----------------------------------------------------------------------------
	public void onUp()
	{
		// get the currently selected list element
        int selectedIndex = beanList.getSelectedIndex();

		// get the object of interest
        Object buttonToMove = primaryModel.get(selectedIndex);

		// remove from the list
        primaryModel.remove(selectedIndex);

		// reinsert in new position
        primaryModel.add(selectedIndex - 1, buttonToMove);

		// keep it selected
        beanList.setSelectedIndex(selectedIndex - 1);
	}

	//-----------------------------------------------------------------------------
	/** 
     * <P>Handles the Down button.  Moves the aselected object down one in the 
	 * list.
	 */
    //-----------------------------------------------------------------------------
	public void onDown()
	{
		// get the currently selected list element
        int selectedIndex = beanList.getSelectedIndex();

		// get the object of interest
        Object buttonToMove = primaryModel.get(selectedIndex);

		// remove from the list
        primaryModel.remove(selectedIndex);

		// reinsert in new position
        primaryModel.add(selectedIndex + 1, buttonToMove);

		// keep it selected
        beanList.setSelectedIndex(selectedIndex + 1);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles the secondary up button
	 */
    //-----------------------------------------------------------------------------
	public void onSecondaryUp()
	{
		// get the currently selected list element
        int selectedIndex = secondaryBeanList.getSelectedIndex();

		// get the object of interest
        Object buttonToMove = secondaryModel.get(selectedIndex);

		// remove from the list
        secondaryModel.remove(selectedIndex);

		// reinsert in new position
        secondaryModel.add(selectedIndex - 1, buttonToMove);

		// keep it selected
        secondaryBeanList.setSelectedIndex(selectedIndex - 1);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles the secondary down button
	 */
    //-----------------------------------------------------------------------------
	public void onSecondaryDown()
	{
		// get the currently selected list element
        int selectedIndex = secondaryBeanList.getSelectedIndex();

		// get the object of interest
        Object buttonToMove = secondaryModel.get(selectedIndex);

		// remove from the list
        secondaryModel.remove(selectedIndex);

		// reinsert in new position
        secondaryModel.add(selectedIndex + 1, buttonToMove);

		// keep it selected
        secondaryBeanList.setSelectedIndex(selectedIndex + 1);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles the make primary button.  Takes a component from the secondary
	 * list and makes it primary by adding it to the end of the primary list
	 */
    //-----------------------------------------------------------------------------
	public void onMakePrimary()
	{
		// get the currently selected list element
        int selectedIndex = secondaryBeanList.getSelectedIndex();

		// get the object of interest
        Object buttonToMove = secondaryModel.get(selectedIndex);

		// remove from the list
        secondaryModel.remove(selectedIndex);

		// reinsert in new position as primary
        primaryModel.add(primaryModel.size(), buttonToMove);

		// keep it selected
        beanList.setSelectedIndex(primaryModel.size() - 1);
	}

	//-----------------------------------------------------------------------------
	/**
     * <P>Handles the make secondary button.  Takes a component from the primary
	 * list and makes it secondary by adding it to the end of the secondary list
	 */
    //-----------------------------------------------------------------------------
	public void onMakeSecondary()
	{
		// get the currently selected list element
        int selectedIndex = beanList.getSelectedIndex();

		// get the object of interest
        Object buttonToMove = primaryModel.get(selectedIndex);

		// remove from the list
        primaryModel.remove(selectedIndex);

		// reinsert in new position as secondary
        secondaryModel.add(secondaryModel.size(), buttonToMove);

		// keep it selected
        secondaryBeanList.setSelectedIndex(secondaryModel.size() - 1);
	}

	//-----------------------------------------------------------------------------
	/** 
     * <P>Handles the OK button.  Clears the flag and dismisses the dialog.
	 */
    //-----------------------------------------------------------------------------
	public void onOK()
	{		
		// changes accepted, clear the flag
		cancelled = false;

		// dismiss
		this.dispose();
	}

	//-----------------------------------------------------------------------------
	/** 
     * <P>Applies the changes by collecting the components from the button
	 * bar.
	 */
    //-----------------------------------------------------------------------------
	public void applyChanges()
	{
		// collect all of the primary buttons
		ArrayList primaryButtons = new ArrayList();
        // Buttons reach layoutButtons in the order they now appear in each list. The help button
        // is passed separately and may be null.
        Object [] primaryArray = primaryModel.toArray();
        for (int index = 0; index < primaryArray.length; ++index)
			primaryButtons.add(((ListModelElement)primaryArray[index]).getComponent());

		// collect all of the secondary buttons
		ArrayList secondaryButtons = new ArrayList();
        Object [] secondaryArray = secondaryModel.toArray();
        for (int index = 0; index < secondaryArray.length; ++index)
			secondaryButtons.add(((ListModelElement)secondaryArray[index]).getComponent());

		// send them to the arrange buttons action
		ArrangeButtonsAction.layoutButtons(editor, primaryButtons, secondaryButtons, helpButton);
	}

	//-----------------------------------------------------------------------------
	/** 
     * <P>Handles button state changes when the user selects a different item
	 * in the list.
	 */
    //-----------------------------------------------------------------------------
	public void valueChanged(ListSelectionEvent event)
	{
		// if a primary select changed
		if (event.getSource() == beanList)
		{
			// get the index
			int index = beanList.getSelectedIndex();

			// enable
			boolean enable = (index != -1);

			// handle the up/down enabled states and make-secondary
			downButton.setEnabled(enable && (index < primaryModel.size() - 1));
			// Up is disabled on the first row and Down on the last, which keeps the indices used
			// by onUp and onDown within 0..size-1. The move handlers select the item again only
			// after re-inserting it, so the final event sees the full list size. Make-secondary
			// needs only a selection.
			upButton.setEnabled(enable && (index > 0));
			makeSecondaryButton.setEnabled(enable);
		}

		// else see if it is the secondary that changed
		else if (event.getSource() == secondaryBeanList)
		{
			// get the index
			int index = secondaryBeanList.getSelectedIndex();

			// enable
			boolean enable = (index != -1);

			// handle the up/down enabled states and make-primary
			secondaryDownButton.setEnabled(enable && (index < secondaryModel.size() - 1));
			// The same bounds apply to the secondary list, so onSecondaryUp and onSecondaryDown
			// never step outside it. Make-primary needs only a selection.
			secondaryUpButton.setEnabled(enable && (index > 0));
			makePrimaryButton.setEnabled(enable);
		}
	}
		
	//-----------------------------------------------------------------------------
	/** 
     * <P>The class that stores beans in the lists
	 */
    //-----------------------------------------------------------------------------
	private class ListModelElement
	{
		// the wrapped component
		private Component component;

		//-----------------------------------------------------------------------------
		/** 
         * <P>The default constructor.
		 */
        //-----------------------------------------------------------------------------
        ListModelElement(Component component)
		{
			// The lists display each entry through toString, which returns the wrapped component's
			// name.
			this.component = component;
		}

		//-----------------------------------------------------------------------------
		/** 
         * <P>Gets the value to display
         * @return the element as a string
		 */
        //-----------------------------------------------------------------------------
        public String toString()
		{
			// return the value
			return component.getName();
		}

		//-----------------------------------------------------------------------------
		/** 
         * <P>Gets the stored element.
		 */
        //-----------------------------------------------------------------------------
        Component getComponent()
		{
			// return the component
			return component;
		}
	}
}
//-----------------------------------------------------------------------------
