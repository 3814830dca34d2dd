package com.welrilia.dlgedit.layout.guidelines;

import java.awt.Component;
import java.awt.FontMetrics;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Returns spacing offsets for components based on guideline file information loaded for the current look and feel.
 *
 * The guidelines are stored in a properties file.
 */
public class Guidelines
{
  private Guidelines()
  {
  }


  /**
   *
   * @return collection of horizontal guidelines
   */
  public static Set getHorizontalGuidelines()
  {
    if (properties==null)
    {
      return null;
    }
    ArrayList guidelines = collectGuidelines("H");
    return Collections.unmodifiableSet(new HashSet(guidelines));
  }


  /**
   *
   * @return collection of vertical guidelines
   */
  public static Set getVerticalGuidelines()
  {
    if (properties==null)
    {
      return null;
    }
    ArrayList guidelines = collectGuidelines("V");
    return Collections.unmodifiableSet(new HashSet(guidelines));
  }


  /**
   * Collects guidelines for general orientation
   * @param whichGuidelines which orientation of guidelines to collect
   * @return collection of guidelines of specified orientation
   */
  private static ArrayList collectGuidelines(String whichGuidelines)
  {
    Enumeration propertyNames = properties.propertyNames();
    ArrayList guidelines = new ArrayList();

    while (propertyNames.hasMoreElements())
    {
      String name = (String)propertyNames.nextElement();
      String expression = properties.getProperty(name);
      int colonPos = expression.indexOf(':');
      if (colonPos!=-1)
      {
        // Harvest guideline marker if present
        if (expression.substring(colonPos + 1).trim().
            equalsIgnoreCase(whichGuidelines))
        {
          guidelines.add(name);
        }
      }
      else
      {
        guidelines.add(name);
      }
    }
    return guidelines;
  }


  /**
   *
   * @return default guideline properties
   */
  private static Properties loadDefaults()
  {
    Properties defaults = new Properties();

    // Load the defaults from a resource
    try (InputStream in = Guidelines.class.getResourceAsStream("Defaults.properties"))
    {
      defaults.load(in);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }

    return defaults;
  }


  /**
   *
   * @param prototype look and feel name to look for
   */
  public static void initialize(String prototype)
  {
    properties = new Properties(loadDefaults());
    String resourceName = new StringBuffer().append(prototype).append(
        ".properties").toString().
        replace('/', '_').replace('\\', '_');

    InputStream in = Guidelines.class.getResourceAsStream(resourceName);

    if (in!=null)
    {
      // Merge the definition found for the prototype name into
      // the default values
      try (InputStream found = in)
      {
        properties.load(found);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    else
    {
      // Didn't find the requested guidelines file, so try getting
      // the system look and feel's guidelines file instead.
      try
      {
        LookAndFeel laf = (LookAndFeel) Class.forName(
            UIManager.getSystemLookAndFeelClassName()).newInstance();

        // is the name found above any different from this look and feel?
        if (!prototype.equals(laf.getName()))
        {
          initialize(laf.getName());
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }


  /**
   * Initialize the guidelines based on the current look and feel
   */
  public static void initializeFromLookAndFeel()
  {
    initialize(javax.swing.UIManager.getLookAndFeel().getName());
  }


  /**
   * Add properties to override with those found in the guidelines file
   * @param overrides properties to override
   */
  public static void addOverrides(Properties overrides)
  {
    if (properties==null)
    {
      properties = new Properties();
    }
    properties.putAll(overrides);
  }


  /**
   *
   * @param key guideline key
   * @param comp component object linked to guideline key (to acquire font information)
   * @param isHorizontal if offset is horizontal (true) or vertical (false)
   * @return offset value for guideline key and component
   */
  public static int getOffset(String key, Component comp,
                                 boolean isHorizontal)
  {

    if (properties==null)
    {
      initializeFromLookAndFeel();
    }

    String value = properties.getProperty(key, null);

    if (value!=null)
    {
      try
      {
        int colonPos = value.indexOf(':');

        if (colonPos!=-1)
          value = value.substring(0, colonPos);

        // Value given in dialog units?
        if (value.endsWith("dl"))
        {
          int digluPart = Integer.parseInt(
            value.substring(0, value.length() - 2));
          if (isHorizontal)
          {
            return digluPart * getCharWidth(comp) / 4;
          }
          else
          {
            return digluPart * getLineHeight(comp) / 8;
          }
        }
        else
        {
          return Integer.parseInt(value);
        }
      }
      catch (NumberFormatException nfe)
      {
        logger.warning("Look and Feel offset value for " + key +
                       " is not valid");
      }
    }
    else
    {
      logger.warning("No guideline value found for " + key);
    }
    return 0;
  }


  /**
   * Gets the average character width for the font in the component
   * @param comp component to get font and FontMetrics information
   * @return the average character width for the font in the component
   */
  private static int getCharWidth(Component comp)
  {
    FontMetrics fm = comp.getFontMetrics(comp.getFont());
    String s25 = "abcdefghijklmnopqrstuvwxyz";
    String s = s25 + s25.toUpperCase();
    int charWidth = fm.stringWidth(s) / s.length();
    return (charWidth <= 0)? 1: charWidth;
  }


  /**
   * Gets the line height
   * @param comp component to get font and FontMetrics information
   * @return the line height
   */
  private static int getLineHeight(Component comp)
  {
    FontMetrics fm = comp.getFontMetrics(comp.getFont());
    return fm.getHeight();
  }


  private static java.util.logging.Logger logger = java.util.logging.Logger.
      getLogger("com.welrilia.dlgedit.layout.guidelines");
  private static java.util.Properties properties;

}
