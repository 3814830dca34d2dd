package com.welrilia.util.swing.beans;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A palette bean that frames a group of beans with a titled border. The editor keeps group boxes
 * below the other beans, so it only draws the frame and its text.
 */
public class GroupBox extends JPanel
{
	private String text;

	public GroupBox()
	{
		this( "Group" );
	}

	public GroupBox(String text)
	{
		setOpaque( false );
		setText( text );
	}

	public String getText()
	{
		return text;
	}

	/**
	 * Bound property "text"; it is also the border's title.
	 */
	public void setText(String text)
	{
		String oldText = this.text;
		this.text = text;
		setBorder( BorderFactory.createTitledBorder( text ) );
		firePropertyChange( "text", oldText, text );
		repaint();
	}
}
