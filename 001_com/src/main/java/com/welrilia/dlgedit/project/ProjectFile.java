package com.welrilia.dlgedit.project;

import com.welrilia.dlgedit.editor.DlgEdit;
import com.welrilia.dlgedit.editor.PanelEditor;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * A dialog editor project: the gui resource files found under a root directory.
 **/


public class ProjectFile
{
  private String path = null;
  private java.util.List resources = null;
  private String rootDir = null;

  /**
   * Creates a new project file from scratch.
   * @param path file path for the new project file
   * @param rootDir path to the directory containing all the project's gui files
   * @throws FileNotFoundException
   * @throws IOException
   */
  public ProjectFile(String path, String rootDir)
      throws FileNotFoundException, IOException
  {
    this.resources = new ArrayList();
    this.path = path;
    this.rootDir = rootDir;
    save();
  }


  /**
   * Loads an existing project file.
   * @param path path of an existing project file
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public ProjectFile(String path)
      throws IOException, ClassNotFoundException
  {
    this.resources = new ArrayList();
    this.path = path;
    load();
  }


  /**
   * Saves the project file to disk.
   */
  public void save()
  {
    try (FileOutputStream ostream = new FileOutputStream(path))
    {
      ObjectOutputStream oostream = new ObjectOutputStream(ostream);
      oostream.writeInt(1);
      oostream.writeObject(rootDir); //Serialization
      oostream.writeObject(resources); //Serialization
      oostream.close();
    }
    catch (Exception e)
    {
      String errmsg = "Failed to save project file.  " +
           ( (e.getMessage() != null) ? e.getMessage() : "");
      JOptionPane.showMessageDialog(DlgEdit.getInstance().getFrame(), errmsg);
    }
  }


  /**
   * Loads the file data.
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public void load() throws IOException, ClassNotFoundException
  {
    ObjectInputStream istream = new ObjectInputStream(new
        FileInputStream(
        path))
    {
      protected Class<?> resolveClass(ObjectStreamClass desc)
          throws IOException, ClassNotFoundException
      {
        String name = desc.getName();
        if (!name.equals(String.class.getName()) &&
            !name.equals(ArrayList.class.getName()))
        {
          throw new InvalidClassException(name,
              "Unexpected class in project file");
        }
        return super.resolveClass(desc);
      }
    };
    try
    {
    // version number, not checked
    istream.readInt();

    // the stored root directory is skipped; the project file's directory is used instead
    istream.readObject();
    rootDir = path.substring(0,path.lastIndexOf(File.separatorChar));
    java.util.List files = (java.util.List) istream.readObject();  //Serialization
    resources.clear();
    for (String file : (List<String>)files)
    {
      if('\\' != File.separatorChar)
        file = file.replace('\\',File.separatorChar);
      if('/' != File.separatorChar)
        file = file.replace('/',File.separatorChar);

      resources.add(file);
    }
    }
    finally
    {
      istream.close();
    }
  }


  /**
   * Include a resource in the project...
   *
   * @param rssIt the resource of interest
   */
  public void addResource(EditorResourceItem rssIt)
  {
    String rp = relativePath(rssIt);
    resources.add(rp);
    save();
  }


  /**
   * Checks if a resource is already part of a project..
   * @param rssIt Resource representing the resource that we're looking to see if its part of the project
   * @return true if that resource is part of the current project..
   */
  public boolean containsResource(EditorResourceItem rssIt)
  {
    String relativePath = relativePath(rssIt);
    return resources.contains(relativePath);
  }


  /**
   * Gets the relative path of the resource..
   *
   * @param rssIt a resource of interest
   * @return the resources path relative to the projects root directory
   */
  public String relativePath(EditorResourceItem rssIt)
  {
    String p = rssIt.getPath();
    if (! (p.startsWith(rootDir + File.separator)))
    { // rootDir not in p
      // so do something about this..
    }
    return p.substring(rootDir.length() + 1);
  }


  /**
   * @return the project file name without its directory
   */

  public String toString()
  {
    int index = path.lastIndexOf(File.separatorChar);
    if (index == -1)
      return path;
    else
      return path.substring(index + 1);
  }


  public java.util.List getResources()
  {
    return resources;
  }


  public String getRootDir()
  {
    return rootDir;
  }


  /**
   * Scan the directory containing the project file for new resources
   */
  public void rescan()
  {
    resources.clear();
    scanDirectory(new File(rootDir));
    save();
    DlgEdit.getInstance().fireProjectRescanned(this);
  }


  /**
   * Utility to locate each of the gui resources in a given project openned in dlgEdit
   * @param dir a file representing a directory containing gui resources
   */
  private void scanDirectory(File dir)
  {
    class ResourceFileAcceptor
        implements FileFilter
    {
      private final ProjectFile proj;


      ResourceFileAcceptor(ProjectFile proj)
      {
        this.proj = proj;
      }


      /**
       *
       * @param file to test
       * @return true if File is a resource file or a directory, false if not.
       */
      public boolean accept(File file)
      {
        if (file.isDirectory())
          return true;
        return file.getName().endsWith(".gui_xml");
      }
    }
    File[] files = dir.listFiles(new ResourceFileAcceptor(this));
    for (int i = 0; i < files.length; i++)
    {
      File file = files[i];
      if (file.isDirectory())
        scanDirectory(file);
      else
      {
        String name = file.getPath().substring(rootDir.length() + 1);
        resources.add(name);
      }
    }
  }


  public void removeResource(EditorResourceItem rssIt)
  {
    String file = relativePath(rssIt);
    resources.remove(file);
    save();
    DlgEdit.getInstance().fireDocumentRemoved(this, rssIt);
    rssIt.delete();
  }


  /**
   * Renames a resource file.
   * @param rssIt a Resource to be renamed
   * @param to a String that specify's the new name of the resource..
   */
  public void renameResource(EditorResourceItem rssIt, String to)
  {
    File oldFile = rssIt.getFile();
    String p = relativePath(rssIt);
    resources.remove(p);

    String prefix;
    int last_Slash = p.lastIndexOf(File.separatorChar);
    if (last_Slash != -1)
      prefix = p.substring(0, last_Slash + 1);
    else
      prefix = "";

    p = prefix + to + ".gui_xml";
    resources.add(p);

    save();
    File file = new File(getRootDir() + File.separator + p);
    rssIt.setFile(file);

    try
    {
      if (rssIt.getContainer() != null)
      {
        rssIt.save();
        oldFile.delete();

        PanelEditor editor = DlgEdit.getInstance().getEditor(rssIt);
        if (editor != null)
          editor.markClean();

      }
      else //the easy rename
      {
        if (!oldFile.renameTo(file))
        {
          rssIt.setFile(oldFile);
          resources.remove(p);
          resources.add(relativePath(rssIt));
          save();
          throw new IOException("Could not rename '" + oldFile.getName() + "'.");
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      String message = "Failed to save '" + rssIt.getBaseName() + "'.\n";
      javax.swing.JOptionPane.showMessageDialog(null,
          message + e.getMessage(), "Save failure", javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }


}
