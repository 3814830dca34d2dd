/*
 * Builds the editor's layout Edit menu and its right-click popup from one set of actions.
 * buildEditMenu creates each submenu and its actions, all bound to the frame's shared layout
 * Selection. It then registers the shared ActionStateListener.LISTENER, so opening a submenu
 * refreshes its actions' enabled states. The same components go into the full menu, when one is
 * given, in a fixed order with separators. They also go into the popup, when one is given, in a
 * different order that keeps only entries with something enabled.
 */
package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.Selection;
import com.welrilia.util.swing.MenuHelper;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Holds only the static builder; each call creates new submenus and actions, so menus built by
 * separate calls share no items.
 */
public class MenuBuilder {

	/**
	 * This fills the Anchoring menu with all the anchor menu items. It fills
	 * the popup menu with the enabled items.
	 */
	public static void buildEditMenu(JMenu fillMenu, JPopupMenu fillPopup) {
		// Every action below receives this one Selection, so all of them read and change the same
		// current selection of the frame.
		Selection option = DlgEdit.getInstance().getFrame().getLayoutOptions();

		// These submenus get their titles later through setText, while the three offset submenus
		// below take theirs in the constructor.
		JMenu alignSubmenu = new JMenu();
		JMenu anchorEditorSubmenu = new JMenu();
		JMenu sizeSubmenu = new JMenu();
		JMenu prefSizeSubmenu = new JMenu();
		JMenu prefSizeRemovedSubmenu = new JMenu();
		JMenu alignSizeSubmenu = new JMenu();
		JMenu alignSizeRemovedSubmenu = new JMenu();

		JMenu centerSubmenu = new JMenu();
		JMenu distributeSubmenu = new JMenu();

		JMenu addConstraintSubmenu = new JMenu("Add offset");
		JMenu innerOffsetSubmenu = new JMenu("Swap offsets");
		JMenu removeConstraintSubmenu = new JMenu("Remove offset");

		// Mnemonic letters differ across all entries of the full menu, for example 'o', 's' and
		// 'f' for the three offset submenus, so no two top-level entries share a key.
		addConstraintSubmenu.setMnemonic('o');
		innerOffsetSubmenu.setMnemonic('s');
		removeConstraintSubmenu.setMnemonic('f');

		// Add offset
		AddOffsetAction offb = new AddOffsetAction("North",
			1, option);
		AddOffsetAction offl = new AddOffsetAction("South",
			2, option);
		AddOffsetAction offs = new AddOffsetAction("East",
			4, option);
		AddOffsetAction offt = new AddOffsetAction("West",
			3, option);

		MenuHelper.addMenuItem(addConstraintSubmenu, offb, 'N');
		MenuHelper.addMenuItem(addConstraintSubmenu, offl, 'S');
		MenuHelper.addMenuItem(addConstraintSubmenu, offs, 'E');
		MenuHelper.addMenuItem(addConstraintSubmenu, offt, 'W');

		// Swap offsets
		SwapOffsetAction swapa = new SwapOffsetAction("Horizontally",
			10, option);
		// Swap offsets passes codes 10 and 11, the same pair that the Width/Height and
		// Horizontally/Vertically items of later submenus pass.
		SwapOffsetAction swapb = new SwapOffsetAction("Vertically",
			11, option);

		MenuHelper.addMenuItem(innerOffsetSubmenu, swapa, 'H');
		MenuHelper.addMenuItem(innerOffsetSubmenu, swapb, 'V');

		// Remove offset
		RemoveConstraintAction offrb = new RemoveConstraintAction("North",
			1, option);
		// The Remove offset items reuse the Add offset label-to-code pairs (North 1, South 2, East
		// 4, West 3), and the Edit anchor items further down use them too.
		RemoveConstraintAction offrl = new RemoveConstraintAction("South",
			2, option);
		RemoveConstraintAction offrs = new RemoveConstraintAction("East",
			4, option);
		RemoveConstraintAction offrt = new RemoveConstraintAction("West",
			3, option);

		MenuHelper.addMenuItem(removeConstraintSubmenu, offrb, 'N');
		MenuHelper.addMenuItem(removeConstraintSubmenu, offrl, 'S');
		MenuHelper.addMenuItem(removeConstraintSubmenu, offrs, 'E');
		MenuHelper.addMenuItem(removeConstraintSubmenu, offrt, 'W');

		// Align edges
		alignSubmenu.setText("Align edges");

		alignSubmenu.setMnemonic('g');

		// Align edges also hands each action the arrow key code that matches its direction, next
		// to the same 1 to 4 codes.
		MenuHelper.addMenuItem(alignSubmenu, new AlignToEdgeAction("Left",
				3, KeyEvent.VK_LEFT, option), 'L');
		MenuHelper.addMenuItem(alignSubmenu, new AlignToEdgeAction("Right",
				4, KeyEvent.VK_RIGHT, option), 'R');
		MenuHelper.addMenuItem(alignSubmenu, new AlignToEdgeAction("Top",
				1, KeyEvent.VK_UP, option), 'T');
		MenuHelper.addMenuItem(alignSubmenu, new AlignToEdgeAction("Bottom",
				2, KeyEvent.VK_DOWN, option), 'B');

		// Edit anchor
		anchorEditorSubmenu.setText("Edit anchor");
		anchorEditorSubmenu.setMnemonic('a');

		MenuHelper.addMenuItem(anchorEditorSubmenu, new EditAnchorAction(
				"North", 1, option), 'N');
		MenuHelper.addMenuItem(anchorEditorSubmenu, new EditAnchorAction(
				"South", 2, option), 'S');
		MenuHelper.addMenuItem(anchorEditorSubmenu, new EditAnchorAction(
				"East", 4, option), 'E');
		MenuHelper.addMenuItem(anchorEditorSubmenu, new EditAnchorAction(
				"West", 3, option), 'W');

		// Make same size
		sizeSubmenu.setText("Make same size");
		sizeSubmenu.setMnemonic('M');
		// Make same size and Keep same size offer the same labels and codes but use different
		// action classes.
		MenuHelper.addMenuItem(sizeSubmenu, new SameSizeAction("Width",
				10, option), 'W');
		MenuHelper.addMenuItem(sizeSubmenu, new SameSizeAction("Height",
				11, option), 'H');
		MenuHelper.addMenuItem(sizeSubmenu, new SameSizeAction("Both",
				3, option), 'B');

		// Set maximum preferred size
		prefSizeSubmenu.setText("Maximum preferred size");
		prefSizeSubmenu.setMnemonic('p');

		// Preferred-size submenus offer only Width and Height; unlike the same-size submenus there
		// is no Both entry with code 3.
		MenuHelper.addMenuItem(prefSizeSubmenu, new MaxPreferredSizeAction(
				"Width", 10, option), 'W');
		MenuHelper.addMenuItem(prefSizeSubmenu, new MaxPreferredSizeAction(
				"Height", 11, option), 'H');

		// Remove maximum preferred size
		prefSizeRemovedSubmenu.setText("Remove max preferred size");
		prefSizeRemovedSubmenu.setMnemonic('x');

		MenuHelper.addMenuItem(prefSizeRemovedSubmenu, new PreferredSizeAction(
				"Width", 10, option), 'W');
		MenuHelper.addMenuItem(prefSizeRemovedSubmenu, new PreferredSizeAction(
				"Height", 11, option), 'H');

		// Keep same size
		alignSizeSubmenu.setText("Keep same size");
		alignSizeSubmenu.setMnemonic('K');
		// SameSizeAction2 runs the Both item, code 3, as Width (10) followed by Height (11).
		MenuHelper.addMenuItem(alignSizeSubmenu, new SameSizeAction2("Width",
				10, option), 'W');
		MenuHelper.addMenuItem(alignSizeSubmenu, new SameSizeAction2("Height",
				11, option), 'H');
		MenuHelper.addMenuItem(alignSizeSubmenu, new SameSizeAction2("Both",
				3, option), 'B');

		// Remove same size
		alignSizeRemovedSubmenu.setText("Remove same size");
		alignSizeRemovedSubmenu.setMnemonic('z');

		MenuHelper.addMenuItem(alignSizeRemovedSubmenu,
				new RemoveSameSizeAction("Width", 10,
						option), 'W');
		MenuHelper.addMenuItem(alignSizeRemovedSubmenu,
				new RemoveSameSizeAction("Height", 11,
						option), 'H');
		MenuHelper.addMenuItem(alignSizeRemovedSubmenu,
				new RemoveSameSizeAction("Both", 3,
						option), 'B');

		// Evenly space
		distributeSubmenu.setText("Evenly space");
		distributeSubmenu.setMnemonic('v');
		MenuHelper.addMenuItem(distributeSubmenu, new DistributeAction(
				"Horizontally", 10, option), 'H');
		MenuHelper.addMenuItem(distributeSubmenu, new DistributeAction(
				"Vertically", 11, option), 'V');

		// Center
		centerSubmenu.setText("Center");
		centerSubmenu.setMnemonic('n');
		MenuHelper.addMenuItem(centerSubmenu, new CenterAction("Horizontally",
				10, option), 'H');
		MenuHelper.addMenuItem(centerSubmenu, new CenterAction("Vertically",
				11, option), 'V');

		// Remove centering
		JMenu removeCenteringSubmenu = new JMenu("Remove centering");
		removeCenteringSubmenu.setMnemonic('e');
		// AlignAction takes the Selection before the code, unlike the other constructors here;
		// Horizontal passes 3 and Vertical passes 1.
		AlignAction alignHoriz = new AlignAction("Horizontal", option,
			3);
		AlignAction alignVert = new AlignAction("Vertical", option,
			1);

		MenuHelper.addMenuItem(removeCenteringSubmenu, alignHoriz, 'H');
		MenuHelper.addMenuItem(removeCenteringSubmenu, alignVert, 'V');

		// The button-bar and delete entries are plain items, not submenus, so no listener of their
		// own refreshes them. Only the listener later added to fillMenu reaches them, and only if
		// their actions implement ActionStateListener.
		JMenuItem setAsButtonBarItem = new JMenuItem(
			new ArrangeButtonsAction("Set as button bar", option));
		setAsButtonBarItem.setMnemonic('b');

		JMenuItem removeFromButtonBarItem = new JMenuItem(
			new RemoveFromButtonBarAction("Remove from button bar", option));

		removeFromButtonBarItem.setMnemonic('u');

		ApplyChangesAction trashAction = new ApplyChangesAction("Delete bean",
			option);
		JMenuItem trashBean = new JMenuItem(trashAction);
		trashBean.setMnemonic('D');

		// Opening any of these submenus calls refreshState on each item action that implements
		// ActionStateListener. A submenu left off this list would show whatever enabled state its
		// actions last had.
		addConstraintSubmenu.addMenuListener(ActionStateListener.LISTENER);
		innerOffsetSubmenu.addMenuListener(ActionStateListener.LISTENER);
		removeConstraintSubmenu.addMenuListener(ActionStateListener.LISTENER);
		alignSubmenu.addMenuListener(ActionStateListener.LISTENER);
		sizeSubmenu.addMenuListener(ActionStateListener.LISTENER);
		prefSizeSubmenu.addMenuListener(ActionStateListener.LISTENER);
		prefSizeRemovedSubmenu.addMenuListener(ActionStateListener.LISTENER);
		alignSizeSubmenu.addMenuListener(ActionStateListener.LISTENER);
		alignSizeRemovedSubmenu.addMenuListener(ActionStateListener.LISTENER);
		distributeSubmenu.addMenuListener(ActionStateListener.LISTENER);
		centerSubmenu.addMenuListener(ActionStateListener.LISTENER);
		removeCenteringSubmenu.addMenuListener(ActionStateListener.LISTENER);
		anchorEditorSubmenu.addMenuListener(ActionStateListener.LISTENER);

		// A null fillMenu skips the full menu, so a caller can build only the popup, and likewise
		// a null fillPopup skips the popup.
		if (fillMenu != null) {
			fillMenu.add(addConstraintSubmenu);
			fillMenu.add(innerOffsetSubmenu);
			fillMenu.add(removeConstraintSubmenu);
			fillMenu.add(anchorEditorSubmenu);

			fillMenu.addSeparator();
			fillMenu.add(alignSubmenu);
			fillMenu.add(centerSubmenu);
			fillMenu.add(removeCenteringSubmenu);
			fillMenu.addSeparator();
			fillMenu.add(distributeSubmenu);
			fillMenu.addSeparator();
			fillMenu.add(sizeSubmenu);
			fillMenu.add(alignSizeSubmenu);
			fillMenu.add(alignSizeRemovedSubmenu);
			fillMenu.addSeparator();
			fillMenu.add(prefSizeSubmenu);
			fillMenu.add(prefSizeRemovedSubmenu);
			fillMenu.addSeparator();
			fillMenu.add(setAsButtonBarItem);
			fillMenu.add(removeFromButtonBarItem);
			fillMenu.addSeparator();
			fillMenu.add(trashBean);

			// Listening on the top menu refreshes the actions of its direct items each time it
			// opens, including the plain button-bar and delete items.
			fillMenu.addMenuListener(ActionStateListener.LISTENER);
		}

		// The popup uses its own order, not the full menu's. Make same size sits next to Align
		// edges, and Edit anchor comes after the centering submenus.
		if (fillPopup != null) {
			// null entries mark separators; only enabled entries are added

			Component[] popupMenuEntries = {
					addConstraintSubmenu,
					innerOffsetSubmenu,
					removeConstraintSubmenu,
					null, // separator
					alignSubmenu,
					sizeSubmenu,
					null, // separator
					prefSizeSubmenu,
					prefSizeRemovedSubmenu,
					alignSizeSubmenu,
					alignSizeRemovedSubmenu,
					null, // separator
					distributeSubmenu,
					null, // separator
					centerSubmenu,
					removeCenteringSubmenu,
					null, // separator
					anchorEditorSubmenu,
					null, // separator
					setAsButtonBarItem, removeFromButtonBarItem,
					null, // separator
					trashBean };

			// A separator is added only if an entry was added since the last one, so the popup
			// never starts with a separator or shows two in a row. For example, if only Swap
			// offsets is enabled in the first group, the first null adds a separator. If Align
			// edges and Make same size then have nothing enabled, the second null adds nothing.
			boolean nextSeparatorReturnsTrue = false;
			for (int i = 0; i < popupMenuEntries.length; i++) {
				Component menuEntry = popupMenuEntries[i];

				if (menuEntry == null) { // separator
					if (nextSeparatorReturnsTrue) {
						fillPopup.addSeparator();
						nextSeparatorReturnsTrue = false;
					}
				} else if (menuEntry instanceof JMenu) {
					// hasEnabledItem refreshes each item's action in turn and stops at the first
					// enabled one, so a submenu appears only if at least one of its actions is
					// enabled now.
					if (ActionStateListener.EnabledListener
							.hasEnabledItem((JMenu) menuEntry)) {
						fillPopup.add(menuEntry);
						nextSeparatorReturnsTrue = true;
					}
				} else {
					// Plain items are judged by their current enabled state, with no refreshState
					// call at this point.
					if (((JMenuItem) menuEntry).isEnabled()) {
						fillPopup.add(menuEntry);
						nextSeparatorReturnsTrue = true;
					}
				}
			}
		}
	}
}
