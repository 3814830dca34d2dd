package com.welrilia.util;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;

// Platform specific settings and behaviour
public final class Platform {


    /**
     * Set once by the first getAppDirectory call and reused after that.
     */
    static File cachedDir;	
    private static PlatformSpecifics platform;

    
    /**
     * Attempts to find the directory where the application is running. It looks at the class path the
     * application was launched with; if the application jar is not found there, the current directory is used.
     * @return The directory in which the application is installed
     */
    public static File getAppDirectory() {
	        if(cachedDir != null)return cachedDir;
	
	        String sPath = Platform.findInstallDir();
	        // Falls back to the working directory when none of the application jars is on the
	        // class path, or when the jar is named there without a directory.
	        if(sPath == null || sPath.length() == 0) sPath = ".";
	        else if (Platform.isMacOs()) {
	            // Strips the bundle path so the result is the folder holding the bundle, e.g.
	            // "/Applications/Foam.app/Contents/Resources/Java/" becomes "/Applications/".
	            sPath = sPath.replaceAll("Foam.app/Contents/Resources/Java/", "");
	        }
	
	        cachedDir = new File(sPath);
	        return cachedDir;
    }


    public static boolean isModifierDown(InputEvent event) {
        return Platform.getPlatform().isModifierDown(event);
    }


    public static void configureSystem() {
        Platform.getPlatform().configure();
    }


    public static int getMenuShortcutMask(){
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(); 
    }


    public static void applyLookAndFeel() {
        Platform.getPlatform().applyLookAndFeel();
    }


    public static void cleanUp() {
        Platform.getPlatform().cleanUp();
    }
    
    public static boolean isMacOs(){       
    	return Platform.getPlatform().isMacStyle();       
    }       

    
    public static boolean isWindows(){
    	return Platform.getPlatform() instanceof Windows;
    }
        
    
    /**
     * Chosen lazily on the first call. Only an exact "Mac OS X" gives Mac, any name containing
     * "Windows" gives Windows, and everything else is treated as Linux.
     */
    public static PlatformSpecifics getPlatform() {
        if(Platform.platform == null) {
            final String operatingSystem = System.getProperty("os.name");
            if("Mac OS X".equals(operatingSystem)) {  
                Platform.platform = new Mac();
            }
            else if(operatingSystem.indexOf("Windows") > -1) {
                Platform.platform = new Windows();
            }
            else {
                Platform.platform = new Linux();
            }
        }
        return Platform.platform;
    }


    public abstract static class PlatformSpecifics {
        public abstract boolean isModifierDown(InputEvent event); 
        public abstract void cleanUp(); 
        public abstract void configure();
        public abstract boolean isMacStyle();
        public abstract void applyLookAndFeel();
        
        public LookAndFeelInfo[] getLookAndFeelInfos() {
            return UIManager.getInstalledLookAndFeels();
        }
    }


    private static class Linux extends PlatformSpecifics{
        public boolean isModifierDown(InputEvent event) {
            return event.isControlDown();
        }


        public void configure() {
        }


        /**
         * Tries GTK first and falls back to the system look and feel if GTK cannot be set.
         */
        public void applyLookAndFeel() {
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
            }
            catch(Exception ex) {
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }


		public boolean isMacStyle() {
			return false;
		}


		public void cleanUp() {
		}
		
        /**
         * Adds a GTK entry when its class can be loaded, and drops the first Windows look and feel
         * entry.
         */
        public LookAndFeelInfo[] getLookAndFeelInfos() {
            LookAndFeelInfo[] installedLafInfos = super.getLookAndFeelInfos();
            List infoList = new ArrayList(Arrays.asList(installedLafInfos));
            try {
            	Class.forName("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
                infoList.add(new LookAndFeelInfo("GTK", "com.sun.java.swing.plaf.gtk.GTKLookAndFeel"));
            }
            catch(Exception ex) {}

            for(Iterator iter = infoList.iterator(); iter.hasNext();) {
                LookAndFeelInfo info = (LookAndFeelInfo)iter.next();
                if("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equals(info.getClassName())) {
                    infoList.remove(info);
                    // Stops right after the removal, because removing through the list while
                    // iterating would fail on the iterator's next step.
                    break;
                }
            }
            return (LookAndFeelInfo[])infoList.toArray(new LookAndFeelInfo[0]);
        }

    } /* Linux */


