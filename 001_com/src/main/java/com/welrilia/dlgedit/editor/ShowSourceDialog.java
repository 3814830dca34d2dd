/*
 * Modal dialog that turns the panel in the currently selected editor into Java source, shows it
 * read-only, and lets the user copy or save it. The constructor loads the layout from a gui_xml
 * resource, finds its widgets by name and calls regenerateSource, which rebuilds sourceText from
 * scratch each time. Each named child component becomes a BeanCode holding its field declaration
 * and binding statement; buttons also get a listener hookup and a handler stub. The radio pair
 * chooses between bare fragments and a complete JDialog subclass, and both radios regenerate the
 * text. Events go through ActionDispatcher, and the public handlers are named on plus the
 * component name, the same convention the generated stubs follow.
 */
package com.welrilia.dlgedit.editor;

import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.dlgedit.project.EditorResourceItem;
import com.welrilia.dlgedit.project.ProjectFile;
import com.welrilia.util.ExtensionFileFilter;
import com.welrilia.util.Strings;
import com.welrilia.util.swing.ActionDispatcher;
import com.welrilia.util.swing.DialogKeys;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

/**
 * An internal dialog to show Java source for the current dialog.
 */
public class ShowSourceDialog extends JDialog implements ActionListener {

   /**
    * Used in this class only to warn when no panel editor is selected.
    */
   private static Logger LOG
      = Logger.getLogger("com.welrilia.dlgedit.editor.DlgShowSource");

   /**
    * Copy and save read the text from this area, not from sourceText, so both act on what is on
    * screen.
    */
   private JTextArea sourceArea;

   private JButton copyButton;
   private JButton saveAsButton;
   private JButton closeButton;
   private JRadioButton justTheBasicsRadio;
   private JRadioButton jDialogBasedRadio;

   /**
    * Reused buffer: regenerateSource empties it first, then one of the two append methods fills
    * it.
    */
   private StringBuffer sourceText = new StringBuffer();

   /**
    * Construct a new dialog and show the source code for the current dialog.
    * The dialog is application modal.
    */
   ShowSourceDialog(Frame owner) {
      // The title is "Show Java" and the dialog is modal, so the owner blocks until it is
      // disposed.
      super(owner, "Show Java", true);

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      // The names looked up below must match the component names in this resource, and each cast
      // assumes the widget type the resource declares.
      JPanel panel = DialogResourceLoader.loadResource("com/welrilia/dlgedit/editor/ShowSource.gui_xml");
      setContentPane(panel);

      copyButton = (JButton)DialogResourceLoader.findComponentByName(panel, "Copy");
      saveAsButton = (JButton)DialogResourceLoader.findComponentByName(panel, "SaveAs");
      closeButton = (JButton)DialogResourceLoader.findComponentByName(panel, "Close");

      justTheBasicsRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "JustTheBasics");
      jDialogBasedRadio = (JRadioButton)DialogResourceLoader.findComponentByName(panel, "JDialogBased");
      sourceArea = (JTextArea)DialogResourceLoader.findComponentByName(panel, "sourceArea");


      // The group makes the two radios mutually exclusive. Fragment mode is selected before the
      // first regeneration, so the dialog first opens with the short form.
      ButtonGroup bg = new ButtonGroup();
      bg.add(justTheBasicsRadio);
      bg.add(jDialogBasedRadio);
      justTheBasicsRadio.setSelected(true);

      // The text area is for viewing only; the user changes the output through the radio buttons.
      sourceArea.setEditable(false);

      // Generate the source contents.
      regenerateSource();

      //------------- listeners
      justTheBasicsRadio.addActionListener(this);
      // All five widgets report to this dialog's actionPerformed.
      jDialogBasedRadio.addActionListener(this);
      copyButton.addActionListener(this);
      saveAsButton.addActionListener(this);
      closeButton.addActionListener(this);

      // Default key handling.
      getRootPane().setDefaultButton(closeButton);
      DialogKeys.installKeys(this, closeButton, closeButton);

