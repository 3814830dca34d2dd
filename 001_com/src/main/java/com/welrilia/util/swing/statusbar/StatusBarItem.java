package com.welrilia.util.swing.statusbar;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * One sunken cell of a StatusBar, holding a single component.
 */
public class StatusBarItem extends JPanel
{
	public StatusBarItem(Component component)
	{
		super( new BorderLayout() );
		setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );
		add( component, BorderLayout.CENTER );
	}
}
