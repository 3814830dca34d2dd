package com.welrilia.dlgedit.editor.menus;

import com.welrilia.dlgedit.layout.ButtonsAnchor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * A menu with selections for button styles. The selected style is kept in a
 * static field shared by all menus created here.
 */
public class ButtonStyleMenu {
	private static String buttonStyle = ButtonsAnchor.getButtonStyle();

	private ButtonStyleMenu() {
	}

	public static JMenu createMenu(Component comp) {
		JMenu menu = new JMenu("Button bar style");
		menu.setMnemonic('B');
		populate(comp, menu);
		return menu;
	}

	private static void populate(Component comp, JMenu menu) {
		ButtonGroup group = new ButtonGroup();

		String[] styles = { "Mac OS X", "Windows", "Gnome" };
		for (int i = 0; i < styles.length; i++) {
			final String style = styles[i];

			JRadioButtonMenuItem rbmi = new JRadioButtonMenuItem(style);
			JMenuItem jmi = menu.add(rbmi);
			jmi.setMnemonic(style.charAt(0));

			// select the current style
			if (style.equals(buttonStyle)) {
				rbmi.setSelected(true);
			}

			// add actions to set static field...
			jmi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setButtonStyle(style);
				}
			});

			group.add(jmi);
		}
	}

	public static String getButtonStyle() {
		return buttonStyle;
	}

	static String setButtonStyle(String style) {
		return buttonStyle = style;
	}
}
