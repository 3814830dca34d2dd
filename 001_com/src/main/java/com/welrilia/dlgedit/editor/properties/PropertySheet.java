/*
 * Shows the properties of the selected component in a two-column name/value table and picks a cell
 * editor for each value row. It receives selection events as a listener on the layout options of
 * the main frame, and it listens for property changes on the selected component after unwrapping
 * it from any scroll pane. Each change from that component updates the matching row and marks the
 * selected panel editor dirty. When a removal stops an open edit, suppressedComponent makes the
 * next property change skip the table update, which couples onRemoved to propertyChange.
 */
package com.welrilia.dlgedit.editor.properties;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.MainFrame;
import com.welrilia.dlgedit.editor.PanelEditor;
import com.welrilia.dlgedit.editor.SelectionListener;
import com.welrilia.util.BeanProperties;
import com.welrilia.util.swing.beans.PathBean;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultCaret;

public class PropertySheet extends JPanel implements PropertyChangeListener, SelectionListener {
	/**
	 * Holds the component as it was passed to onSelected, which may be a scroll-pane wrapper;
	 * listeners always go on the unwrapped component.
	 */
	protected Component selectedComponent = null;
	protected JTable table;
	protected PropertyTableModel model;
	private MainFrame context;
	private JScrollPane scrollPane;
	/**
	 * Set only by onRemoved and cleared by the next propertyChange, so it lets exactly one event
	 * skip the table update.
	 */
	private Component suppressedComponent = null;
	
	// Map from property descriptors to their editors
	private Map editors = new HashMap();

	/**
	 * Text editor that writes committed text straight to the bean through
	 * BeanProperties.writeProperty, both on Enter and when the field loses focus; text is the
	 * value returned to the table, and savedText is set when focus arrives and cleared on cancel.
	 */
	class EntryFieldEditor extends DefaultCellEditor {
		String text = null;
		String savedText = null;
		JTextField textField;
		Color highlightColor;
		Component component;
		PropertyDescriptor descriptor;
		
