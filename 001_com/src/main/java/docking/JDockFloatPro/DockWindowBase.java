package docking.JDockFloatPro;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JWindow;

/**
 * The DockWindowBase is the base window for floating docks.  It forwards focus
 * as window activation and keeps the open windows ordered by activation.
 */
class DockWindowBase extends JWindow {

	protected FloatingDockPane content;
	/**
	 * Shared by all floating windows. Index 0 is the most recently activated window.
	 */
	protected static Vector openWindows = new Vector();
	
	/**
	 * Passes these events to the owner frame
	 * 
	 * @param e 
	 */
	protected void onFocus(FocusEvent e)
	{
		// Focus gain becomes WINDOW_ACTIVATED, so the window listener moves this window to the
		// front of openWindows.
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_ACTIVATED));
	}
	
	protected void onEscape()
	{
		// A synthetic Escape press with time 0 and no modifiers, dispatched to this window's own
		// listeners.
		KeyEvent evt = new KeyEvent(this, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE);
		dispatchEvent(evt);
	}
	
	DockWindowBase(Frame owner)
	{
		super(owner);
		
		addFocusListener(new FocusAdapter() { 
			/**
			 * @see FocusAdapter#focusGained(FocusEvent)
			 */
			public void focusGained(FocusEvent e) { 
				onFocus(e); 
			}
		});
		
		addWindowListener(new WindowAdapter() {
			
			public void windowActivated(WindowEvent e)
			{
				onActivate();
			}
			
			public void windowClosed(WindowEvent e)
			{
				// Only closing removes a window; losing activation leaves the order as it is.
				onDeactivate();
			}
		});
		
		ResizablePanel p = new ResizablePanel();
		p.frame = this;
		
		setContentPane(p);
	}
		
	/**
	 * Moves this window to the front of the open window list
	 */
	protected void onActivate()
	{
		int i, size = openWindows.size();
		
		// remove if found
		for (i=0; i<size; i++) {
			DockWindowBase w = (DockWindowBase) openWindows.get(i);
			if (w==this) {
				openWindows.removeElementAt(i);
				
				break;
			}
		}
		
		// add self to front
		openWindows.add(0, this);
	}
	
	/**
	 * Removes this window from the open window list
	 */
	protected void onDeactivate()
	{
		int i, size = openWindows.size();
		
		// remove if found
		for (i=0; i<size; i++) {
			DockWindowBase w = (DockWindowBase) openWindows.get(i);
			if (w==this) {
				openWindows.removeElementAt(i);
				
				break;
			}
		}
	}
	
	/**
	 * Set the contained content.  The layout of the content panel is only reset
	 * when the content is not ready
	 * 
	 * @param content to set
	 */
	protected void setContent(FloatingDockPane content)
	{
		this.content = content;
		// Content that is already ready keeps its existing layout.
		if (!content.ready)
			getContentPane().setLayout(new BorderLayout());
	}
	
	/**
	 * @see Component#isOpaque()
	 */
	public boolean isOpaque()
	{
		return false;
	}
}