    private static class Windows extends PlatformSpecifics {
        public boolean isModifierDown(InputEvent event) {
            return event.isControlDown();
        }


        /**
         * Sets AWT and Swing behaviour through system properties and the toolkit, so it runs
         * before windows are shown.
         */
        public void configure() {
        	// Lay out windows continuously while they are resized
            Toolkit.getDefaultToolkit().setDynamicLayout(true);
            // Avoid painting background before repaint 
        	System.setProperty("sun.awt.noerasebackground", "true");
        }


        public void applyLookAndFeel() {
        	try {
        		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        	}
        	catch(Exception ex) {
                ex.printStackTrace();
            }
        }


		public boolean isMacStyle() {
			return false;
		}


		public void cleanUp() {
		}

    }/* Windows */

    
    
    private static class Mac extends PlatformSpecifics{
        /**
         * On the Mac the Command (meta) key is the shortcut modifier; other platforms use Control.
         */
        public boolean isModifierDown(InputEvent event) {
            return event.isMetaDown();
        }


		/**
		 * The screen menu bar property is only honoured if it is set before Swing builds its first
		 * menu bar.
		 */
		public void configure() {
            // Move menu bar to top of screen
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        
            // Application name in the Apple menu
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Foam");
		}


		public void applyLookAndFeel() {
        	try {
        		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        	}
        	catch(Exception ex){
        		ex.printStackTrace();
        	}
		}


		public boolean isMacStyle() {		
			return true;		
		}


		/**
		 * In the install directory, keeps Foam.jar and jh.jar, deletes foamUpdater.jar, and moves
		 * every other file out of the bundle.
		 */
		@SuppressWarnings("unchecked")
		public void cleanUp() {
			String sPath = Platform.findInstallDir();
			// Nothing is done when no application jar is found on the class path.
			if (sPath == null) return;

			File[] files = new File(sPath.length() == 0 ? "." : sPath).listFiles();
			List fileList = Arrays.asList(files);
			List whiteList = new ArrayList();
			whiteList.add("Foam.jar");
			whiteList.add("jh.jar");			
			for (Iterator i = fileList.iterator(); i.hasNext(); ) {
				File f = (File) i.next();		
				if (whiteList.contains(f.getName())) continue;					
				else if ("foamUpdater.jar".equals(f.getName())) {
					f.delete();
				}
				else {
					String destPath = f.getAbsolutePath();
					// Move the file out of the application bundle
					destPath = destPath.replaceAll("Foam.app/Contents/Resources/Java/", "");
					File tmpFile = new File(destPath);
					// Any existing file at the destination is removed first, since File.renameTo
					// may fail when the target exists.
					tmpFile.delete();
					f.renameTo(tmpFile);
				}
			}
		}
    }

    
 
	/**
	 * Looks for Foam.jar, then foam.jar, then foamUpdater.jar, and returns the class path text
	 * before it. For example, "a.jar;C:\Foam\Foam.jar" gives "C:\Foam\" on Windows, and
	 * "a.jar:/opt/Foam/Foam.jar" gives "/opt/Foam/" elsewhere. Returns null if none is found.
	 */
	public static String findInstallDir(){
		String sPath  = null;
		String cPath  = System.getProperty("java.class.path");
        int endInx    = cPath.indexOf("Foam.jar");
        if(endInx < 0)endInx = cPath.indexOf("foam.jar");
        if(endInx < 0)endInx = cPath.indexOf("foamUpdater.jar");
        if(endInx > -1){
        	int start = cPath.substring(0, endInx).lastIndexOf(File.pathSeparator);
        	if(start < 0) start = -1;
        	// start + 1 skips the separator itself, or begins at 0 when there is none.
        	sPath = cPath.substring(start + 1, endInx);
        }
        
        return sPath;
	}

    
}/* Platform */
