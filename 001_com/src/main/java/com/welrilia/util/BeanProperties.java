/*
 * Finds a JavaBeans property by name and accepts it only if it has a no-argument getter returning
 * String and a one-argument setter that takes a String, then reads or writes it by reflection.
 * Reflection errors during read or write are printed and swallowed. The String class used in both
 * checks is loaded once and cached in a static field.
 */
package com.welrilia.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BeanProperties {
	
	public static PropertyDescriptor findStringProperty( Class beanClass, String propertyName) {
				
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
			PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
			
			int index = -1;
			// Linear scan where the first descriptor with an equal name wins.
			for (int i = 0, m = propertyDescriptors.length; i < m; i++)
			{
				if (propertyName.equals(propertyDescriptors[i].getName()))
				{
					index = i;
					break;
				}
			}
			
			// jesli index jest rowny -1 to nie znaleziono propertisa o podanej nazwie
			if (index == -1) return null;
			
			// zmienna okreslajaca czy metoda 'get' ok jest
			boolean mget = false;
			// zmienna okreslajaca czy metoda 'set' ok jest
			boolean mset = false;
			
			Method rM = propertyDescriptors[index].getReadMethod();
			Method wM = propertyDescriptors[index].getWriteMethod();
			
			// The return type must be String itself (identity check), so a getter returning Object
			// or CharSequence is rejected.
			if ( rM != null &&  rM.getParameterTypes().length == 0 && rM.getReturnType() == ((stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass)) 
				mget = true;
			
			// A setter passes if its parameter type is String or a supertype, e.g. setX(Object) or
			// setX(CharSequence).
			Class paramTypes[] = wM != null ? wM.getParameterTypes() : null;
			if (wM != null && paramTypes.length == 1  
					 && paramTypes[0].isAssignableFrom((stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass))
				mset = true;
			
			if (mset && mget) {
				return propertyDescriptors[index];
			}
			
		} catch (IntrospectionException e) {
		}
		// Reached when introspection fails, the name is absent, or either accessor fails its
		// check.
		return null;
	}
	
	
	public static Object readProperty(PropertyDescriptor propertyDescriptor, Object object) {
		Method rM = propertyDescriptor.getReadMethod();
		try {
			// Null is returned both for a null property value and for a failed call.
			return rM.invoke(object, new Object[] {});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
        return null;
	}
	
	public static void writeProperty(PropertyDescriptor propertyDescriptor, Object object , Object value) {
		Method wM = propertyDescriptor.getWriteMethod();
		try {
			wM.invoke(object, new Object[] { value });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}					
	}
	
	
	static Class stringClass;
	
	 static Class loadClass(String name)
	    {
	        try {
	            return Class.forName(name);     
	        } catch (ClassNotFoundException e) {
	            // Rethrows as an Error with the original exception kept as its cause.
	            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	        }
	    }
	
	
}
