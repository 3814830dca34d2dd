package com.welrilia.turnkey.core;

import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**Stores a list of "Usage Code" strings; a bitmask selects the codes that apply to a key.
 */
public class UseCodes  {
	Vector codes=null;
	int version=0;
		
	protected UseCodes () { }
	
	/**Parses a comma separated list whose first item is the version number.
	 * @param headerContent - the comma separated version and use codes
	 */
	protected UseCodes (String headerContent ) {
		 parseHeader(headerContent);
		}
	
	private void parseHeader(String headerContent) {
	    if (headerContent != null) {
			setCodes(headerContent);
			if (codes !=null && codes.size() > 0) {
		    	version=KeyCodec.parseDecimal(((String)codes.remove(0)));
		    	}
			}
	    }
	
	
	/** Returns a string containing the version header followed by the use codes strings. -The first tag is the
	 * version.
	 */
	public String toEncodedString() {
		String s=joinCodes();
		if (s!=null) {
			s=Integer.toString(version) + "," + s;
			}
		return s;
		}
	
	/** joins the usecodes into an string seperated by defined item seperator tag.
	 */
	public String joinCodes() {
		String s=null;
		String tag=",";
		if (codes !=null ) {
			for (int k=0;k<codes.size();k++) {
				if (k==0) s=codes.get(k).toString();
				else s=s + tag + codes.get(k).toString(); 
				}
			}
		if(KeyCodec.debugEnabled ) {
			System.out.println("UseCodes.getUseCodesAsString='" + s  + "' -list=" +codes);
			}
		return s;  
		}
	
	protected void setCodes (String usercodeString) {
		codes=null;
		String delimter=",";
    		if (usercodeString !=null && usercodeString.length()> 0) {
    			StringTokenizer st = new StringTokenizer(usercodeString, delimter);
    			String tok;
    		    
    			// while->pull out each code
    			while(st.hasMoreTokens()) {
    				tok=st.nextToken();
    				if(tok !=null && tok.length()>0) addCode(tok);
    			    }
    			}
    		if(KeyCodec.debugEnabled ) {
    			System.out.println("UseCodes.setUseCodes(" + usercodeString +") -list="+codes);
    			}
 	    }

	/**adds a user defined use code to this object
	 */
	public void addCode (String useCodeTag)  {
		if (useCodeTag != null &&  useCodeTag.length() >0) {
			if (codes==null) codes=new Vector();
			codes.add(useCodeTag);
			}
		}
	
	/**Returns the version num for the use codes read in.
	 */
	public int getVersion() {
		return version;
		} 
	
	/** Selects the code strings from list bit selected.
	 * @param elements bitmap tha represents the position of selected codes 
	 * @return List of code strings selected
	 */
	public List selectCodes(int elements) {
		List list = null;
		int col=0;
		int y_len;
		if (elements != 0  && codes !=null) {
			y_len = codes.size();
			list = new Vector(y_len); 
			for (int k=1;k<=codes.size();k++) {
				col = (int)Math.pow(2,k-1);
				if((col & elements ) != 0) list.add(codes.get(k-1));
				}
			if (list.size()==0) list=null;
			}
		return list;
		}
		
	}
