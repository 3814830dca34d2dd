/*
 * Modal dialog that hosts a property editor's custom component with OK and Cancel buttons and
 * writes the result back to one table cell. The constructor lays everything out and calls show,
 * which for a modal dialog blocks until dispose. The constructor therefore returns only after the
 * user closes the dialog.
 */
package com.welrilia.dlgedit.editor.properties;

import com.welrilia.util.swing.DialogKeys;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

final class PropertyEditorDialog extends JDialog implements ActionListener {

  private PropertyEditor editor;
  private JTable table;
  private int column;
  private int row;
  private Component customEditorComponent;
  private String originalText;

  public PropertyEditorDialog(JTable table, JFrame frame, PropertyEditor editor,
      int row, int column)
      throws HeadlessException {
    super(frame, "Edit property", true);
    getContentPane().setLayout(new FlowLayout());
    // The editor must supply a custom component. It is added before the buttons so the flow layout
    // places it first.
    this.customEditorComponent = editor.getCustomEditor();
    this.row = row;
    this.column = column;
    this.table = table;
    this.editor = editor;
    getContentPane().add(customEditorComponent);
    JButton okButton = new JButton("OK");
    JButton cancelButton = new JButton("Cancel");
    getContentPane().add(okButton);
    getContentPane().add(cancelButton);
    okButton.setActionCommand("OK");
    okButton.addActionListener(this);
    cancelButton.setActionCommand("Cancel");
    cancelButton.addActionListener(this);
    originalText = editor.getAsText();
    this.getRootPane().setDefaultButton(okButton);
    DialogKeys.installKeys(this, okButton, cancelButton);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setLocationRelativeTo(frame);
    show();
  }

  public void actionPerformed(ActionEvent event) {
    if ("OK".equals(event.getActionCommand())) {
      Object value = editor.getValue();
      // A Font value goes into the cell as the object itself and any other value as the editor's
      // text form. Cancel and closing the window write nothing to the table.
      if (value instanceof Font) {
        table.setValueAt(value, row, column);
      }
      else {
        table.setValueAt(editor.getAsText(), row, column);
      }
    }
    dispose();
  }
}
