/*
 * The constructor itself shows a window listing the editor's content-pane beans in pane order,
 * leaving out group boxes. The user can swap the selected bean with its neighbour. Each swap is
 * made twice: in the content pane through setComponentZOrder, and in the list model, so the list
 * keeps mirroring the pane's order of non-group-box beans. The editor gets this window through
 * setEditorContext before it is shown. The windowClosed listener sets that back to null whether
 * Close or the close box ends the window.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.util.swing.DialogKeys;
import com.welrilia.util.swing.beans.GroupBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * The Edit menu's "Tab order..." window of one panel editor. It lists the panel's beans in the
 * order the panel holds them, and moves the selected bean up or down that order. Group boxes
 * keep their place at the bottom. While it is open, the editor holds it as its editor context.
 */
public class EditorContext extends JDialog implements ActionListener
{
	private PanelEditor editor;
	private DefaultListModel beans = new DefaultListModel();
	private JList beanList = new JList( beans );
	private JButton upButton = new JButton( "Move up" );
	private JButton downButton = new JButton( "Move down" );
	private JButton closeButton = new JButton( "Close" );

	public EditorContext(PanelEditor editor)
	{
		// The owner is the window that holds the editor. getWindowAncestor gives null if the
		// editor is not in a window.
		super( SwingUtilities.getWindowAncestor( editor ), "Tab order - " + editor.getTitle() );
		this.editor = editor;

		Component[] components = editor.getContentPane().getComponents();
		for ( int i = 0; i < components.length; i++ )
		{
			// Group boxes never enter the list, so they can't be swapped with the beans.
			if ( !( components[i] instanceof GroupBox ) )
			{
				beans.addElement( components[i] );
			}
		}
		beanList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		beanList.setVisibleRowCount( 12 );
		beanList.setCellRenderer( new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
			{
				// The text comes from the component that PanelEditor.unwrapScrollPane returns, not
				// from the list element itself. For example, a JButton named ok shows as "ok
				// (javax.swing.JButton)".
				Component bean = PanelEditor.unwrapScrollPane( (Component) value );
				String text = bean.getName() + " (" + bean.getClass().getName() + ")";
				return super.getListCellRendererComponent( list, text, index, selected, focus );
			}
		} );

		// The grid stacks the buttons 6 pixels apart at equal width. Placing the grid in NORTH of
		// buttonColumn keeps the buttons at their preferred height instead of stretching them to
		// the list's height.
		JPanel buttons = new JPanel( new GridLayout( 0, 1, 0, 6 ) );
		buttons.add( upButton );
		buttons.add( downButton );
		buttons.add( closeButton );
		JPanel buttonColumn = new JPanel( new BorderLayout() );
		buttonColumn.add( buttons, BorderLayout.NORTH );

		JPanel panel = new JPanel( new BorderLayout( 8, 8 ) );
		panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		panel.add( new JScrollPane( beanList ), BorderLayout.CENTER );
		panel.add( buttonColumn, BorderLayout.EAST );
		setContentPane( panel );

		upButton.addActionListener( this );
		downButton.addActionListener( this );
		closeButton.addActionListener( this );
		DialogKeys.installKeys( this, closeButton, closeButton );

		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		addWindowListener( new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				EditorContext.this.editor.setEditorContext( null );
			}
		} );
		editor.setEditorContext( this );
		pack();
		setLocationRelativeTo( getOwner() );
		setVisible( true );
	}

	public void actionPerformed(ActionEvent e)
	{
		if ( e.getSource() == upButton )
		{
			moveSelected( -1 );
		}
		else if ( e.getSource() == downButton )
		{
			moveSelected( 1 );
		}
		else
		{
			dispose();
		}
	}

	/**
	 * Swaps the selected bean with its neighbour in the list and in the panel.
	 */
	private void moveSelected(int delta)
	{
		// With nothing selected the index is -1 and nothing moves. A move past either end, such as
		// up from row 0, is skipped too.
		int index = beanList.getSelectedIndex();
		int other = index + delta;
		if ( index < 0 || other < 0 || other >= beans.size() )
		{
			return;
		}
		Container content = editor.getContentPane();
		// first is always the upper of the two list rows and second the lower, whichever direction
		// the move takes.
		Component first = (Component) beans.get( Math.min( index, other ) );
		Component second = (Component) beans.get( Math.max( index, other ) );
		// List rows and pane indexes differ, because group boxes are in the pane but not in the
		// list. With the pane [A, box, B], the list is [A, B], and moving B up uses pane indexes 0
		// and 2.
		int firstIndex = PanelEditor.indexOfComponent( content, first );
		int secondIndex = PanelEditor.indexOfComponent( content, second );
		// Moving within the same parent leaves the beans' layout constraints in place.
		content.setComponentZOrder( second, firstIndex );
		// Moving second to firstIndex first shifts the components in between down by one, and then
		// first goes to where second was. In the example, [A, box, B] becomes [B, A, box] and then
		// [B, box, A].
		content.setComponentZOrder( first, secondIndex );
		beans.set( Math.min( index, other ), second );
		beans.set( Math.max( index, other ), first );
		// The selection follows the moved bean, so repeated clicks keep moving it.
		beanList.setSelectedIndex( other );

		// validate lays out the pane again in its new order.
		content.validate();
		content.repaint();
		editor.markDirty();
	}
}
