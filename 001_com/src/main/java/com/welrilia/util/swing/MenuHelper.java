/*
 * Adds an Action to a menu and sets a mnemonic key on the item created for it.
 */
package com.welrilia.util.swing;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuHelper {
	public static void addMenuItem(JMenu menu, Action action, char mnemonic) {
		JMenuItem menuItem = menu.add(action);
		menuItem.setMnemonic(mnemonic);
	}
}