      // The dialog is packed first, so its size is known when it is placed relative to the owner.
      pack();
      setLocationRelativeTo(owner);
   }

   /**
    * Regenerates code from the current panel, and updates the source text area.
    */
   private void regenerateSource() {

      // If no editor is selected, the method returns before setText, so the area keeps the text it
      // showed before.
      sourceText.setLength(0);

      PanelEditor dlg = DlgEdit.getInstance().getSelectedEditor();
      if (dlg == null) {
         LOG.warning("Failed to find panel editor");
         return;
      }

      // proj may be null. In that case the relative path falls back to the file's bare name.
      ProjectFile proj = dlg.getProject();
      EditorResourceItem item = dlg.getDialog();
      // Backslashes become slashes so the path can be emitted as a load path and split into a
      // package name. A template has no project: its bare file name is used.
      String relpath = (proj != null ? proj.relativePath(item) : item.getFile().getName()).replace('\\','/');

      // Get a list of all beans in the container, filtering out those
      // with no name assigned. Sort the bean code by type name.

      Component [] arr = item.getContainer().getComponents();
      // A scroll pane is replaced by its view, so the wrapped widget's name and type are used. A
      // pane with no view is kept as it is.
      List components = new ArrayList();
      for (int i = 0; i < arr.length; i++) {
         Component child = arr[i];
         if (child instanceof JScrollPane) {
            Component view = ((JScrollPane)child).getViewport().getView();
            if (view != null)
               child = view;
         }

         // Children with a null name, or with a name that parses as an integer, are left out. For
         // example "3" is skipped, while "okButton" and "12a" are kept.
         String s = child.getName();
         if (s != null) {
            try {
               // some beans are given their ordinal number as their name.
               // we don't include these in the source.
               Integer.parseInt(s);
            }
            catch (NumberFormatException _e) {
               components.add(child);
            }
         }
      }

      // From here on the index i is the position among the kept components, and BeanCode uses it
      // for the fallback name bean<n>.
      arr = (Component[])components.toArray(new Component[0]);

      List beanCode  = new ArrayList();
      for (int i = 0; i < arr.length; i++) {
         // get the bean in question.
         Component bean = arr[i];

         bean.getClass().toString();

         // build the code for the bean.
         beanCode.add(new BeanCode(arr[i], i));
      }

      // Collections.sort is stable, so components with the same escaped type name keep their
      // container order.
      Collections.sort(beanCode);

      // The radio state is read here, which is why both radio handlers can simply call this
      // method.
      if (justTheBasicsRadio.isSelected())
         appendBeanFragments(beanCode, relpath);
      else
         appendFullSource(beanCode, relpath, item);

      sourceArea.setText(sourceText.toString());
      // Moving the caret to 0 scrolls the view back to the top of the new text.
      sourceArea.setCaretPosition(0);
      sourceArea.invalidate();
   }

   /**
    * Builds a class name with toIdentifier in upper-case-first mode and prefixes "Dlg". For
    * example, base name "Edit Item" gives "EditItem" and then "DlgEditItem". A two-character base
    * such as "ab" is lower-cased by toIdentifier, giving "Dlgab". An empty base name is returned
    * empty.
    */
   private String className(EditorResourceItem item) {

      String name = item.getBaseName();
      if (name.length() > 0) {
         // Turn the name into a class identifier and prepend 'Dlg'.
         name = toIdentifier(name, 0, true);
         name = new StringBuffer().append("Dlg").append(name).toString();
      }

      return name;
   }

   private void appendFullSource(List beanCode, String relpath, EditorResourceItem item) {

      // The package is the directory part of relpath with slashes turned into dots. For example,
      // "forms/main/Login.gui_xml" gives "forms.main". With no slash, no package line is written.
      int i = relpath.lastIndexOf('/');
      String packName;
      if (i != -1)
         packName = relpath.substring(0, i).replace('/', '.');
      else
         packName = null;

      final String tab = "    ";
      final String tab2 = tab+tab;

      if (packName != null)
         sourceText.append("package ").append(packName).append(";\n\n");

      // Generate list of imports.
      Set packages = new HashSet();
      // Imports use getTypeName, which strips only the class prefix, so they keep the full
      // package. The HashSet removes duplicates when several beans share a type.
      for (Iterator iter = beanCode.iterator(); iter.hasNext(); ) {
         BeanCode code = (BeanCode) iter.next();

         // Add the classes package to the set.
         packages.add(code.getTypeName());
      }

      // These are the imports the generated constructor and actionPerformed need, whatever the
      // beans are.
      packages.add("javax.swing.JDialog");
      packages.add("javax.swing.JPanel");
      packages.add("java.awt.Frame");
      packages.add("java.awt.event.ActionEvent");
      packages.add("java.awt.event.ActionListener");

      // Sorting makes the import order alphabetical and repeatable, since HashSet order is not.
      List imports = new ArrayList(packages);
      Collections.sort(imports);

      // Generate the source begining with the import list.
      for (Iterator iter = imports.iterator(); iter.hasNext(); ) {
         String className = (String)iter.next();
         sourceText.append("import ").append(className).append(";\n");
      }
      sourceText.append("\n");

      // ... and then generate the dialog derivation.
      sourceText.append("import com.welrilia.dlgedit.loader.DialogResourceLoader;\n");
      // The two loader and dispatcher imports come after the sorted block and a blank line, and
      // are never merged into it.
      sourceText.append("import com.welrilia.util.swing.ActionDispatcher;\n\n");

      String name = className(item);

      sourceText.append("public class ");
         sourceText.append(name).append(" extends JDialog implements ActionListener {\n");

         // Bean declarations
         if (!beanCode.isEmpty()) {

            // Declarations follow the type-name order set by the sort in regenerateSource.
            sourceText.append(tab).append("// Declare beans.\n");
           for (Iterator iter = beanCode.iterator(); iter.hasNext(); ) {
               BeanCode code = (BeanCode) iter.next();
              sourceText.append(tab).append(code.getDeclaration());
          }
         }
         else {
            // Without named beans the class body still compiles; this comment explains the empty
            // field section.
            sourceText.append(tab).append("// No beans are declared because\n");
            sourceText.append(tab).append("// none have been given a name.\n");
         }


         // Constructor and onAction handler
         sourceText.append("\n").append(tab).append("// Constructor.\n");
         // The generated constructor mirrors this dialog's own constructor: a modal super call,
         // loading the layout, setting the content pane, then binding fields.
         sourceText.append(tab).append("public ").append(name);
            sourceText.append("(Frame owner) {\n");
         sourceText.append(tab2).append("// This dialog is modal.\n");
         // The raw base name is used as the window title, not the identifier form.
         sourceText.append(tab2).append("super(owner, \"")
            .append(item.getBaseName())
            .append("\", true);\n\n");

         sourceText.append(tab2).append("// Load up the dialog contents.\n");
         // relpath, with forward slashes, is written as the resource path to load.
         sourceText.append(tab2).append("JPanel panel = DialogResourceLoader.loadResource(\"")
            .append(relpath)
            .append("\");\n\n");

         sourceText.append(tab2).append("setContentPane(panel);\n\n");

         // Binding code to hook bean references to fields.
         if (!beanCode.isEmpty()) {

            // Each binding assigns a field from a lookup by the component's raw name, so it must
            // come after setContentPane in the output.
            sourceText.append(tab2).append("// Attach beans to fields.\n");
            for (Iterator iter = beanCode.iterator(); iter.hasNext(); ) {
               BeanCode code = (BeanCode) iter.next();
               sourceText.append(tab2).append(code.getBinding());
            }
         }

         // Only buttons and toggle buttons, as decided by isActionSource, are wired to the dialog
         // as action listeners.
         if (!beanCode.isEmpty()) {
            sourceText.append("\n");
            sourceText.append(tab2).append("// Add dialog as ActionListener.\n");
            for (Iterator iter = beanCode.iterator(); iter.hasNext(); ) {
               BeanCode code = (BeanCode) iter.next();
               if (code.isActionSource())
                 sourceText.append(tab2).append(code.getListenerStatement()).append(";\n");
             }
         }

         // The key and close setup is written as commented-out lines, because the generated class
         // has no fields named ok or cancel.
         sourceText.append("\n");
         sourceText.append(tab2).append("pack();\n");
         sourceText.append(tab2).append("setLocationRelativeTo(owner);\n");
         sourceText.append(tab2).append("// Set Enter and Escape keys as default keys.\n");
         sourceText.append(tab2).append("//getRootPane().setDefaultButton(ok);\n");
         sourceText.append(tab2).append("//DialogKeys.installKeys(this, ok, cancel);\n");
         sourceText.append(tab2).append("//setDefaultCloseOperation(DISPOSE_ON_CLOSE);\n");

         sourceText.append(tab).append("}\n\n");

         // The Javadoc is written into the output, so the generated handler carries its own
         // comment.
         sourceText.append(tab).append("/**\n");
            sourceText.append(tab).append(" * Invoke the onXxx() action handlers.\n");
            sourceText.append(tab).append(" * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)\n");
            sourceText.append(tab).append(" */\n");
         sourceText.append(tab).append("public void actionPerformed(ActionEvent e) {\n");
         // The generated class routes its actions the same way this dialog does.
         sourceText.append(tab2).append("ActionDispatcher.dispatch(this, e);\n");
         sourceText.append(tab).append("}\n");

         // Add stub source for the event handlers.
         if (!beanCode.isEmpty()) {
            // One empty handler stub is written per action source, each preceded by a blank line.
            for (Iterator iter = beanCode.iterator(); iter.hasNext(); ) {
               BeanCode code = (BeanCode) iter.next();
               if (code.isActionSource()) {
                 sourceText.append("\n");
                 sourceText.append(code.buildHandlerStub(tab));
            }
         }
         }

      // Closes the generated class body opened above.
      sourceText.append("}\n");
   }

   /**
    * Fragment mode writes only declarations, the load call and bindings, with no package, imports,
    * class wrapper or listener code, for pasting into an existing class.
    */
   private void appendBeanFragments(List beanCode,  String relpath) {
      if (!beanCode.isEmpty()) {

         sourceText.append("// Declare beans.\n");
         for (Iterator iter = beanCode.iterator(); iter.hasNext(); ) {
            BeanCode code = (BeanCode) iter.next();
            sourceText.append(code.getDeclaration());
         }
      }
      else {
         sourceText.append("// No beans are declared because\n");
         sourceText.append("// none have been given a name.\n");
      }

      sourceText.append("\n// Load up the dialog contents.\n");
      sourceText.append("JPanel panel = DialogResourceLoader.loadResource(\"")
         .append(relpath)
         .append("\");\n\n");

      if (!beanCode.isEmpty()) {

         sourceText.append("// Attach beans to fields.\n");
         for (Iterator iter = beanCode.iterator(); iter.hasNext(); ) {
            BeanCode code = (BeanCode) iter.next();
            sourceText.append(code.getBinding());
         }
      }
   }

   /**
    * Splits on single whitespace characters and skips empty tokens from repeated or leading
    * spaces. The first character of the first token is lower-cased unless upperCaseFirstChar is
    * set, and every later token is capitalised. For example, "Ok Button" gives "okButton". The
    * lower-case check tests the token index, so " ok button" gives "OkButton". Other characters
    * are left unchanged.
    */
   static String toIdentifier(String name, int n, boolean upperCaseFirstChar) {
      StringBuffer sb = new StringBuffer();
      StringBuffer sb2 = new StringBuffer();

      // determine the field name.
      String[] tokens = name.split("\\s");
      for (int i = 0; i < tokens.length; i++) {
         String token = tokens[i];
         if (token.length() > 0) {
            sb2.setLength(0);
            sb2.append(token);

            // make the first letter of the identifier lower case
            // unless we've been requested otherwise (eg for class names).
            if (i == 0 && !upperCaseFirstChar)
               sb2.setCharAt(0, Character.toLowerCase(sb2.charAt(0)));
            else
               sb2.setCharAt(0, Character.toUpperCase(sb2.charAt(0)));

            sb.append(sb2);
         }
      }

      String s = sb.toString();
      // Any two-character result is fully lower-cased, so "OK" becomes "ok". An empty result
      // becomes "bean" plus n, so n=4 gives "bean4".
      if (s.length() == 2)
         s = s.toLowerCase();
      else if (s.length() == 0)
         s = "bean" + Integer.toString(n);

      return s;
   }

   /**
    * Shortens a Class.toString() result by removing Strings.classPrefix and then
    * Strings.swingPackagePrefix. The result is the type name used in declarations and casts and as
    * the sort key.
    */
   private String escapeForSource(String name) {
      name = Strings.removePrefix(name, Strings.classPrefix);
      name = Strings.removePrefix(name, Strings.swingPackagePrefix);
      return name;
   }


   // Dispatch the action to its handler.
   public void actionPerformed(ActionEvent e) {
      // The dispatcher receives the event and this dialog as the target for its handlers.
      ActionDispatcher.dispatch(this, e);
   }

   /**
    * Copy the selected source code to the system clipboard.
    * If a fragment of the text is selected, only the selection is copied.
    * Otherwise the entire contents is copied.
    */
   public void onCopy() {
      // getSelectedText is null when nothing is highlighted, and then the whole text is copied.
      // The StringSelection also serves as the clipboard owner.
      String sel = sourceArea.getSelectedText();
      Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
      StringSelection contents
         = new StringSelection(sel == null ? sourceArea.getText() : sel);
      clip.setContents(contents, contents);
   }

   public void onClose() {
      // Disposing ends the modal show, so control returns to the code that opened the dialog.
      dispose();
   }

   public void onJustTheBasics() {
      // The handler only needs to rebuild, because regenerateSource reads the radio state itself.
      regenerateSource();
   }

   public void onJDialogBased() {
      // Same as the other radio handler: the rebuild picks the full-class form from the radio
      // state.
      regenerateSource();
   }

   /**
    * The default file name is the generated class name plus ".java", placed in the dialog file's
    * directory. If that file has no parent, a bare relative name is used.
    */
   public void onSaveAs(ActionEvent ae) {

      // Derive a default filename from the currently selected dialog.
      PanelEditor dlg = DlgEdit.getInstance().getSelectedEditor();
      EditorResourceItem item = dlg.getDialog();
      String dir = item.getFile().getParent();
      String fileName = new StringBuffer().append(className(item)).append(".java").toString();
      File defaultFile;
      if (dir == null)
         defaultFile = new File(fileName);
      else
         defaultFile = new File(dir, fileName);

      // Show file dialog.

      JFileChooser fileDlg = new JFileChooser(dlg.getDialog().getPath());
      // The chooser starts at the resource item's path and preselects the derived default file.
      fileDlg.setDialogTitle("Save Source As");
      fileDlg.setSelectedFile(defaultFile);
      fileDlg.addChoosableFileFilter(new ExtensionFileFilter(new String[] {"java"}, "Java Source"));
      fileDlg.setDialogType(JFileChooser.SAVE_DIALOG);

      if (fileDlg.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
         String name = fileDlg.getSelectedFile().getName();

         try {
            // ".java" is appended only when the chosen file has no extension. For example, "MyDlg"
            // becomes "MyDlg.java" and "MyDlg.txt" stays as it is. The exists check then applies
            // to the final name.
            String outFilename = fileDlg.getSelectedFile().getCanonicalPath();
            String ext = ExtensionFileFilter.getExtension(fileDlg.getSelectedFile());
            if (ext == null)
               outFilename += ".java";

            String text = sourceArea.getText();
            File f = new File(outFilename);
            if (f.exists()) {
               int ok = JOptionPane.showConfirmDialog(this,
                  "File " + f.getName() + " already exists. Overwrite the existing file?",
                  "File exists", JOptionPane.YES_NO_OPTION);
               // Declining the overwrite returns without writing and without any message.
               if (ok != JOptionPane.YES_OPTION)
                  return;
            }

            // Write the source to the file.
            BufferedWriter out = new BufferedWriter(new FileWriter(f));
            // close runs in finally, so the file is released even when write or flush throws.
            // FileWriter uses the platform default encoding.
            try {
               out.write(text);
               out.flush();
            } finally {
               out.close();
            }

         } catch (IOException e) {
            // Any IOException, from canonicalising, opening or writing the file, is reported in a
            // message box instead of being thrown.
            JOptionPane.showMessageDialog(this, "Failed to save: " + e.getMessage());
         }
      }
   }

   /**
    * Per-component code generator. The binding and declaration strings are built once in the
    * constructor, and instances sort by escaped type name.
    */
   private class BeanCode implements Comparable {
      private String declaration;
      private String binding;
      private String typeName;
      private Component component;
      private String fieldName;

      public BeanCode(Component component, int n) {
         this.component = component;

         // typeName is the escaped form used in casts, declarations and compareTo. getTypeName
         // computes a separate, longer form for imports.
         typeName = escapeForSource(component.getClass().toString());
         String name = component.getName();
         // The field name is derived from the component name, with n giving the fallback bean<n>
         // when no identifier characters remain.
         fieldName = toIdentifier(name, n, false);

         // For a component named "Ok Button" with escaped type T, this builds: okButton = (T)
         // DialogResourceLoader.findComponentByName(panel, "Ok Button"); The lookup keeps the raw
         // name.
         StringBuffer buf = new StringBuffer();
         buf.append(fieldName);
         buf.append(" = (");
         buf.append(typeName);
         buf.append(") DialogResourceLoader.findComponentByName(panel, \"");
         buf.append(name);
         buf.append("\");\n");
         this.binding = buf.toString();

         // The same example gives the declaration: private T okButton;
         buf = new StringBuffer();
         buf.append("private ");
         buf.append(typeName);
         buf.append(" ");
         buf.append(fieldName);
         buf.append(";\n");
         this.declaration = buf.toString();
      }

      public String getDeclaration() {
         return declaration;
      }

      public String getBinding() {
         return binding;
      }

      /**
       * Only the class prefix is removed here, so the package path stays for import lines.
       */
      public String getTypeName() {
         String name = component.getClass().toString();
         name = Strings.removePrefix(name, Strings.classPrefix);
         return name;
      }

      /**
       * No semicolon or newline is added here; appendFullSource adds ";\n".
       */
      public String getListenerStatement() {
         return new StringBuffer(fieldName).append(".addActionListener(this)")
         .toString();
      }

      /**
       * The stub's name is on plus the raw component name. For example, a component named "OK"
       * gives an empty public void onOK(), which matches the onXxx convention of the generated
       * actionPerformed.
       */
      public String buildHandlerStub(String tab) {
         StringBuffer stub = new StringBuffer();
         stub.append(tab).append("public void on").append(component.getName()).append("() ")
            .append("{\n");

         stub.append(tab).append("}\n");

         return stub.toString();
      }

      /**
       * Ordering uses the escaped typeName, the same string that appears in the declarations.
       */
      public int compareTo(Object o) {
         BeanCode other = (BeanCode) o;
         return typeName.compareTo(other.typeName);
      }


      /**
       * JToggleButton also covers its Swing subclasses JCheckBox and JRadioButton, so those get
       * listeners and stubs as well.
       */
      public boolean isActionSource() {
         return (component instanceof JButton
                     ||
                 component instanceof JToggleButton);
      }
   }
}
