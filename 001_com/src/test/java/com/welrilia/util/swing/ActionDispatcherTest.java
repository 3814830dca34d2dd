/*
 * Checks that ActionDispatcher.dispatch picks a handler method from the name of the component that
 * fired the event. "Close" reaches the no-argument onClose, and "Apply" reaches onApply with the
 * event itself. A name with no matching method makes dispatch return false.
 */
package com.welrilia.util.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import org.junit.Test;

public class ActionDispatcherTest
{
	public static class Handler
	{
		public String called = "";

		public void onClose() { called += "close"; }

		public void onApply(ActionEvent e) { called += "apply:" + e.getActionCommand(); }
	}

	private static ActionEvent press(String name)
	{
		JButton button = new JButton();
		button.setName(name);
		// The action command "cmd" is what onApply records. Seeing it in handler.called proves the
		// event object was passed through.
		return new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "cmd");
	}

	@Test
	public void buttonNameSelectsTheHandlerMethod()
	{
		Handler handler = new Handler();
		assertTrue(ActionDispatcher.dispatch(handler, press("Close")));
		assertTrue(ActionDispatcher.dispatch(handler, press("Apply")));
		assertEquals("closeapply:cmd", handler.called);
	}

	@Test
	public void aNameWithNoHandlerIsNotDispatched()
	{
		assertFalse(ActionDispatcher.dispatch(new Handler(), press("Missing")));
	}
}
