package com.welrilia.util.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * This class is responsible for adding handling for the Enter and Escape key events to a dialog,
 * and sending an "OK" or "Cancel" action to a listener, or disposing of the dialog.
 */
public class DialogKeys
{
	/**
	 * Neither stroke has modifiers, so only plain Enter and plain Escape are bound, not
	 * Shift+Enter or Ctrl+Escape.
	 */
	private static final KeyStroke escapeStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
	private static final KeyStroke enterStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 );

	/**
	 * Install key handling for the dialog.  If the dialog implements ActionListener, an action
	 * event with the given "ok" or "cancel" component as its source is sent to the dialog;
	 * otherwise the dialog will be disposed.
	 * @see #removeKeys(JDialog)
	 */
	public static void installKeys(JDialog dialog, JComponent okComponent, JComponent cancelComponent)
	{
		// The listener is null, so a key press goes to the dialog if it is an ActionListener;
		// otherwise the dialog is disposed.
		installKeys(dialog, null, okComponent, cancelComponent);
	}

	/**
	 * Install key handling for the dialog.  This method assumes the dialog implements ActionListener,
	 * and an actionPerformed() event will be generated on the dialog.
	 * @see #removeKeys(JDialog)
	 */
	public static void installKeys(JDialog dialog)
	{
		installKeys(dialog, null, null, null);
	}

	/**
	 * The names "escape" and "nl" must match the ones removeKeys clears. A null component makes
	 * the key event's own source the reported source.
	 */
	public static void installKeys(JDialog dialog, ActionListener listener, JComponent okComponent, JComponent cancelComponent)
	{
		bindKey(escapeStroke, "escape", dialog, new DlgKeyAction(dialog, listener, cancelComponent, "Cancel"));
		bindKey(enterStroke, "nl", dialog, new DlgKeyAction(dialog, listener, okComponent, "OK"));
	}

	private static void bindKey( KeyStroke stroke, String name, JDialog dialog, Action action )
	{
		JComponent rootPane = dialog.getRootPane();
		// This binding fires while focus is anywhere inside the dialog, unless the focused
		// component handles the stroke itself.
		rootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(stroke, name);
		rootPane.getActionMap().put( name, action );
	}

	/**
	 * Clear the key handlers set up by installKeys().
	 * @see #installKeys(JDialog, JComponent, JComponent)
	 * @see #installKeys(JDialog)
	 */
	public static void removeKeys( JDialog dialog )
	{
		JComponent rootPane = dialog.getRootPane();
		rootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).remove( enterStroke );
		rootPane.getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).remove( escapeStroke );
		rootPane.getActionMap().remove( "nl" );
		rootPane.getActionMap().remove( "escape" );
	}

	private static class DlgKeyAction extends AbstractAction
	{
		private JDialog dialog;
		private JComponent component;
		private ActionListener listener;
		private String command;

		public DlgKeyAction( JDialog dialog, ActionListener listener, JComponent component, String command )
		{
			this.dialog = dialog;
			this.component = component;
			this.listener = listener;
			this.command = command;
		}

		public void actionPerformed( ActionEvent e )
		{
			// The dialog is looked up on the first key press and kept, so later presses skip this
			// check.
			if( listener == null && dialog instanceof ActionListener )
			{
				listener = (ActionListener)dialog;
			}

			if( listener != null )
			{
				Object source = component != null? component : e.getSource();
				// A disabled OK or Cancel component swallows the key, so Enter does nothing while
				// OK is disabled. The source must be a Component, or the cast fails.
				if( ((Component)source).isEnabled() ) // Don't trigger if component isn't enabled
				{
					// The command is "OK" or "Cancel". ActionDispatcher picks the handler from the
					// source's name, not from this command.
					ActionEvent ev = new ActionEvent( source, e.getID(), command, e.getWhen(), e.getModifiers() );
					listener.actionPerformed( ev );
				}
			}
			else
			{
				// With no listener, Enter and Escape both just close the dialog.
				dialog.dispose();
			}
		}
	}
}
