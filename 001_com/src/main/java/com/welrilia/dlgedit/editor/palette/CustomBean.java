package com.welrilia.dlgedit.editor.palette;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Represents one bean that is added to the palette.
 */
public class CustomBean {
	
	/** The java bean's class name, e.g. "cim.beans.SpyCheckBox"*/
	private String name;
	/** The palette panel that the bean appears on. */
	private String path;

	//********************* Persistence ********************
	
	public static List loadCustomBeans() {
		List beans = new ArrayList();

		// Stored as "class,tab,class,tab". For example, "a.B,Tools,c.D,Extra" gives two beans.
		String key = BeanPalette.userPrefs.get("CustomBeans", null);
		
		if (key == null)
			return beans;
		
		// The string is split into alternating bean classes (e.g. com.welrilia.util.MyBean)
		//   and pane name (e.g. Tools)
		String [] beanFields = key.split(",");
		// Fields are read in pairs; this is why tab names containing commas are rejected when a
		// bean is added.
		for (int i = 0; i < beanFields.length; i += 2) {
			beans.add(new CustomBean(beanFields[i], beanFields[i + 1]));
		}
		return beans;
	}
	
	/** Stores all of the custom beans into Java user preferences.
	 */
	public static void saveCustomBeans(List beans) {
		StringBuffer buf = new StringBuffer();
		
		boolean first = true;
		for (Iterator it = beans.iterator(); it.hasNext();) {
			CustomBean nextTab = (CustomBean) it.next();
			if (first)
				first = false;
			else
				buf.append(',');
			buf.append(nextTab.name).append(',').append(nextTab.path);
		}
		
		// An empty list removes the key, so loadCustomBeans then returns an empty list.
		if (beans.isEmpty())
			BeanPalette.userPrefs.remove("CustomBeans");
		else
			BeanPalette.userPrefs.put("CustomBeans", buf.toString());
	}
	
	//********************* Information ********************
	
	public CustomBean(String name, String path) {
		this.name = name;
		this.path = path;
	}
	
	/**
	 * Equal only when both the class name and the tab match, so the same class can appear on two
	 * tabs.
	 */
	public boolean equals(Object other) {
		if (other instanceof CustomBean) {
			CustomBean bean = (CustomBean) other;
			if (name.equals(bean.name) && path.equals(bean.path))
				return true;
		}
		
		return false;
	}
	
	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
}
