/*
 * Tests AnchoringLayout. Each anchor kind places its bean in a panel laid out at a given size, and
 * a button bar orders its buttons by the button style property. A cycle of anchors throws, and a
 * panel saved with XMLEncoder loads back through DialogResourceLoader with the same bounds and
 * anchor kinds. Every test adds beans through add, sets constraints edge by edge, calls layOut,
 * then compares the bounds with numbers derived from the anchors.
 */
package com.welrilia.dlgedit.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.welrilia.dlgedit.loader.DialogResourceLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class AnchoringLayoutTest
{
    private static final int H = Anchor.HORIZONTAL, V = Anchor.VERTICAL;
    private final FoamPanel panel = new FoamPanel();
    /**
     * JUnit makes a new instance for each test method, so each test gets its own panel and layout;
     * the constructor installs the layout so that doLayout reaches it.
     */
    private final AnchoringLayout layout = new AnchoringLayout( panel );

    public AnchoringLayoutTest()
    {
        panel.setLayout( layout );
    }

    /**
     * The name labels assertion failures and is how the save-and-load test finds a bean's copy in
     * the loaded panel.
     */
    private <T extends Component> T add( T c, String name )
    {
        c.setName( name );
        panel.add( c );
        layout.addLayoutComponent( c );
        return c;
    }

    /**
     * Calls doLayout directly rather than validate, so only this container's children are placed.
     */
    private void layOut( Container p, int width, int height )
    {
        p.setSize( width, height );
        p.doLayout();
    }

    private static MasterAnchor master( Component... beans )
    {
        MasterAnchor m = new MasterAnchor();
        for ( Component c : beans )
        {
            m.addBean( c );
        }
        return m;
    }

    private static void assertBounds( Component c, int x, int y, int w, int h )
    {
        assertEquals( c.getName(), new Rectangle( x, y, w, h ), c.getBounds() );
    }

    @Test
    public void anchorsPlaceComponentsAndFollowResize()
    {
        JTextField field = add( new JTextField(), "field" );
        JLabel label = add( new JLabel( "Label" ), "label" );
        layout.putConstraint( field, AnchoringLayout.WEST, new OffsetAnchor( panel, AnchoringLayout.WEST, 10 ) );
        layout.putConstraint( field, AnchoringLayout.EAST, new OffsetAnchor( panel, AnchoringLayout.EAST, -10 ) );
        layout.putConstraint( field, AnchoringLayout.NORTH, new OffsetAnchor( panel, AnchoringLayout.NORTH, 5 ) );
        // end edges only: the start follows from the preferred size
        layout.putConstraint( label, AnchoringLayout.EAST, new PercentageOffsetAnchor( panel, 50, AnchoringLayout.WIDTH, -4 ) );
        layout.putConstraint( label, AnchoringLayout.SOUTH, new OffsetAnchor( panel, AnchoringLayout.SOUTH, -5 ) );
        int fh = field.getPreferredSize().height, lw = label.getPreferredSize().width, lh = label.getPreferredSize().height;

        // At 200x100 the field runs from 10 to 200 - 10 = 190, a width of 180. The label's east
        // edge is 50% of 200 minus 4 = 96 and its south edge 100 - 5 = 95, so its origin is one
        // preferred size back from those.
        layOut( panel, 200, 100 );
        assertBounds( field, 10, 5, 180, fh );
        assertBounds( label, 96 - lw, 95 - lh, lw, lh );

        // At 300x120 the same anchors give a width of 280, label east 150 - 4 = 146 and south 115,
        // so the beans follow the resize.
        layOut( panel, 300, 120 );
        assertBounds( field, 10, 5, 280, fh );
        assertBounds( label, 146 - lw, 115 - lh, lw, lh );
    }

    @Test
    public void sizeConstraints()
    {
        JButton a = add( new JButton( "A" ), "a" );
        JButton b = add( new JButton( "Button B" ), "b" );
        JButton c = add( new JButton( "C" ), "c" );
        JButton d = add( new JButton( "A much wider D" ), "d" );
        JLabel e = add( new JLabel( "e" ), "e" );
        layout.putConstraint( a, AnchoringLayout.WIDTH, new FixedSizeAnchor( a, 70 ) );
        layout.putConstraint( a, AnchoringLayout.HEIGHT, new FixedSizeAnchor( a, 30 ) );
        layout.putConstraint( b, AnchoringLayout.WEST, new OffsetAnchor( a, AnchoringLayout.EAST, 5 ) );
        layout.putConstraint( b, AnchoringLayout.WIDTH, new PreferredSizeAnchor( b, H ) );
        MasterAnchor widest = master( c, d );
        layout.putConstraint( c, AnchoringLayout.WIDTH, new MaxPreferredSizeAnchor( c, widest, H ) );
        layout.putConstraint( d, AnchoringLayout.WIDTH, new MaxPreferredSizeAnchor( d, widest, H ) );
        layout.putConstraint( e, AnchoringLayout.WIDTH, new SameSizeAnchor( b, H ) );
        layout.putConstraint( e, AnchoringLayout.EAST, new OffsetAnchor( panel, AnchoringLayout.EAST, -10 ) );

        layOut( panel, 400, 100 );
        int bw = b.getPreferredSize().width;
        int max = Math.max( c.getPreferredSize().width, d.getPreferredSize().width );
        // a has size anchors but no position anchors, so it stays at 0,0; b's west is a's east,
        // 70, plus 5 = 75.
        assertBounds( a, 0, 0, 70, 30 );
        assertEquals( new Rectangle( 75, 0, bw, b.getPreferredSize().height ), b.getBounds() );
        // Both MaxPreferredSizeAnchors share one MasterAnchor, so c and d both take the wider of
        // their preferred widths.
        assertEquals( max, c.getWidth() );
        assertEquals( max, d.getWidth() );
        // e copies b's width, and its east edge is 400 - 10 = 390, so its x is 390 minus that
        // width.
        assertEquals( 390 - bw, e.getX() );
        assertEquals( bw, e.getWidth() );
    }

    @Test
    public void centredGroup()
    {
        JButton x = add( new JButton( "x" ), "x" );
        JButton y = add( new JButton( "y" ), "y" );
        JLabel z = add( new JLabel( "z" ), "z" );
        MasterAnchor group = master( x, y );
        layout.putConstraint( x, AnchoringLayout.WIDTH, new FixedSizeAnchor( x, 40 ) );
        layout.putConstraint( y, AnchoringLayout.WIDTH, new FixedSizeAnchor( y, 60 ) );
        layout.putConstraint( x, AnchoringLayout.WEST, new CenteringAnchor( x, panel, group, H, 6, 50 ) );
        layout.putConstraint( y, AnchoringLayout.WEST, new CenteringAnchor( y, panel, group, H, 6, 50 ) );
        // alone, vertically, at a quarter of the panel's height
        layout.putConstraint( z, AnchoringLayout.HEIGHT, new FixedSizeAnchor( z, 10 ) );
        layout.putConstraint( z, AnchoringLayout.NORTH, new CenteringAnchor( z, panel, master( z ), V, 0, 25 ) );

        layOut( panel, 300, 100 );
        // the group is 40 + 6 + 60 = 106 wide, centred on 150
        assertEquals( 97, x.getX() );
        // y follows x after the gap of 6: 97 + 40 + 6 = 143.
        assertEquals( 143, y.getX() );
        // z is alone in its group: 25% of 100 is 25, and centring its height of 10 there gives 25
        // - 5 = 20.
        assertEquals( 20, z.getY() );
    }

    @Test
    public void buttonBarFollowsPlatformStyle()
    {
        JButton ok = add( new JButton( "OK" ), "OK" );
        JButton cancel = add( new JButton( "Cancel" ), "Cancel" );
        JButton more = add( new JButton( "More" ), "More" );
        JButton help = add( new JButton( "Help" ), "Help" );
        JButton[] buttons = { ok, cancel, more, help };
        int[] widths = { 50, 60, 70, 40 };
        // OK and Cancel are passed as the first list, More as the second and Help alone; the style
        // decides which side of the bar each goes to.
        ButtonBarMasterAnchor bar = new ButtonBarMasterAnchor(
                Arrays.asList( ok, cancel ), Arrays.asList( more ), help );
        // margins 12 and 11 and a gap of 5 (Defaults.properties); columns: OK, Cancel, More, Help
        Object[][] styles = {
                { ButtonsAnchor.STYLE_WINDOWS, new int[]{ 229, 284, 12, 349 } },
                { ButtonsAnchor.STYLE_METAL, new int[]{ 274, 329, 57, 12 } },
                { ButtonsAnchor.STYLE_MAC_OS_X, new int[]{ 339, 274, 57, 12 } } };
        String old = System.getProperty( ButtonsAnchor.BUTTON_STYLE );
        try
        {
            for ( Object[] style : styles )
            {
                System.setProperty( ButtonsAnchor.BUTTON_STYLE, (String) style[ 0 ] );
                for ( int i = 0; i < buttons.length; i++ )
                {
                    layout.putConstraint( buttons[ i ], AnchoringLayout.WIDTH, new FixedSizeAnchor( buttons[ i ], widths[ i ] ) );
                    layout.putConstraint( buttons[ i ], AnchoringLayout.WEST, new ButtonsAnchor( buttons[ i ], panel, bar ) );
                }
                // On a 400 wide panel with margins 12 and 11 and a gap of 5, Windows style puts
                // Help at 400 - 11 - 40 = 349, Cancel at 349 - 5 - 60 = 284, OK at 284 - 5 - 50 =
                // 229 and More at 12. Metal moves Help to 12, More to 12 + 40 + 5 = 57, Cancel to
                // 400 - 11 - 60 = 329 and OK to 274. Mac OS X puts OK last at 339, with Cancel at
                // 274.
                layOut( panel, 400, 100 );
                for ( int i = 0; i < buttons.length; i++ )
                {
                    assertEquals( style[ 0 ] + " " + buttons[ i ].getName(), ( (int[]) style[ 1 ] )[ i ], buttons[ i ].getX() );
                }
            }
        }
        finally
        {
            // System.setProperty throws NullPointerException for a null value, so a property that
            // was unset is restored as an empty string.
            System.setProperty( ButtonsAnchor.BUTTON_STYLE, old == null ? "" : old );
        }
    }

    @Test
    public void circularDependencyThrows()
    {
        JButton a = add( new JButton( "a" ), "a" );
        JButton b = add( new JButton( "b" ), "b" );
        // a's west hangs on b's east and b's west on a's east, so neither bean can be placed
        // first.
        layout.putConstraint( a, AnchoringLayout.WEST, new OffsetAnchor( b, AnchoringLayout.EAST, 5 ) );
        layout.putConstraint( b, AnchoringLayout.WEST, new OffsetAnchor( a, AnchoringLayout.EAST, 5 ) );
        try
        {
            layOut( panel, 200, 100 );
            // fail throws AssertionError, which the catch below does not take, so a layout that
            // completes fails the test.
            fail( "a cycle must not lay out" );
        }
        catch ( IllegalStateException expected )
        {
        }
    }

    /**
     * Every anchor kind comes back from a saved panel, and the loaded panel lays out the same.
     */
    @Test
    public void saveAndLoadKeepsEveryAnchor()
        throws Exception
    {
        JLabel label = add( new JLabel( "Name:" ), "label" );
        JTextField field = add( new JTextField(), "field" );
        JButton ok = add( new JButton( "OK" ), "OK" );
        JButton cancel = add( new JButton( "Cancel" ), "Cancel" );
        JButton centred = add( new JButton( "Centred" ), "centred" );
        JLabel same = add( new JLabel( "same" ), "same" );
        // Uses the constructors that take edge and property names as strings alongside the ones
        // taking edge constants, so both forms go through the save and the load.
        layout.putConstraint( label, AnchoringLayout.WEST, new OffsetAnchor( panel, "West", "DialogLeftMargin" ) );
        layout.putConstraint( label, AnchoringLayout.NORTH, new CenteringAnchor( label, field, master( label ), V, 0, 50 ) );
        layout.putConstraint( label, AnchoringLayout.WIDTH, new PreferredSizeAnchor( label, H ) );
        layout.putConstraint( field, AnchoringLayout.WEST, new OffsetAnchor( label, AnchoringLayout.EAST, 12 ) );
        layout.putConstraint( field, AnchoringLayout.NORTH, new OffsetAnchor( panel, "North", "DialogTopMargin" ) );
        layout.putConstraint( field, AnchoringLayout.EAST, new PercentageOffsetAnchor( panel, 80, "Width", -2 ) );
        layout.putConstraint( field, AnchoringLayout.HEIGHT, new FixedSizeAnchor( field, 24 ) );
        MasterAnchor widest = master( ok, cancel );
        ButtonBarMasterAnchor bar = new ButtonBarMasterAnchor( Arrays.asList( ok, cancel ), new ArrayList(), null );
        for ( JButton b : new JButton[]{ ok, cancel } )
        {
            layout.putConstraint( b, AnchoringLayout.WIDTH, new MaxPreferredSizeAnchor( b, widest, H ) );
            layout.putConstraint( b, AnchoringLayout.WEST, new ButtonsAnchor( b, panel, bar ) );
            layout.putConstraint( b, AnchoringLayout.SOUTH, new OffsetAnchor( panel, "South", "DialogBottomMargin", true ) );
        }
        layout.putConstraint( centred, AnchoringLayout.WEST, new CenteringAnchor( centred, panel, master( centred ), H, 5, 50 ) );
        layout.putConstraint( centred, AnchoringLayout.NORTH, new OffsetAnchor( field, AnchoringLayout.SOUTH, 6 ) );
        layout.putConstraint( same, AnchoringLayout.WIDTH, new SameSizeAnchor( centred, H ) );
        layout.putConstraint( same, AnchoringLayout.NORTH, new OffsetAnchor( centred, AnchoringLayout.SOUTH, 6 ) );
        panel.setMinimumSize( new java.awt.Dimension( 300, 200 ) );

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder( out );
        AnchoringLayout.configure( encoder );
        // By default XMLEncoder reports a failure and keeps writing; this listener turns any
        // encoding problem into a test failure instead.
        encoder.setExceptionListener( e -> { throw new AssertionError( e ); } );
        encoder.writeObject( panel );
        encoder.close();

        FoamPanel loaded = (FoamPanel) DialogResourceLoader.loadStream( new ByteArrayInputStream( out.toByteArray() ) );
        AnchoringLayout loadedLayout = (AnchoringLayout) loaded.getLayout();
        // Both panels are laid out at the same size, so their bounds can be compared bean by bean.
        layOut( panel, 300, 200 );
        layOut( loaded, 300, 200 );
        for ( Component c : panel.getComponents() )
        {
            Component copy = DialogResourceLoader.findComponentByName( loaded, c.getName() );
            assertNotNull( c.getName(), copy );
            assertEquals( c.getName(), c.getBounds(), copy.getBounds() );
            // Loops over every constant from NORTH to HEIGHT, taking them to run in sequence. Only
            // each anchor's class is compared, and an edge without an anchor on one side must have
            // none on the other.
            for ( int edge = AnchoringLayout.NORTH; edge <= AnchoringLayout.HEIGHT; edge++ )
            {
                Anchor anchor = layout.getConstraint( c, edge );
                Anchor kept = loadedLayout.getConstraint( copy, edge );
                assertEquals( c.getName() + " " + edge, anchor == null ? null : anchor.getClass(), kept == null ? null : kept.getClass() );
            }
        }
    }
}
