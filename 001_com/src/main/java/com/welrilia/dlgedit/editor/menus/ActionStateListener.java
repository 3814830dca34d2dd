package com.welrilia.dlgedit.editor.menus;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Implemented by actions whose enabled state is refreshed when their menu is
 * shown.
 */
public interface ActionStateListener {

	/** The one static menu listener, assigned to everything. */
	static EnabledListener LISTENER = new EnabledListener();

	void refreshState();

	/**
	 * When a menu is selected, refreshes the state of every action on that
	 * menu that implements ActionStateListener.
	 */
	static class EnabledListener implements MenuListener {

		JMenuItem lastItem = null;

		/** Singleton */
		private EnabledListener() {
		}

		public void menuSelected(MenuEvent e) {

			// ensure that any menu item is given a fresh shot to
			// refresh itself and enable or disable.
			JMenu item = (JMenu) e.getSource();
			Component[] comp = item.getMenuComponents();
			for (int x = 0; x < comp.length; x++) {
				if (comp[x] instanceof JMenuItem) {
					lastItem = (JMenuItem) comp[x];
					Action act = lastItem.getAction();
					if (act instanceof ActionStateListener) {
						((ActionStateListener) act).refreshState();
					}
				}
			}
		}

		public JMenuItem getLastItem() {
			return lastItem;
		}

		public void menuCanceled(MenuEvent e) {
		}

		public void menuDeselected(MenuEvent e) {
		}

		/**
		 * Refreshes the actions of a submenu's items until one is enabled.
		 * 
		 * @param menu
		 *            The menu to search, usually one of the big edit menus,
		 *            like Align Edges
		 * @return true if one of the items is on.
		 */
		public static boolean hasEnabledItem(JMenu menu) {
			Component[] comp = menu.getMenuComponents();
			for (int x = 0; x < comp.length; x++) {
				if (comp[x] instanceof JMenuItem) {
					JMenuItem lastItem = (JMenuItem) comp[x];
					Action act = lastItem.getAction();
					if (act instanceof ActionStateListener) {
						ActionStateListener refreshee = (ActionStateListener) act;
						refreshee.refreshState();
						if (act.isEnabled()) {
							return true;
						}
					}
				}
			}
			return false;
		}
	}
}
