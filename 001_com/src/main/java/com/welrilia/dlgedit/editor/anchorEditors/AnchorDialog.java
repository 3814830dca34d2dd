package com.welrilia.dlgedit.editor.anchorEditors;

import com.welrilia.util.swing.ActionDispatcher;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

/**
 * Abstract dialog that stores changes to an anchor resulting from
 * using the editing dialog.
 */
public abstract class AnchorDialog extends JDialog {
	// Default cancelled status is true. If the user clicks
	// the OK button, this must be set to false.
	protected boolean cancelled = true;

	/**
	 * Construct a dialog for creating an anchor clause.
	 *
	 */
	public AnchorDialog(Frame frame, String title, boolean isModal) {
		super(frame, title, isModal);
		}

	// Apply any changes to the component in the dialog.
	public abstract void applyChanges();

	/**
	 * The user generated an action event. Dispatch it to the appropriate action.
	 */
	public void actionPerformed(ActionEvent e) {
		// Subclasses register this dialog as the listener and define no actionPerformed of their
		// own, so handlers such as onOK and onCancel depend on this dispatch.
		ActionDispatcher.dispatch(this, e);
		}

	/**
	 * Handle a Cancel command.
	 */
	public void onCancel() {
		dispose();
		}

	/**
	 * Get the state of the cancelled flag.
	 * @return false once the user has clicked the OK button with valid input.
	 */
	public boolean isCancelled() {
		// Also true when the dialog was cancelled or closed without pressing OK.
		return cancelled;
		}
}
