/*
 * Shows every custom bean stored in user preferences in a read-only table and removes the selected
 * ones from the palette. The constructor loads the layout from a GUI XML resource, fills the table
 * through CustomBean.loadCustomBeans, and preselects the first row. Selection events decide
 * whether Remove is enabled. Pressing Remove passes each selected row's class and panel names to
 * BeanPalette.removeCustomBean and then closes the dialog.
 */
package com.welrilia.dlgedit.editor.palette;

import cim.beans.sortableTable.JSortTable;
import cim.beans.sortableTable.SortableTableModel;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class RemoveBeanDialog extends JDialog implements ActionListener, ListSelectionListener {

	private JButton removeButton;
	private JButton closeButton;
	
	/** The table of all beans in the palette. */
	private JSortTable beanTable;
	
	
	public RemoveBeanDialog(Frame parent) {
		super(parent, "Remove bean", true);
		
		JPanel contentPane = DialogResourceLoader.loadStream(
				getClass().getClassLoader().getResourceAsStream("com/welrilia/dlgedit/editor/palette/Remove bean.gui_xml"));
		setContentPane(contentPane);
		
		removeButton = (JButton) DialogResourceLoader.findComponentByName(contentPane, "Remove");
		closeButton = (JButton) DialogResourceLoader.findComponentByName(contentPane, "Close");
		beanTable = (JSortTable) DialogResourceLoader.findComponentByName(contentPane, "beanTable");
		
		removeButton.addActionListener(this);
		closeButton.addActionListener(this);
		
		// The listener goes on the table's selection model, so evt.getSource() in valueChanged is
		// that model.
		ListSelectionModel selectModel = beanTable.getSelectionModel();
		selectModel.addListSelectionListener(this);

		populateTable();
		
		// Remove is disabled before the first row is selected, so the selection event that follows
		// turns it back on; with an empty table it stays disabled.
		removeButton.setEnabled(false);
		if (beanTable.getRowCount() > 0)
			selectModel.setSelectionInterval(0, 0);
			
		
		pack();
		
		setLocationRelativeTo(parent);
		
		getRootPane().setDefaultButton(removeButton);
		DialogKeys.installKeys(this, removeButton, closeButton);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	/** Fill the table of beans with all custom beans. */
	private void populateTable() {
		List beans = CustomBean.loadCustomBeans();
		
		// With no stored beans the table keeps whatever model the loaded resource gave it.
		if (beans.size() == 0)
			return;
		
		Vector data = new Vector();
		for (Iterator it = beans.iterator(); it.hasNext();) {
			CustomBean bean = (CustomBean) it.next();
			Vector row = new Vector(2);
			row.add(bean.getName());
			row.add(bean.getPath());
			data.add(row);
		}
		
		Vector columnNames = new Vector(2);
		columnNames.add("Class");
		columnNames.add("Panel");
		
		// Column 0 holds the class name and column 1 the panel name; onRemove reads them back by
		// these indexes.
		beanTable.setModel(new SortableTableModel(data, columnNames) {
			// Every cell is read-only, so the table serves only for viewing and selecting rows.
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		});
	}
	
	public void actionPerformed(ActionEvent event) {
		ActionDispatcher.dispatch(this, event);
	}
	
	public void onClose() {
		dispose();
	}
	
	public void onRemove() {
		TableModel model = beanTable.getModel();
		
		int []selectedRows = beanTable.getSelectedRows();
		for (int i = 0; i < selectedRows.length; i++) {
			int index = selectedRows[i];
			
			String className = (String) model.getValueAt(index, 0);
			String tabName = (String) model.getValueAt(index, 1);
			
			BeanPalette.getInstance().removeCustomBean(className, tabName);
		} // end for each selected row

		// The dialog closes after a single removal pass.
		dispose();
	}
	
	/** Triggered after the user selects a bean in the list. 
	 * Enables the Remove button.
	 */
	public void valueChanged(ListSelectionEvent evt) {
		
		if (evt.getValueIsAdjusting()) {
			// The mouse button has not yet been released
			return;
		}
		
		ListSelectionModel lsm = (ListSelectionModel) evt.getSource();
		// Only empty versus non-empty matters here; any number of selected rows enables Remove.
		if (lsm.isSelectionEmpty()) {
			removeButton.setEnabled(false);
		}
		else {
			int selectedIndex = lsm.getMinSelectionIndex();
			removeButton.setEnabled(true);
		}
	}
}
