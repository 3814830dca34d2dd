package com.welrilia.dlgedit.project;

import com.welrilia.dlgedit.editor.palette.BeanPalette;
import com.welrilia.dlgedit.layout.AnchoringLayout;
import com.welrilia.dlgedit.loader.DialogResourceLoader;
import com.welrilia.util.swing.beans.GroupBoxBeanInfo;
import com.welrilia.util.swing.beans.PathPanelBeanInfo;

import java.awt.Component;
import java.awt.Container;
import java.beans.ExceptionListener;
import java.beans.XMLEncoder;
import java.beans.beancontext.BeanContextSupport;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents a single gui resource
 **/

public class EditorResourceItem
{
  private BeanContextSupport beanContext = new BeanContextSupport();
  private File file;
  private Container container = null;
  private ProjectFile projectFile; // project file this come from..
  private static Logger logger = Logger.getLogger(
      "com.welrilia.dlgedit.project.EditorResourceItem");


  /**
   * Construct a ResourceItem and save the given container to its file
   * @param projectFile project the resource belongs to
   * @param file resource file
   * @param container dialog container of the resource
   *
   */
  public EditorResourceItem(ProjectFile projectFile, File file,
                            Container container)
  {
    this.file = file;
    this.projectFile = projectFile;
    this.container = container;
    try
    {
      save();
    }
    catch (Exception ex)
    {
      // failed to save panel to file..
      logger.log(Level.WARNING, "Could not save resource " + file, ex);
    }
  }


  /**
   * Construct a ResourceItem, allows for forcing the loading of the resource container
   *
   * @param projectFile project the resource belongs to
   * @param file resource file
   * @param load if true load the container from the file.
   *
   */
  public EditorResourceItem(ProjectFile projectFile, File file,
                            boolean load)
  {
    this.file = file;
    this.projectFile = projectFile;

    if (load)
    {
      try
      {
        loadContainer();
      }
      catch (Exception ex)
      {
      }
    }
  }


  /**
   * Construct a ResourceItem, this constructor *doesn't* load the resource's dialog container..
   *
   * @param projectFile project the resource belongs to
   * @param file resource file
   *
   */
  public EditorResourceItem(ProjectFile projectFile, File file)
  {
    this.file = file;
    this.projectFile = projectFile;
  }


  /**
   * Load the dialog into the item
   * @throws IOException loading the file failed
   *
   */
  public void loadContainer() throws IOException
  {
    Thread currentThread = Thread.currentThread();
    ClassLoader oldLoader = currentThread.getContextClassLoader();
    currentThread.setContextClassLoader(BeanPalette.getPaletteClassLoader());

    try
    {
      container = DialogResourceLoader.loadFile(file);
    }
    finally
    {
      // Replace loader..
      currentThread.setContextClassLoader(oldLoader);
    }
    // hook the dialog **components** into the beancontext
    Component[] comps = getContainer().getComponents();
    for (int i = 0; i < comps.length; i++)
    {
      beanContext.add(comps[i]);
    }
  }


  /**
   * Unloads (releases references to..) the dialog container, frees memory
   *
   */
  public void unloadContainer()
  {
    Component[] comps = getContainer().getComponents();
    for (int i = 0; i < comps.length; i++)
    {
      beanContext.remove(comps[i]); // disconnected..
    }
    container = null;
  }


  /**
   * Write the container to a stream
   *
   * @param out, output stream
   */
  public void writeTo(OutputStream out) throws Exception
  {
    encodeTo(out, getContainer());
  }


  /**
   * Write the object to the stream as xml
   *
   * @param out, output stream
   * @param object to be written as xml
   */
  public static void encodeTo(OutputStream out, Object object) throws Exception
  {
    XMLEncoder e = new XMLEncoder(out);

    Thread currentThread = Thread.currentThread();
    ClassLoader oldLoader = currentThread.getContextClassLoader();
    currentThread.setContextClassLoader(BeanPalette.getPaletteClassLoader());

    // Hook in the peristence methods
    AnchoringLayout.configure(e);

    PathPanelBeanInfo.configurePersistence(e);
    GroupBoxBeanInfo.configure(e);
    BeanPalette.getInstance().configurePersistence(e);

    e.setExceptionListener(new ExceptionLogger());
    e.writeObject(object);
    e.close();
    currentThread.setContextClassLoader(oldLoader);
  }


  /**
   * Support for renames... sets the new file
   * @param f a file
   */
  void setFile(File f)
  {
    this.file = f;
  }


  /**
   * @return File object for this resource item
   */
  public File getFile()
  {
    return file;
  }


  /**
   * saves the changes made to the dialog
   * @throws Exception is a general exception...
   */
  public void save() throws Exception
  {
    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file)))
    {
      writeTo(out);
    }
  }


  /**
   * Sets the designtime state of item's beancontext
   */
  public void setDesignTime(boolean designtime)
  {
    beanContext.setDesignTime(designtime);
  }


  /**
   * Enables GUI for Containers inside the BeanContext
   * needs to be called in order to have GUI available
   */
  public void enableGui()
  {
    beanContext.okToUseGui();
  }


  /**
   * @return, BeanContext Object for this resource item
   */
  public BeanContextSupport getBeanContext()
  {
    return beanContext;
  }


  /**
   * @return the dialog container for this ResourceItem
   */
  public Container getContainer()
  {
    return container;
  }


  //////////////////////////////////////////////////////////////////////////////
  /////////////////////File Like Operations////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////////

  /**
   * @return the file name of the dialog.
   */
  public String toString()
  {
    return file.getName();
  }


  /**
   * @return the name of The ResourceItem without the extension ".gui_xml"
   */
  public String getBaseName()
  {
    String fileName = file.getName();
    return fileName.substring(0, fileName.length() - ".gui_xml".length());
  }


  /**
   * @return the file system path to resource file
   */
  public String getPath()
  {
    return file.getPath();
  }


  /**
   * deletes all references to the resource file.. This will erradicate this dialog from the runtime..
   *
   */
  public void delete()
  {
    file.delete();
    file = null;
    container = null;
  }


  /**
   * @return true if its container is not null..
   */
  public boolean isLoaded()
  {
    return (getContainer() != null);
  }


  /**
   * Default logger for errors in this object
   * @return Java Utill Logger implementation
   */
  static Logger getLogger()
  {
    return logger;
  }


  /**
   *This reports errors within the decoder/ Encoder objects to the log..
   */
  static class ExceptionLogger
      implements ExceptionListener
  {
    public void exceptionThrown(Exception ex)
    {
      getLogger().finest(ex.toString());
    }
  }
}
