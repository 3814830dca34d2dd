package com.welrilia.util.swing;

import java.awt.Component;
import java.awt.ContainerOrderFocusTraversalPolicy;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * Moves the keyboard focus through a panel's beans in the order the panel holds them, the order
 * the editor's "Tab order..." sets. Like Swing's own policy, it passes over beans that take no
 * keyboard input, such as labels. Saved with the panel, so it needs a public no-argument
 * constructor.
 */
public class ContainerOrderPolicy extends ContainerOrderFocusTraversalPolicy
{
	private static final SwingAccept swingAccept = new SwingAccept();

	protected boolean accept(Component component)
	{
		return swingAccept.accept( component );
	}

	private static class SwingAccept extends LayoutFocusTraversalPolicy
	{
		protected boolean accept(Component component)
		{
			return super.accept( component );
		}
	}
}
