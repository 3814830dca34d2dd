/*
 * Renders each list entry, such as a key in an enum combo box, as the label the given map holds
 * for it, in the list's font.
 */
package com.welrilia.dlgedit.editor.properties;

import java.awt.Component;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class MapCellRenderer extends JLabel implements ListCellRenderer {
	private Map map;

	MapCellRenderer(Map map) {
		this.map = map;
	}
	public Component getListCellRendererComponent (
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
		// A null value returns the renderer untouched, so it still shows the text of the
		// previously rendered entry.
		if(value == null) {
			return this;
		}
		
		setText((String)map.get(value));
		setFont(list.getFont());
		
		return this;
	}
}
