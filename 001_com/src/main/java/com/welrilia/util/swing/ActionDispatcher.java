package com.welrilia.util.swing;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JComponent;

/**
 * This class is responsible for dispatching component events to the object specified.
 * A component is expected to have a name assigned, for example:
 * <pre>
 *      &lt;button name="OK"/&gt;
 * </pre>
 * Now when the button above is pressed, <code>ActionDispatcher.dispatch( this, e )</code>
 * will call the onOK() method on the object specified.  This simplifies component action
 * processing.
 */
public class ActionDispatcher
{
	public interface ExceptionHandler {
		void handle(Exception e);
	}

	private static Class[] argTypes = new Class[] { ActionEvent.class };
	private static ExceptionHandler exceptionHandler;

	/**
	 * The default reports failures by printing the stack trace. Nothing in this class replaces it.
	 */
	static
	{
		exceptionHandler = new ExceptionHandler() {
			public void handle(Exception e) {
				e.printStackTrace();
			}
		};
	}

	/**
	 * The handler is "on" plus the source's name; a button named "OK" calls onOK(). The
	 * no-argument form is tried first, then a form taking the ActionEvent. Returns true only if a
	 * handler ran and returned normally. The source must be a JComponent.
	 */
	public static boolean dispatch( Object actionObject, ActionEvent e )
	{
		boolean success = false;
		JComponent component = (JComponent)e.getSource();
		String handlerName = "on" + component.getName();
		Method action = null;
		Exception err = null;
		InvocationTargetException invokeErr = null;

		try
		{
			// Get the method with no arguments
			action = actionObject.getClass().getMethod( handlerName );
			action.invoke( actionObject );
			success = true;
		}
		catch(SecurityException | NoSuchMethodException | IllegalAccessException ex )
		{
			err = ex;
		}
		catch( InvocationTargetException ex )
		{
			invokeErr = ex;
		}

		if( err != null )
		{
			// Cleared so a missing no-argument method is not reported when the ActionEvent form
			// exists.
			err = null;

			// Method not found, so assume an event-handling method
			try
			{
				action = actionObject.getClass().getMethod( handlerName, argTypes );
				action.invoke( actionObject, new Object[] { e } );
				success = true;
			}
			catch(SecurityException | NoSuchMethodException | IllegalAccessException ex )
			{
				err = ex;
			}
			catch( InvocationTargetException ex )
			{
				// An exception thrown inside the handler is reported here, not rethrown. If the
				// no-argument handler throws, the second form is not tried.
				invokeErr = ex;
			}
		}

		if( err != null && exceptionHandler != null )
		{
			exceptionHandler.handle(err);
		}

		if( invokeErr != null && exceptionHandler != null )
		{
			exceptionHandler.handle(invokeErr);
		}

		return success;
	}
}
