/*
 * Shows an image from the class path, centred on screen, in a borderless window owned by the given
 * frame. The window is hidden and disposed after duration milliseconds or at the first mouse
 * press, whichever comes first. The constructor displays the window itself and starts a background
 * thread for the timed close.
 */
package com.welrilia.dlgedit.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

class SplashWindow extends JWindow {

    public SplashWindow(String image, Frame f, final int duration) {
        super(f);

        final JLabel l = new JLabel(new ImageIcon(SplashWindow.class.getResource(image)));
        getContentPane().add(l, BorderLayout.CENTER);
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension labelSize = l.getPreferredSize();
        // Centres using the label's preferred size; a 400x300 image on a 1920x1080 screen is
        // placed at (760, 390).
        setLocation(screenSize.width / 2 - (labelSize.width / 2), screenSize.height / 2 - (labelSize.height / 2));
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                setVisible(false);
                dispose();
            }
        });
        final Runnable closerRunner = new Runnable() {
            public void run() {
                setVisible(false);
                dispose();
            }
        };
        // Sleeps off the event thread, then runs the close on the event thread. If a click already
        // closed the window, hide and dispose run a second time on the disposed window.
        Runnable waitRunner = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(duration);
                    SwingUtilities.invokeAndWait(closerRunner);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };
        setVisible(true);
        // Paints the label synchronously instead of waiting for a queued repaint, so the image
        // shows even if the event thread stays busy after the constructor returns.
        l.paintImmediately(0,0,getSize().width,getSize().height);
        Thread splashThread = new Thread(waitRunner, "SplashThread");
        splashThread.start();
    }
}
