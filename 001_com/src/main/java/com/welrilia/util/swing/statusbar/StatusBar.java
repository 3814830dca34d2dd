package com.welrilia.util.swing.statusbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A bar of items laid out left to right at the full height of the bar. An item added with a
 * FixedWidthConstraint keeps that width; the filling items share what width is left equally.
 */
public class StatusBar extends JPanel
{
	public StatusBar()
	{
		setLayout( new StatusBarLayout() );
	}

	/**
	 * Adds an item that fills the width left over by the fixed items.
	 */
	public void addItem(Component item, boolean fill)
	{
		addItem( item, fill, 0.0F );
	}

	/**
	 * Adds an item that fills, or one of the given fixed width.
	 */
	public void addItem(Component item, boolean fill, float width)
	{
		add( item, fill ? null : new FixedWidthConstraint( Math.round( width ) ) );
	}

	private static class StatusBarLayout implements LayoutManager2
	{
		/** Fixed widths by component; components without an entry fill. */
		private Map widths = new HashMap();

		public void addLayoutComponent(Component comp, Object constraints)
		{
			if ( constraints instanceof FixedWidthConstraint )
			{
				widths.put( comp, new Integer( ( (FixedWidthConstraint) constraints ).getWidth() ) );
			}
		}

		public void addLayoutComponent(String name, Component comp)
		{
		}

		public void removeLayoutComponent(Component comp)
		{
			widths.remove( comp );
		}

		public void layoutContainer(Container parent)
		{
			Insets insets = parent.getInsets();
			int height = parent.getHeight() - insets.top - insets.bottom;
			Component[] items = parent.getComponents();
			int left = parent.getWidth() - insets.left - insets.right;
			int fillers = 0;
			for ( int i = 0; i < items.length; i++ )
			{
				Integer width = (Integer) widths.get( items[i] );
				if ( width == null )
				{
					fillers++;
				}
				else
				{
					left -= width.intValue();
				}
			}
			int x = insets.left;
			for ( int i = 0; i < items.length; i++ )
			{
				Integer width = (Integer) widths.get( items[i] );
				int w;
				if ( width != null )
				{
					w = width.intValue();
				}
				else
				{
					// The last filler takes the rounding remainder.
					w = Math.max( 0, left / fillers );
					left -= w;
					fillers--;
				}
				items[i].setBounds( x, insets.top, w, height );
				x += w;
			}
		}

		public Dimension preferredLayoutSize(Container parent)
		{
			Insets insets = parent.getInsets();
			Dimension size = new Dimension( 0, 0 );
			Component[] items = parent.getComponents();
			for ( int i = 0; i < items.length; i++ )
			{
				Dimension pref = items[i].getPreferredSize();
				Integer width = (Integer) widths.get( items[i] );
				size.width += ( width != null ) ? width.intValue() : pref.width;
				size.height = Math.max( size.height, pref.height );
			}
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
			return size;
		}

		public Dimension minimumLayoutSize(Container parent)
		{
			return preferredLayoutSize( parent );
		}

		public Dimension maximumLayoutSize(Container target)
		{
			return new Dimension( Integer.MAX_VALUE, Integer.MAX_VALUE );
		}

		public float getLayoutAlignmentX(Container target)
		{
			return 0.5F;
		}

		public float getLayoutAlignmentY(Container target)
		{
			return 0.5F;
		}

		public void invalidateLayout(Container target)
		{
		}
	}
}
