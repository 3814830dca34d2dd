/*
 * Creates a single URL class loader for palette beans on first use, built from the custom bean
 * class path and extendable through addToClassPath.
 */
package com.welrilia.dlgedit.editor.palette;

import java.net.URL;
import java.net.URLClassLoader;

public class PaletteClassLoader extends URLClassLoader {
    static private PaletteClassLoader instance = null;

    static public PaletteClassLoader getInstance() {
        if (instance == null) {
            // The parent is the context class loader of whichever thread first calls getInstance.
            instance = new PaletteClassLoader(CustomBeanClassPathDialog.getClassPathUrls(), Thread.currentThread()
                    .getContextClassLoader());
        }
        return instance;
    }

    private PaletteClassLoader(URL urls[], ClassLoader parent) {
        super(urls, parent);
    }

    public static void addToClassPath(URL url) {
        PaletteClassLoader instance = getInstance();
        instance.addURL(url);
    }

}
