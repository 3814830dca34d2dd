/*
 * Drives JSortTable through synthetic header clicks and checks the row order the table then shows.
 * Each test sizes and lays out the table and its header first, so that a click's x lands in a
 * known column: over 200 pixels, x 10 lies in the first column and x 150 in the second.
 */
package cim.beans.sortableTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

import org.junit.Test;

public class JSortTableTest
{
	/**
	 * Dispatches one MOUSE_CLICKED event with a click count of 1 at y 5 straight to the header.
	 */
	private static void clickHeader(JSortTable table, int x)
	{
		JTableHeader header = table.getTableHeader();
		header.dispatchEvent( new MouseEvent( header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false ) );
	}

	@Test
	public void headerClickSortsAscendingThenDescending()
	{
		JSortTable table = new JSortTable();
		table.setModel( new SortableTableModel( new Object[][] { { "b", "2" }, { "c", "1" }, { "a", "3" } },
				new Object[] { "Name", "Path" } ) );
		table.setSize( 200, 100 );
		table.getTableHeader().setSize( 200, 20 );
		table.doLayout();

		clickHeader( table, 10 );
		assertEquals( 0, table.getSortedColumnIndex() );
		assertTrue( table.isSortedColumnAscending() );
		assertEquals( "a", table.getValueAt( 0, 0 ) );
		assertEquals( "c", table.getValueAt( 2, 0 ) );

		clickHeader( table, 10 );
		assertFalse( table.isSortedColumnAscending() );
		assertEquals( "c", table.getValueAt( 0, 0 ) );
		assertEquals( "a", table.getValueAt( 2, 0 ) );

		// Another column starts ascending again.
		clickHeader( table, 150 );
		assertEquals( 1, table.getSortedColumnIndex() );
		assertTrue( table.isSortedColumnAscending() );
		// Ascending by Path orders "1", "2", "3", so row c, whose Path is "1", comes first.
		assertEquals( "c", table.getValueAt( 0, 0 ) );
	}

	@Test
	public void emptyCellsSortLast()
	{
		JSortTable table = new JSortTable();
		table.setModel( new SortableTableModel( new Object[][] { { null }, { "b" }, { null }, { "a" } },
				new Object[] { "Name" } ) );
		table.setSize( 200, 100 );
		table.getTableHeader().setSize( 200, 20 );
		table.doLayout();

		clickHeader( table, 10 );
		// Rows a and b sort to the top in order, and both nulls fill rows 2 and 3.
		assertEquals( "a", table.getValueAt( 0, 0 ) );
		assertEquals( "b", table.getValueAt( 1, 0 ) );
		assertEquals( null, table.getValueAt( 3, 0 ) );
	}
}
