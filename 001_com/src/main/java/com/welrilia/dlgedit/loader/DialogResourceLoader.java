package com.welrilia.dlgedit.loader;

import java.awt.Component;
import java.awt.Container;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Handles loading of dialogs
 **/
public class DialogResourceLoader
{
  private DialogResourceLoader()
  {
  }


  /**
   * Load a gui dialog from a resource name
   *
   * @return the loaded dialog panel
   * @param path file path
   * @throws NullPointerException if path is null
   * @throws MissingResourceException if resource file cannot be loaded
   */
  public static JPanel loadResource(String path)
  {
    if (path == null)
      throw new NullPointerException(
          "Path passed to DialogResourceLoader.loadResource() cannot be null.");
    return loadStream(Thread.currentThread().getContextClassLoader().
                      getResourceAsStream(path));
  }


  /**
   * Load the dialog from a file
   *
   * @return the loaded dialog panel
   * @param file a file.
   * @throws NullPointerException file is null.
   * @throws MissingResourceException resource file cannot be loaded.
   */
  public static JPanel loadFile(File file)
  {
    if (file == null)
    {
      throw new NullPointerException(
          "File passed to DialogResourceLoader.loadFile() cannot be null.");
    }

    try
    {
      return loadStream(new BufferedInputStream(new
                                                FileInputStream(file)));
    }
    catch (FileNotFoundException ex)
    {
      throw new MissingResourceException("Failed to find resource file ",
          file.toString(), ex.toString());
    }
  }


  /**
   * This loads the dialog from the provided stream
   *
   * @param in the input stream.
   * @throws NullPointerException if in is null
   * @throws MissingResourceException resource file cannot be loaded
   * @return the loaded dialog panel
   */
  public static JPanel loadStream(InputStream in)
  {
    if (in == null)
      throw new NullPointerException(
          "InputStream passed to DialogResourceLoader.loadStream() cannot be null.");

    try
    {
      XMLDecoder d = new XMLDecoder(in);
      try
      {
        JPanel root = (JPanel)d.readObject();
        return root;
      }
      finally
      {
        d.close();
        in.close();
      }
    }
    catch (FileNotFoundException ex)
    {
      throw new MissingResourceException("Failed to find resource file ",
          in.toString(), ex.toString());
    }
    catch (IOException ex)
    {
      throw new MissingResourceException(
          "Failed to load from resource file", in.toString(), ex.toString());
    }

  }


  /**
   * searches a container to find the component with the specified name
   *
   * @param panel gui container containing
   * @param name name of child component to find
   * @return the component, or null if not found.
   */
  public static Component findComponentByName(Container panel, String name)
  {
    Component comp = null; // default: not found
    for (Component component : panel.getComponents())
    {
      if (name.equals(component.getName()))
      {
        comp = component;
        break;
      }
      else if (component instanceof JScrollPane)
      {
        Component compViewport =
          ( (JScrollPane)component).getViewport().
          getView();
        if (compViewport != null && name.equals(compViewport.getName()))
        {
          return compViewport;
        }
      }
    }
    return comp;
  }
}
