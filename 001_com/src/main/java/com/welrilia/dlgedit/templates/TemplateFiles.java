/*
 * Static helpers for the on-disk Templates folder under the application directory. They create the
 * folder on demand, give the path of its java subfolder, and list the installed templates. The
 * listing covers readable .gui_xml files, sorted and wrapped as TemplateInfo.
 */
package com.welrilia.dlgedit.templates;

import com.welrilia.util.ExtensionFileFilter;
import com.welrilia.util.Platform;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Vector;

public class TemplateFiles
{
    public static File getTemplatesDirectory()
    {
        File dir = Platform.getAppDirectory();
        dir = new File(dir, "Templates");

        if (!dir.exists())
        {
            // mkdir creates only the last level, so the application directory must already exist.
            dir.mkdir();
        }

        return dir;
    }

    public static String getJavaTemplatesDirectory()
    {
        // Returned as a path string only; DownloadTemplatesDialog creates the folder with makeDirs
        // before saving companion files.
        return getTemplatesDirectory() + File.separator + "java";
    }

    /**
     * Returns null when the folder still does not exist after mkdir, or when any exception occurs.
     */
    public static File ensureTemplatesDirectory()
    {
        File dir = null;

        try
        {
            dir = getTemplatesDirectory();

            if (!dir.exists())
            {
                if (!dir.mkdir())
                {
                    dir = null;
                }
            }
        }
        catch (Exception ex)
        {
            dir = null;
        }

        return dir;
    }

    /**
     * Returns null rather than an empty vector when the folder is unavailable or holds no matching
     * files; TemplateSelectionDialog checks for null.
     */
    public static Vector listTemplates()
    {
        File dir;
        Vector rc = null;

        dir = ensureTemplatesDirectory();

        if ((dir != null) && dir.exists())
        {
            File files[];
            FileFilter filter = new FileFilter()
            {
                public boolean accept(File pathname)
                {
                    String ext;

                    if (!pathname.canRead())
                    {
                        return false;
                    }

                    ext = ExtensionFileFilter.getExtension(pathname);
                    return (ext != null) && (ext.equals("gui_xml"));
                }
            };

            files = dir.listFiles(filter);

            if (files.length > 0)
            {
                // File's natural ordering compares path names, so templates appear sorted by file
                // name within the folder.
                Arrays.sort(files);
                rc = new Vector(files.length);

                for (int i = 0; i < files.length; i++)
                {
                    rc.add(new TemplateInfo(files[i]));
                }
            }
        }

        return rc;
    }
}
