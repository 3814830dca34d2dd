/*
 * Holds one template's details from either of two sources. One is an installed file, which is
 * marked installed and valid at once. The other is a catalog line of semicolon-separated fields:
 * version, label, price, base name, java base name, description and subtitle. For catalog entries,
 * locateFile decides installed by looking for the file in the Templates folder, and it is called
 * again after a download. toString gives the list text, prefixing "* " for entries not on disk.
 */
package com.welrilia.dlgedit.templates;

import com.welrilia.util.Strings;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Stores information about a template, either installed on disk or listed in
 * the download catalog.
 */
public class TemplateInfo
{
    int version;
    String name;
    String label;
    String fileName;
    String javaFileName;
    String description;
    String subtitle;
    String displayName;
    /**
     * Zero means free; any other value blocks the download and adds the price to the display name.
     */
    float price = 0;
    File file;
    /**
     * True only when a name was set, whether from a file or from field 4 of a catalog line.
     */
    boolean valid = false;
    boolean installed = false;

    private static String GUI_EXTENSION = ".gui_xml";
    private static String JAVA_EXTENSION = ".java";

    /**
     * The name is cut at the first ".gui_xml", so "Login.gui_xml" gives "Login"; a file without it
     * keeps its full name.
     */
    public TemplateInfo(File file)
    {
        this.file = file;
        fileName = file.getName();

        int extPos = fileName.indexOf(GUI_EXTENSION);

        if (extPos > 0)
        {
            name = fileName.substring(0, extPos);
        }
        else
        {
            name = fileName;
        }

        displayName = name;
        installed = true;
        valid = true;
    }

    /**
     * Delimiters are returned as tokens, so empty fields still advance the counter. "5;Login
     * Form;0;Login;LoginCode;;Basic" gives version 5, name Login, file Login.gui_xml, java file
     * LoginCode.java, no description, and display name "Login  -  Basic".
     */
    public TemplateInfo(String line, int version)
    {
        if (line != null)
        {
            int field = 1;
            String token;
            StringTokenizer st;

            st = new StringTokenizer(line, ";", true);

            while (st.hasMoreTokens())
            {
                token = st.nextToken();

                // Each ';' moves to the next field; fields after the seventh are read but ignored.
                if (token.equals(";"))
                {
                    field++;
                    continue;
                }

                // Trimming turns whitespace-only fields into empty tokens, which the next check
                // skips.
                if ((token != null) && (token.length() > 0))
                {
                    token = token.trim();
                }

                if ((token != null) && (token.length() > 0))
                {
                    switch (field)
                    {
                    case 1:
                        this.version = Strings.parseInt(token);
                        break;
                    case 2:
                        label = token;
                        break;
                    case 3:
                        price = Strings.parseFloat(token);
                        break;
                    case 4:
                        // A rejected name leaves name null, so the entry ends up invalid and is
                        // dropped by the catalog reader.
                        if (isSafeName(token))
                        {
                            name = token;
                            fileName = name + GUI_EXTENSION;
                        }
                        break;
                    case 5:
                        if (isSafeName(token))
                        {
                            javaFileName = token + JAVA_EXTENSION;
                        }
                        break;
                    case 6:
                        description = token;
                        break;
                    case 7:
                        subtitle = token;
                        break;
                    }
                }
            }

            valid = (name != null);

            if (name != null)
            {
                if (subtitle != null)
                {
                    displayName = name + "  -  " + subtitle;
                }
                else
                {
                    displayName = name;
                }

                locateFile(); // check to see if we already have this template
                // installed on disk.

                if (price != 0)
                {
                    displayName += " ($" + Float.toString(price) + ")";
                }
            }
        }
    }

    /**
     * True only when none of backslash, slash, apostrophe, dot, space or colon appear, because the
     * name becomes a file name and part of a URL.
     */
    private boolean isSafeName(String name)
    {
        return (name.indexOf("\\") < 0) &&
            (name.indexOf("/") < 0) &&
            (name.indexOf("'") < 0) &&
            (name.indexOf(".") < 0) &&
            (name.indexOf(" ") < 0) &&
            (name.indexOf(":") < 0);
    }

    /**
     * Resets installed first. It sets file to the path inside the Templates folder when that file
     * exists and to null otherwise, and returns the new installed state.
     */
    public boolean locateFile()
    {
        installed = false;

        try
        {
            file = new File(TemplateFiles.getTemplatesDirectory() + "/" + fileName);

            if ((file != null) && file.exists())
            {
                installed = true;
            }
            else
            {
                file = null;
            }
        }
        catch (Exception e)
        {
            file = null;
        }

        return installed;
    }

    public File getFile()
    {
        return file;
    }

    public boolean isInstalled()
    {
        return installed;
    }

    public String getName()
    {
        return name;
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getJavaFileName()
    {
        return javaFileName;
    }

    public int getVersion()
    {
        return version;
    }

    public float getPrice()
    {
        return price;
    }

    /**
     * Exact comparison with zero, the value set by default and when the price field is empty.
     */
    public boolean isFree()
    {
        return price == 0;
    }

    public String toString()
    {
        if (!isInstalled())
        {
            return "* " + displayName;
        }
        else
        {
            return displayName;
        }
    }

    public boolean isValid()
    {
        return valid;
    }

    /**
     * Null for entries not on disk; otherwise the file's last-modified time, formatted in the
     * default locale's date-time style.
     */
    public String getModifiedDate()
    {
        String date = null;

        if (isInstalled())
        {
            long millis;
            Date javaDate;
            DateFormat dateTimeInstance;

            millis = file.lastModified();
            javaDate = new Date(millis);
            dateTimeInstance = DateFormat.getDateTimeInstance();
            date = dateTimeInstance.format(javaDate);
        }

        return date;
    }

    /**
     * Clears file and installed only when the file existed and was deleted; exceptions are
     * swallowed and give false.
     */
    public boolean delete()
    {
        boolean rc = false;

        if (file != null)
        {
            try
            {
                if (file.exists())
                {
                    rc = file.delete();
                }

                if (rc)
                {
                    file = null;
                    installed = false;
                }
            }
            catch (Exception putIt)
            {
            }
        }

        return rc;
    }
}
