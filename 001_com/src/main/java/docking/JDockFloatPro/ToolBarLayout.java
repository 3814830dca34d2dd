/*
 * Computes how a tool bar's components can be wrapped into rows at several widths and where each
 * component sits. loadComponents or setItems fills items with one Metrics per component (offset,
 * width, height, type tag) and groups them into lines. layoutLines then sizes each line, and
 * computeLayout calls layoutRows repeatedly with shrinking widths. Each narrower result is stored
 * as an Extent in sizes, with its rectangles in rows at the same index. findSize or findPosition
 * picks an entry and records it in currentIndex, which currentRow uses to return the matching
 * rectangles; layoutLines must run before layoutRows, since the latter reads the line sizes it
 * sets.
 */
package docking.JDockFloatPro;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ToolBarLayout
{
	/**
	 * Candidate Extents from computeLayout, narrowest first; each index matches the rectangle list
	 * at the same index in rows.
	 */
	protected GrowArray sizes = new GrowArray();
	protected GrowArray rows = new GrowArray();
	/**
	 * One Metrics per tool bar component in component order: scaleX is its start offset, scaleY
	 * its width, ratio its height and count its type tag.
	 */
	protected GrowArray items = new GrowArray();
	/**
	 * ItemSizer groups built by buildLines; each ends after a separator run or a break item.
	 */
	protected GrowArray lines = new GrowArray();
	/**
	 * Scratch rectangle outputs of calculateSize: tempItems for the wrapped layout, spareItems for
	 * the single-row layout.
	 */
	protected GrowArray tempItems = new GrowArray();
	protected GrowArray spareItems = new GrowArray();
	/**
	 * Largest item width, reported as the width by calculateSize's wrapped branch.
	 */
	protected float maxWidth;
	protected int componentCount;
	protected JToolBar toolBar;

	/**
	 * Type tags compared against Metrics.count; SEPARATOR_SIZE is static and rewritten by
	 * loadComponents, so the last load sets it for every instance.
	 */
	protected static int SEPARATOR_TYPE = 3;
	protected static int BREAK_TYPE = 4;
	protected static int SEPARATOR_SIZE = 6;

	//----------------------------------------------------------------------

	public ToolBarLayout( )
	{
		// -1 means no size entry is selected, so currentRow returns null until findSize or
		// findPosition picks one.
		currentIndex = -1;
	}

	//----------------------------------------------------------------------

	void findSize( Extent aResult, int width, boolean horizontal )
	{
		// Picks a stored size for the given limit and records its index. Horizontally it scans
		// from the widest entry down and takes the first whose width is below the limit;
		// vertically it scans from index 0 up and compares the limit against height. With no match
		// it falls back to index 0 when horizontal or the last entry when vertical. Example,
		// widths 40, 80, 120 with limit 100 horizontal: 120 fails, 80 is taken, currentIndex 1. A
		// non-positive limit leaves aResult and currentIndex unchanged.
		if( width <= 0 )
			return;

		Extent extent = new Extent();
		int size = sizes.size();
		if( size <= 0 )
		{
			currentIndex = -1;
			return;
		}
		int h = size;
		for( int i = size - 1; i >= 0; i-- )
		{
			if( horizontal )
			{
				extent = (Extent)sizes.data[i];
				currentIndex = i;
			}
			else
			{
				extent = (Extent)sizes.data[( h - 1 ) - i];
				currentIndex = ( h - 1 ) - i;
			}

			if( horizontal )
			{
				if( width > extent.width )
				{
					aResult.width = extent.width;
					aResult.height = extent.height;
					return;
				}
				else
				if( i == 0 )
				{
					aResult.width = extent.width;
					aResult.height = extent.height;
					return;
				}
			}
			else
			{
				if( width > extent.height )
				{
					aResult.width = extent.width;
					aResult.height = extent.height;
					return;
				}
				else
				if( i == 0 )
				{
					aResult.width = extent.width;
					aResult.height = extent.height;
					return;
				}
			}
		}
		currentIndex = -1;
	}

	//----------------------------------------------------------------------

	protected GrowArray currentRow( )
	{
		// Returns the rectangle list chosen by the last findSize or findPosition, or null when
		// none is selected or the index is past the end of rows.
		if( currentIndex >= rows.size() )
			return null;

		if( currentIndex >= 0 )
			return (GrowArray)rows.data[currentIndex];
		else
			return null;
	}

	//----------------------------------------------------------------------

	void layoutLines( )
	{
		// Derives each line's sizes from its items' offsets: maxSize is the first item's start,
		// preferredSize the last item's end, and minSize the end of the last non-separator item,
		// left at the start when every item is a separator. So minSize minus maxSize is the width
		// without trailing separators, and preferredSize minus minSize is their width. Example, an
		// item at 0 of width 20 followed by two 6-wide separators: maxSize 0, minSize 20,
		// preferredSize 32.
		int nlines = lines.size();
		for( int i = 0; i < nlines; i++ )
		{
			ItemSizer sizer = (ItemSizer)lines.data[i];
			GrowArray items = ((ItemSizer)lines.data[i]).items;
			int nitems = items.size();
			sizer.minSize = 0;
			sizer.maxSize = 0;
			if( nitems > 0 )
			{
				sizer.maxSize = ((Metrics)items.data[0]).scaleX;
				sizer.preferredSize = ((Metrics)items.data[nitems - 1]).scaleX + ((Metrics)items.data[nitems - 1]).scaleY;
				sizer.minSize = sizer.maxSize;
				if( ((Metrics)items.data[0]).count != SEPARATOR_TYPE )
					sizer.minSize += ((Metrics)items.data[0]).scaleY;
			}
			for( int j = (nitems - 1); j >= 0; j-- )
			{
				Metrics item = (Metrics)items.data[j];
				if( item.count != SEPARATOR_TYPE )
				{
					sizer.minSize = item.scaleX + item.scaleY;
					break;
				}
			}
		}
	}

	//----------------------------------------------------------------------

	protected void setItems( GrowArray aItems )
	{
		// Takes a prepared item list instead of reading the tool bar, recomputes maxWidth from the
		// item widths and regroups the lines.
		items = aItems;
		maxWidth = 0;

		int count = aItems.size();
		for( int i = 0; i < count; i++ )
		{
			Metrics item = (Metrics)items.data[i];
			if( maxWidth < item.scaleY )
				maxWidth = item.scaleY;
		}
		buildLines();
	}

	//-----------------------------------------------------------------------

	private void buildLines( )
	{
		// Splits items into lines. A run of consecutive separators closes the line it ends and
		// stays at its end; a break item also closes its line and is kept in it. Example, A S S B
		// C gives lines [A S S] and [B C]. The last line is added only when it holds items, so an
		// empty item list yields no lines.
		Metrics item;
		Metrics next;
		ItemSizer line = null;

		lines.reset();
		int count = items.size();
		line = new ItemSizer();
		for( int i = 0; i < count; )
		{
			item = (Metrics)items.data[i];
			line.items.add( item );
			if( item.count == SEPARATOR_TYPE )
			{
				i++;
				for( ; i < count; i++ )
				{
					next = (Metrics)items.data[i];
					if( next.count == SEPARATOR_TYPE )
					{
						line.items.add( next );
					}
					else
					{
						lines.add( line );
						line = new ItemSizer();
						break;
					}
				} // END for( i++ ; ; )
			}
			else
			if( item.count == BREAK_TYPE )
			{
				i++;
				lines.add( line );
				line = new ItemSizer();
			}
			else
			{
				i++;
			}
		}
		if( line.items.size() != 0 )
			lines.add( line );
	}

	//-----------------------------------------------------------------------

	protected void loadComponents( )
	{
		float cnt = 0;
		Metrics item;
		int  isPlastic;

		// Separators are 10 pixels under the Metal look and feel and 6 under any other.
		LookAndFeel lnf = UIManager.getLookAndFeel();
		isPlastic = 1;
		if( lnf instanceof MetalLookAndFeel )
			isPlastic = 0;

		items.size();
		items.reset();
		maxWidth = 0;
		cnt = 0;

		// Without a tool bar the item list stays empty.
		if( toolBar != null )
		{
			Component components[] = toolBar.getComponents();
			int componentCount = components.length;
			this.componentCount = 0;
			Dimension size;


			for( int i = 0; i < componentCount; i++ )
			{
				item = new Metrics();

				size = components[i].getPreferredSize();

				// Separators get a fixed square size instead of their preferred size.
				if( components[i] instanceof JToolBar.Separator )
				{
					item.count = SEPARATOR_TYPE;
					if( isPlastic != 0 )
						SEPARATOR_SIZE = 6;
					else
						SEPARATOR_SIZE = 10;
					size.width = SEPARATOR_SIZE;
					size.height = SEPARATOR_SIZE;
				}
				else
				if( components[i] instanceof JTabbedPane )
				{
				}

				// scaleX is the running sum of earlier widths, so items lie end to end on one
				// axis. Example, widths 20, 6, 30 give offsets 0, 20, 26.
				item.scaleY = size.width;
				item.scaleX = cnt;
				cnt += item.scaleY;
				item.ratio = size.height;
				if( maxWidth < item.scaleY )
					maxWidth = item.scaleY;

				items.add( item );
			}
		}

		lines.reset();
		items.size();
		buildLines();
	}

	//-----------------------------------------------------------------------

	void computeLayout( )
	{
		float cnt;
		int i;
		int nitems;
		ItemSizer line;

		// layoutRows reads the line sizes set here, so this must run first.
		layoutLines();

		rows.reset();
		cnt = 0;
		int flag = 0;
		float minSize = 0;
		float columnSize = 0;

		int count = lines.size();
		if( count <= 0 )
		{
			return;
		}

		// Scans from the last line backward for the last non-separator item: minSize becomes its
		// end offset and cnt its start plus one, the first trial width for layoutRows.
		for( i = count - 1; i >= 0; i-- )
		{
			flag = 0;
			line = (ItemSizer)lines.data[i];
			nitems = line.items.size();
			if( nitems > 0 )
			{
				for( int j = nitems - 1; j >= 0; j-- )
				{
					if( minSize == 0 )
					{
						if( ((Metrics)line.items.data[j]).count != SEPARATOR_TYPE )
						{
							minSize = ((Metrics)line.items.data[j]).scaleX +
										((Metrics)line.items.data[j]).scaleY;
						}
					}
					if( ((Metrics)line.items.data[j]).count != SEPARATOR_TYPE )
					{
						flag = 1;
						cnt = ((Metrics)line.items.data[j]).scaleX + 1;
						break;
					}
				}
			}
			if( flag != 0 )
				break;
		}

		// columnSize is the largest maxSizeOf(true) over all lines and serves as the single-row
		// height.
		for( i = (lines.size() - 1); i >= 0; i-- )
		{
			float width;
			width = ((ItemSizer)lines.data[i]).maxSizeOf( true );
			if( width > columnSize )
				columnSize = width;
		}

		Extent extent;
		GrowArray rectangles;

		sizes.size();
		sizes.reset();
		// Entry for the single-row layout: its width is the end of the last non-separator item,
		// and every item, separators included, is placed in one row.
		extent = new Extent();
		extent.width = (int)minSize;
		extent.height = (int)columnSize;
		sizes.insert( extent, 0 );
		float ratio[] = new float[1];
		float x[] = new float[1];
		float y[] = new float[1];
		float d[] = new float[1];

		rectangles = new GrowArray();
		addRectangles( 0, 0, extent.height, items, 0, items.size(), true, rectangles );
		rows.insert( rectangles, 0 );
		extent.height = (int)columnSize + 2;
		rectangles = new GrowArray();
		// First wrapped layout at width cnt; ratio receives its widest row, x its total height,
		// and the returned value, two less than the widest row, is the next width to try.
		minSize = layoutRows( cnt, ratio, x, rectangles );
		extent = new Extent();
		extent.width = (int)ratio[0];
		extent.height = (int)x[0] + 2;
		sizes.insert( extent, 0 );
		rows.insert( rectangles, 0 );
		// keep narrowing the width as long as each pass yields a smaller layout
		while( ( (int)minSize < (int)cnt ) )
		{
			cnt = minSize;
			rectangles = new GrowArray();
			d[0] = minSize;
			minSize = layoutRows( cnt, ratio, x, rectangles );
			// Only a strictly narrower result is kept, inserted at index 0, so sizes and rows stay
			// ordered from narrowest to widest; once a pass fails to shrink, the loop ends.
			if( (int)minSize < (int)d[0] )
			{
				extent = new Extent();
				extent.width = (int)ratio[0];
				extent.height = (int)x[0] + 2;
				sizes.insert( extent, 0 );
				rows.insert( rectangles, 0 );
			}
		}
		if( rows.size() == 1 )
			i = 5;
	}

	//--------------------------------------------------------------------------------

	void findPosition( Extent aResult )
	{
		Extent extent;

		// Walks sizes from narrowest to widest and takes the first entry at least as wide as
		// aResult.width, writing its extent back and its index into currentIndex. Example, widths
		// 40, 80, 120 with a request of 90 select 120 at index 2; a request wider than every entry
		// gets the last one. With no entries, aResult and currentIndex are left as they were.
		int size = sizes.size();
		for( int i = 0; i < size; i++ )
		{
			currentIndex = i;
			extent = (Extent)sizes.data[i];
			if( aResult.width <= extent.width )
			{
				aResult.width = extent.width;
				aResult.height = extent.height;
				return;
			}
			else
			if( i == ( size - 1 ) )
			{
				aResult.width = extent.width;
				aResult.height = extent.height;
			}
		}
	}

	//-----------------------------------------------------------------------------------

	void addRectangles( int x,
								int y,
								int aHeight,
								GrowArray items,
								int begIndex,
								int endIndex,
								boolean flag1,
								GrowArray rectangles )
	{
		// Appends one rectangle per item in [begIndex, endIndex), placed at x plus the item's
		// offset from the range's first item. Separators fill the whole row height; other items
		// are centred, so a 20-high item in a 30-high row starts 5 below y. With flag1 false
		// separators get no rectangle, so rectangles stop matching items one to one. begIndex must
		// be a valid index whenever items is not empty.
		Rectangle rect;
		Metrics item;
		int i;
		int j;
		int cnt;

		cnt = 0;
		if( items.size() <= 0 )
			return;

		j = (int)((Metrics)items.data[begIndex]).scaleX;

		for( i = begIndex; i < endIndex; i++ )
		{
			// separators are skipped unless flag1 is set
			item = (Metrics)items.data[i];
			if( !( !flag1 && item.count == SEPARATOR_TYPE ) )
			{
				rect = new Rectangle();
				rect.x = (int)( ( x + item.scaleX ) - j + cnt );
				rect.width = (int)item.scaleY;
				if( item.count == SEPARATOR_TYPE )
				{
					rect.y = y;
					rect.height = aHeight;
				}
				else
				{
					rect.y = (int)( y + ( aHeight - item.ratio ) / 2 );
					rect.height = (int)item.ratio;
				}
				rectangles.add( rect );
			}
		}
	}

	//------------------------------------------------------------------------------------------

	void layoutLine(	ItemSizer aLine,
							float	limit,
							GrowArray lineBuffer,
							GrowArray rectangles,
							float a[],
							int b[] )
	{
		// Appends one line to the row being built. a holds the row's used width, its height and
		// the widest row so far; b holds the x and y where the row is drawn; lineBuffer collects
		// the row's items until it is drawn. cnt is the width of the line's trailing separators
		// and dim the width of the rest.
		Metrics item;
		int i = 0;;
		GrowArray items;
		float cnt;
		int nitems;
		float dim;
		float sepWidth;
		float height;
		Rectangle rect;

		cnt = aLine.preferredSize - aLine.minSize;
		dim = aLine.minSize - aLine.maxSize;
		item = null;

		if( cnt > 0 )
		{
			items = aLine.items;
			nitems = items.size();
			i = nitems - 1;

			// drop trailing separators while the line does not fit
			sepWidth = 0;
			while( ( ( ( cnt + a[0] + dim ) > limit ) && ( i >= 0 ) ) )
			{
				item = (Metrics)items.data[i];
				if( item.count != SEPARATOR_TYPE )
					break;
				sepWidth += item.scaleY;
				cnt -= item.scaleY;
				i--;
			}

			// When trailing separators were dropped, the row is closed here: the buffered items
			// and the line's kept items are drawn at the grown row height, y moves down by it, and
			// the row state is cleared.
			if( sepWidth != 0 )
			{
				height = aLine.maxSizeInRange( 0, i + 1, false );
				if( a[1] < height )
					a[1] = height;
				addRectangles(	b[0],
									b[1],
									(int)a[1],
									lineBuffer,
									0,
									lineBuffer.size(),
									true,
									rectangles );
				b[0] = (int)a[0];

				addRectangles(	b[0],
									b[1],
									(int)a[1],
									aLine.items,
									0,
									i + 1,
									true,
									rectangles );

				if( ( a[0] + dim ) > a[2] )
					a[2] = a[0] + dim;
				b[1] += a[1];

				lineBuffer.reset();
				a[0] = a[1] = 0;
				b[0] = 0;
				// Each dropped separator becomes a strip SEPARATOR_SIZE high and 0xffff wide
				// stacked under the row; the loop runs nitems-1-i times, once per dropped item.
				for( int j = i; j < (nitems - 1); j++ )
				{
					rect = new Rectangle();
					rect.x = 0;
					rect.y = b[1];
					rect.height = SEPARATOR_SIZE;
					rect.width = 0xffff;
					rectangles.add( rect );
					b[1] += SEPARATOR_SIZE;
				}
			}
			else
			{
				// Nothing was dropped, so the whole line, trailing separators included, joins the
				// buffered row and widens it by preferredSize minus maxSize.
				if( ( a[0] + dim ) > a[2] )
					a[2] = a[0] + dim;

				a[0] += (aLine.preferredSize - aLine.maxSize);

				items = aLine.items;
				nitems = items.size();
				dim = aLine.maxSizeOf( false );
				// A non-empty line whose measured size is zero counts as 31 high.
				if( nitems != 0 && (int)dim == 0 )
					dim = 1 + 30;
				if( dim > a[1] )
					a[1] = dim;
				for( int j = 0; j < nitems; j++ )
					lineBuffer.add( items.data[j] );
			}
		}
		else
		{
			// No trailing separators: the row grows by the line's body width.
			if( ( a[0] + dim ) > a[2] )
				a[2] = a[0] + dim;

			a[0] += (aLine.minSize - aLine.maxSize);
			nitems = aLine.items.size();
			dim = aLine.maxSizeOf( false ) ;
			if( nitems != 0 && (int)dim == 0 )
				dim = 1 + 30;
			if( dim > a[1] )
				a[1] = dim;
			for( i = 0; i < nitems; i++ )
				lineBuffer.add( aLine.items.data[i] );
		}
	}

	//----------------------------------------------------------------------------------------------------

	float layoutRows(	float aWidth, float[] aResult, float[] aResult1, GrowArray aList )
	{
		// Wraps the lines into rows no wider than aWidth, appending rectangles to aList. op is the
		// current row's used width, dim2 its height, y its top and dim the widest row; rowItems
		// buffers the current row, and groups keeps every drawn buffer for the separator pass at
		// the end. On return aResult[0] is the widest row and aResult1[0] the total height, and
		// the result is that width minus two.
		GrowArray groups = new GrowArray();
		GrowArray rowItems;
		Metrics item;
		Rectangle rect;
		int nitems;
		int x;
		int y;
		int i;
		int m;
		int split;
		int handled;
		float maxLineLength;
		float op;
		float dim;
		float dim2;
		float dim3;
		float start;
		int count;
		int o;
		int e;

		x = 0;
		y = 0;
		maxLineLength = 0;
		aResult[0] = 0;
		op = 0;
		dim2 = 0;
		count = this.lines.size();
		dim = 0;
		rowItems = new GrowArray();
		item = null;

		ItemSizer line;
		float lineWidth;
		float a[] = new float[3];
		int b[] = new int[2];

		for( int l = 0; l < count; l++ )
		{
			line = (ItemSizer)this.lines.data[l];
			lineWidth = ( line.minSize - line.maxSize );
			// The line fits in what is left of the current row.
			if( ( op + lineWidth ) <= aWidth )
			{

				a[0] = op;
				a[1] = dim2;
				a[2] = dim;
				b[0] = x;
				b[1] = y;

				layoutLine(	line,
								aWidth,
								rowItems,
								aList,
								a,
								b );

				x = b[0];
				y = b[1];
				op = a[0];
				dim2 = a[1];
				dim = a[2];

			}
			else
			{
				// Otherwise the current row is drawn and closed, and the line starts a new one.
				if( dim2 != 0 )
				{
					addRectangles( 0, y, (int)dim2, rowItems, 0, rowItems.size(), true, aList );
					y += dim2;
					groups.add( rowItems );
					rowItems = new GrowArray();
					rowItems.reset();
					dim2 = 0;
				}
				op = 0;
				x = 0;


				nitems = line.items.size();
				start = line.maxSize;
				handled = 0;

				if( lineWidth <= aWidth )
				{

					a[0] = op;
					a[1] = dim2;
					a[2] = dim;
					b[0] = x;
					b[1] = y;

					layoutLine(	line,
									aWidth,
									rowItems,
									aList,
									a,
									b );

					x = b[0];
					y = b[1];
					op = a[0];
					dim2 = a[1];
					dim = a[2];
				}
				else
				{
					// the line is wider than the limit: split it into several rows
					m = 0;
					while( aWidth < lineWidth )
					{
						// Each pass finds the first item, from m on, whose end passes start plus
						// aWidth and cuts the line there; lineWidth shrinks by the span consumed
						// until the rest fits.
						split = 0;
						for( i = m; i < nitems; i++ )
						{
							item = (Metrics)line.items.data[i];
							if( ( item.scaleX + item.scaleY ) > ( start + aWidth ) )
							{
								split = i;
								break;
							}
						}

						if( i != nitems )
						{
							// Overflow at a separator: the items before it form their own row, and
							// every item from the separator to the end of the line becomes a
							// full-width strip, ending the line.
							if( item.count == SEPARATOR_TYPE )
							{
								dim3 = line.maxSizeInRange( m, i, false );
								addRectangles( x, y, (int)dim3, line.items, m, i, true, aList );
								y += dim3;
								dim2 = 0;
								if( i != m )
								{
									dim3 = ((Metrics)line.items.data[i - 1]).scaleX +
											((Metrics)line.items.data[i - 1]).scaleY - start - 1;
									if( dim3 > maxLineLength )
										maxLineLength = dim3;
									dim3++;
									if( dim3 > aResult[0] )
										aResult[0] = dim3;
									for( int j = i - 1; j >= m; j-- )
									{
										if( ((Metrics)line.items.data[j]).count != SEPARATOR_TYPE )
										{
											dim3 = ((Metrics)line.items.data[j]).scaleX +
													((Metrics)line.items.data[j]).scaleY - start;
											if( dim3 > dim )
												dim = dim3;
											break;
										}
									}
								}
								for( ; i < nitems; i++ )
								{
									rect = new Rectangle();
									rect.x = x;
									rect.y = y;
									rect.width = 0xffff;
									rect.height = SEPARATOR_SIZE;
									aList.add( rect );
									y += SEPARATOR_SIZE;
								}
								handled = 1;
								break;
							}
							else
							{
								dim2 = 0;

								// The items before the overflowing one form their own row.
								if( split != m )
								{
									dim2 = line.maxSizeInRange( m, split, false );
									addRectangles( x, y, (int)dim2, line.items, m, split, true, aList );
									y += dim2;
									dim2 = 0;
									item = (Metrics)line.items.data[split - 1];
									dim3 = item.scaleX + item.scaleY - start;
									if( dim3 > dim )
										dim = dim3;
									dim3--;
									if( dim3 > maxLineLength )
										maxLineLength = dim3;
									dim3++;
									if( dim3 > aResult[0] )
										aResult[0] = dim3;
								}
								else
								{
									item = (Metrics)line.items.data[split];
									// A single item wider than the limit: as the line's last item
									// it starts the buffered row; otherwise it is drawn alone and
									// the cut moves past it.
									if( split == nitems - 1 )
									{
										dim2 = item.ratio;
										if( ( item.scaleY - 1 ) > maxLineLength )
											maxLineLength = item.scaleY - 1;
										if( item.scaleY > dim )
											dim = item.scaleY;
										op = item.scaleY;
										rowItems.add( item );
										handled = 1;
										break;
									}
									addRectangles( x, y, (int)item.ratio, line.items, m, m + 1, false, aList );
									y += item.ratio;
									if( ( item.scaleY - 1 ) > maxLineLength )
										maxLineLength = item.scaleY - 1;
									if( item.scaleY > dim )
										dim = item.scaleY;
									split++;
								}
								lineWidth -= ((Metrics)line.items.data[split]).scaleX - ((Metrics)line.items.data[m]).scaleX;
								m = split;
								start = ((Metrics)line.items.data[m]).scaleX;
							}
						}
						else
						{
							// No item overflows, so the rest of the line becomes the buffered row,
							// with op set to its width measured from start.
							for( int k = m; k < nitems; k++ )
							{
								rowItems.add( line.items.data[k] );
							}

							dim2 = line.maxSizeInRange( m, nitems, false );
							item = (Metrics)line.items.data[nitems - 1];
							dim3 = item.scaleY + item.scaleX - start - ( line.preferredSize - line.minSize ) - 1;
							if( dim3 > maxLineLength )
								maxLineLength = dim3;
							dim3 = ( item.scaleY + item.scaleX - start );
							if( dim3 > aResult[0] )
								aResult[0] = dim3;
							op = dim3;
							if( ( line.preferredSize - start ) > dim )
								dim = line.preferredSize - start;
							break;
						}
					}
					// The loop ended because the remainder fits: a remainder starting with a
					// separator becomes strips, otherwise it is buffered as the current row.
					if( handled == 0 )
					{
						rowItems.reset();
						item = (Metrics)line.items.data[m];
						if( item.count == SEPARATOR_TYPE )
						{
							for( int q = m; q < nitems; q++ )
							{
								rect = new Rectangle();
								rect.x = 0;
								rect.width = 0xffff;
								rect.height = SEPARATOR_SIZE;
								rect.y = y;
								aList.add( rect );
								y += SEPARATOR_SIZE;
							}
						}
						else
						{
							for( i = m; i < nitems; i++ )
								rowItems.add( line.items.data[i] );
							dim2 = line.maxSizeInRange( m, nitems, true );
							item = (Metrics)line.items.data[nitems - 1];
							dim3 = item.scaleY + item.scaleX - start -
									( line.preferredSize - line.minSize ) - 1;
							if( dim3 > maxLineLength )
								maxLineLength = dim3;
							op = item.scaleY + item.scaleX - start;

							if( ( line.preferredSize - start ) > dim )
								dim = line.preferredSize - start;
						}
					}
				}
			}
		}

		// Draws the last open row.
		if( dim2 != 0 )
		{
			groups.add( rowItems );
			addRectangles( 0, y, (int)dim2, rowItems, 0, rowItems.size(), true, aList );
		}
		aResult1[0] = y + dim2;
		aResult[0] = dim;

		// trailing separators that stick out of the width become full-width horizontal separators
		int ngroups = groups.size();
		for( o = 0; o < ngroups; o++ )
		{
			GrowArray items = (GrowArray)groups.data[o];
			start = ((Metrics)items.data[0]).scaleX;
			int trailing = 0;
			Metrics last = null;
			// Counts the row's trailing separators whose right edge, measured from the row start,
			// passes dim; last ends at the leftmost of them.
			e = items.size() - 1;
			while( e >= 0 )
			{
				item = (Metrics)items.data[e];
				if( item.count != SEPARATOR_TYPE )
					break;
				else
				if( ( ( item.scaleX + item.scaleY ) - start ) > dim )
				{
					trailing++;
					last = item;
					e--;
				}
				else
					break;
			}

			if( last != null )
			{
				int s = this.items.size();
				for( e = 0; e < s; e++ )
				{
					// The item's index in this.items is used as its rectangle index in aList,
					// which expects each item before it to have produced exactly one rectangle, in
					// order.
					if( ( (Metrics)this.items.data[e] ) == last )
					{
						int offset = 0;
						for( y = 0; y < trailing; y++ )
						{
							rect = (Rectangle)aList.data[e + y];
							rect.width = 0xffff;
							rect.x = 0;
							// Each such separator turns into a full-width strip below the row, and
							// every later rectangle and the total height move down by the added
							// strips.
							rect.y = rect.y + rect.height + offset;
							offset += SEPARATOR_SIZE;
							rect.height = SEPARATOR_SIZE;
						}
						s = aList.size();
						for( y = trailing + e; y < s; y++ )
							((Rectangle)aList.data[y]).y += offset;
						aResult1[0] += offset;
						break;
					}
				}
			}
		}
		// computeLayout uses this as the next, narrower trial width.
		return dim - 2;
	}

	//----------------------------------------------------------------------------------------------------

	void calculateSize( Extent aResult,
							int direction,
							boolean flag
							)
	{
		// Reports the tool bar's size in aResult, reloading components first when flag is set.
		// Directions 1 and 3 give one row: widths are summed with separators counted at
		// SEPARATOR_SIZE, and the height is the tallest item. Example, 20, a separator and 30
		// under a non-Metal look and feel give width 56. Any other direction wraps at width 3, the
		// narrowest possible, taking that layout's total height and maxWidth as the width.
		float width = 0;
		float height = 0;
		Metrics item;
		int j = 0;

		if( flag )
			loadComponents();

		int count = items.size();
		if( ( direction == 1 ) || ( direction == 3 ) )
		{
			for( int i = 0; i < count; i++ )
			{
				item = (Metrics)items.data[i];
				if( item.count == SEPARATOR_TYPE )
					width += SEPARATOR_SIZE;
				else
					width += item.scaleY;

				if( item.ratio > height )
					height = item.ratio;
			}

			aResult.width = (int)width;
			aResult.height = (int)height;
			spareItems.reset();
			// The single-row rectangles go into spareItems.
			addRectangles( 0, 0, aResult.height, items, 0, items.size(), true, spareItems );
		}
		else
		{
			layoutLines();
			float w[] = new float[1];
			float h[] = new float[1];

			tempItems.reset();
			// layoutRows needs the line sizes from the layoutLines call just above.
			width = layoutRows( 3, w, h, tempItems );
			height = h[0];
			aResult.width = (int)maxWidth;
			aResult.height = (int)height;
		}
	}

	/**
	 * Overwritten with -1 by the constructor; findSize and findPosition set it and currentRow
	 * reads it.
	 */
	protected int currentIndex = 0;
}
