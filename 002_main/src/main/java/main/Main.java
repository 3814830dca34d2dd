/*
 * Builds a modal demo dialog from layout resources loaded by DialogResourceLoader, then finds its
 * Close button and tab pane by component name and fills three tabs from further resources. Button
 * events are passed on to ActionDispatcher. The constructor shows the dialog and ends the process
 * once it closes, and main creates it on the Swing event thread.
 */
package main;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class Main extends JDialog implements ActionListener {
    private JButton close;
    private JTabbedPane tabs;

    public Main(Frame owner) {
        super(owner, "Demo dialog", true);

        JPanel root = DialogResourceLoader.loadResource("main/TabbedPanel.gui_xml");
        setContentPane(root);

        // The names given here must match component names in TabbedPanel.gui_xml, and each cast
        // assumes the found component has that type.
        close = (JButton) DialogResourceLoader.findComponentByName(root, "Close");

        tabs = (JTabbedPane) DialogResourceLoader.findComponentByName(root, "tabs");

        JPanel gui1;
        JPanel gui2;
        JPanel gui3;
        gui1 = DialogResourceLoader.loadResource("main/Lists.gui_xml");
        gui2 = DialogResourceLoader.loadResource("main/Demo dialog.gui_xml");
        gui3 = DialogResourceLoader.loadResource("main/Text Fields.gui_xml");
        // The tabs are added in a different order from loading, so Complex sits at index 0, then
        // Lists, then Text fields.
        tabs.addTab("Complex", gui2);
        tabs.addTab("Lists", gui1);
        tabs.addTab("Text fields", gui3);

        close.addActionListener(this);

        // pack must run after the tabs are added so the size fits their content. With a null
        // owner, setLocationRelativeTo then centres the dialog on screen.
        pack();
        setLocationRelativeTo(owner);
        getRootPane().setDefaultButton(close);
        DialogKeys.installKeys(this, close, close);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Modal dialog: show() blocks until it is closed, then the demo exits
        show();
        System.exit(0);
    }

    /**
     * This dialog is registered only on Close here, so those clicks are forwarded with this dialog
     * as the target.
     */
    public void actionPerformed(ActionEvent e) {
        ActionDispatcher.dispatch(this, e);
    }

    public void onClose() {
        dispose();
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new Main(null);
            }
        });
    }
}