		public EntryFieldEditor(JTextField textField, Component component,
				PropertyDescriptor desc) {
			super(textField);
			this.textField = textField;
			this.component = component;
			this.descriptor = desc;
			
			highlightColor = UIManager.getColor("Table.selectionBackground");
			// A DefaultCellEditor built on a text field starts editing on two clicks by default;
			// this makes one click enough.
			setClickCountToStart(1);
			
			this.textField.setBorder(
				new LineBorder(highlightColor, 1));
			// Enter fires an action event, which commits through the overridden fireEditingStopped
			// below.
			this.textField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fireEditingStopped();
				}
			});
			this.textField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					onCaretUpdate(e);
				}
			});
			this.textField.addFocusListener(new EntryFocusListener(this));
		}
		
		void onCaretUpdate(CaretEvent e) {
			// Grab focus when the caret moves while the field is unfocused.
			if(!textField.hasFocus()) {
				savedText = textField.getText();
				textField.requestFocus();				
			}
		}
		
		/**
		 * Stores the text before notifying, because the table reads getCellEditorValue after the
		 * stop event; the bean write also raises a property change that updates the row.
		 */
		protected void fireEditingStopped() {
			text = textField.getText();
			if(descriptor != null) {
				BeanProperties.writeProperty(descriptor,
					component, text);
			}
			super.fireEditingStopped();
		}
		
		/**
		 * Cancelling writes nothing to the bean, so whatever was last written stays.
		 */
		protected void fireEditingCanceled() {
			savedText = null;
			super.fireEditingCanceled();
		}
		
		public Object getCellEditorValue() {
			return text;
		}
		
		/**
		 * The cell value is cast to String, so this editor only suits rows whose value is a String
		 * or null.
		 */
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			text = (String) value;
			textField.setText(text);
			
			textField.setBackground(java.awt.Color.GREEN);
			
			if(isSelected) {
				DefaultCaret caret = (DefaultCaret)
					((JTextField) this.editorComponent).getCaret();
				if (caret != null && !caret.isVisible()) {
					caret.setVisible(true);
				}
			}
			return textField;
		}
	}
		
	/**
	 * Chooses the value-column editor in a fixed order: a custom editor opens a dialog, then an
	 * enum label map gives a combo of its keys shown by label, then editor tags give a combo of
	 * tags, and otherwise the column's shared text editor is used.
	 */
	private class PropertyTable extends JTable {
		public TableCellEditor getCellEditor(int row, int column) {
			if(column == 1) {
				PropertyTableModel model = (PropertyTableModel) getModel();
				PropertyDescriptor desc = model.getDescriptor(row);
				PropertyEditor editor = findEditor(desc);
				// Loading the cell value first makes getTags, getAsText and getValue below
				// describe this row.
				editor.setValue(model.getValueAt(row, column));
				String []tags = editor.getTags();
				
				Component component = model.getTarget();
				
				Map labelMap = EnumLabels.getLabelMap(component, desc.getName());
				
				if(editor.supportsCustomEditor()) {
					new PropertyEditorDialog(
							this,					// parent table
							DlgEdit.getInstance().getFrame(),  // parent frame
							editor,					// editor
							row,
							column);
					
					// Returning null makes JTable skip inline editing, so the dialog alone edits
					// the value.
					return null;
				}
				else if(labelMap != null) {
					Object []keyList = labelMap.keySet().toArray();
					
					Object value = editor.getValue();
					// Falls back to the text form; a value equal to no key leaves the combo box on
					// its first entry, since a non-editable box ignores unknown items.
					if(value == null) {
						value = editor.getAsText();
					}
					
					JComboBox box = new JComboBox(keyList);
					box.setRenderer(new MapCellRenderer(labelMap));
					box.setSelectedItem(value);
					
					return new DefaultCellEditor(box);
				}
				else if(tags != null) {
					JComboBox box = new JComboBox(tags);
					box.setSelectedItem(editor.getAsText());
					return new DefaultCellEditor(box);
				}
				else if( editor.getClass().getName().equals("String")) {
					return new EntryFieldEditor(new JTextField(), component,
						desc);
				}
				else if(editor.getValue() != null) {
					return super.getCellEditor(row, column);
				}
				else {
					return super.getCellEditor(row, column);
				}
			}
			else {
				// The name column, index 0, uses the shared text field editor of its column.
				return super.getCellEditor(row, column);
			}
		}
	}
	
	public PropertySheet(MainFrame context) {
		this.context = context;
		
		context.getLayoutOptions().addListener(this);
		
		table = new PropertyTable();
		model = new PropertyTableModel();
		
		// With automatic column creation off, the hand-made columns below survive when onSelected
		// replaces the model.
		table.setAutoCreateColumnsFromModel(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSurrendersFocusOnKeystroke(true);
		
		DefaultTableCellRenderer renderPropertyName =
			new DefaultTableCellRenderer();
			
		// One editor instance is shared by both columns.
		DefaultCellEditor tableEditor =
			new DefaultCellEditor(new JTextField());
			
		TableColumn nameColumn = new TableColumn(0, 120,
			renderPropertyName, tableEditor);
		nameColumn.setHeaderValue("Property name");
		table.addColumn(nameColumn);
		
		PropertyCellRenderer rendererPropertyValue =
			new PropertyCellRenderer(this);
			
		TableColumn valueColumn = new TableColumn(1, 120,
			rendererPropertyValue, tableEditor);
		valueColumn.setHeaderValue("Value");
		table.addColumn(valueColumn);
		table.setShowGrid(false);
		table.setBackground(SystemColor.window);
		
		// *************** Set up the whole scrolling pane
		setBackground(SystemColor.window);
		setLayout(new BorderLayout());
		scrollPane = new JScrollPane();
		scrollPane.setBackground(SystemColor.window);
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(table);
		
		scrollPane.getViewport().setBackground(SystemColor.window);
		table.setRowHeight(20);
		
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		// Registration changes the process-wide PropertyEditorManager, so findEditor's fallback
		// sees these editors.
		registerEditors();
	}
	
	/**
	 * Looks up the cache by descriptor, then tries the descriptor's own editor class, then the
	 * manager's editor for the property type. A class that is not a PropertyEditor or cannot be
	 * instantiated falls through to the manager. A null result is cached too, but get returns null
	 * for it, so the search repeats next time.
	 */
	PropertyEditor findEditor(PropertyDescriptor p) {
		PropertyEditor editor = null;
		Object look = editors.get(p);
		if(look != null) {
			return (PropertyEditor) look;
		}
		try {
			Class eClass = p.getPropertyEditorClass();
			if(eClass != null) {
				editor = (PropertyEditor) eClass.newInstance();
			}
		} catch (ClassCastException poo) {
			editor = null;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		if(editor == null) {
			editor =
				PropertyEditorManager.findEditor(p.getPropertyType());
		}
		
		editors.put(p, editor);
		return editor;
	}
	
	/**
	 * Ignores components that the layout options do not report as selected, and ignores a repeat
	 * selection of the current component; otherwise it moves the listener from the old target to
	 * the new one and builds a fresh model for the new target.
	 */
	public void onSelected(Component c) {
		
		if(!context.getLayoutOptions().isSelected(c)) {
			return;
		}
		
		if(selectedComponent == c) {
			return;
		}
		
		if(selectedComponent != null) {
			PanelEditor.unwrapScrollPane(selectedComponent).removePropertyChangeListener(this);
		}
		selectedComponent = c;
		
		Component target = PanelEditor.unwrapScrollPane(c);
		
		// Remove first so the listener is not registered twice.
		if(target != null) {
			target.removePropertyChangeListener(this);
		}
		target.addPropertyChangeListener(this);
		
		model = new PropertyTableModel(table, target);
		table.setModel(model);
		
		// Invalidates the panel layout after the model swap.
		invalidate();
	}
	
	public void onUpdated(Component c) {
	}
	
	/**
	 * Events from components other than the selection only mark the panel dirty; an event from the
	 * selection updates the row named by the event's property name.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if(suppressedComponent != null) {
			suppressedComponent = null;
		}
		else if(PanelEditor
				.unwrapScrollPane(selectedComponent) == evt.getSource()) {
			// An inline edit still open (a key such as the undo shortcut starts one) holds the old
			// text and would write it back when the bean is deselected: it gives way.
			if(table.isEditing()) {
				table.getCellEditor().cancelCellEditing();
			}
			model.setPropertyValue(evt.getPropertyName(), evt.getNewValue());
		}
		
		// Mark as dirty
		PanelEditor edit = DlgEdit.getInstance().getSelectedEditor();
		// Runs for every event, suppressed or not, so even a change committed during a removal
		// marks the panel dirty.
		if(edit != null) {
			edit.markDirty();
		}
		
	}
	
	/**
	 * Stopping an open edit commits its text to the bean first; suppressedComponent is set before
	 * the stop so that the property change this causes does not reach the table. The sheet then
	 * empties itself if the removed component was the selection.
	 */
	public void onRemoved(Component c) {
		if(suppressedComponent == null) {
			if(table.isEditing()) {
				TableCellEditor tce = table.getCellEditor();
				if(tce != null) {
					suppressedComponent = c;
					tce.stopCellEditing();
				}
			}
		}
		if(c == selectedComponent) {
			PanelEditor.unwrapScrollPane(c).removePropertyChangeListener(this);
			selectedComponent = null;
			model.clear();
			table.repaint();
		}
	}
	
	/**
	 * An addition is treated like a removal: an open edit is committed, and the sheet clears if
	 * the added component was the selection.
	 */
	public void onAdded(Component c) {
		onRemoved(c);
	}
	
	public void onPanelChanged(PanelEditor panel) {
	}
	
	public void onPrimaryChanged(Component c) {
	}
	
	/**
	 * Maps Font to FontEditor and PathBean to ProjectPathPropertyEditor; repeating this in each
	 * constructor sets the same mappings again.
	 */
	private static void registerEditors() {
	    PropertyEditorManager.registerEditor(
	    	java.awt.Font.class,
			FontEditor.class);
	    PropertyEditorManager.registerEditor(
	    	PathBean.class,
			ProjectPathPropertyEditor.class);
	}
}
