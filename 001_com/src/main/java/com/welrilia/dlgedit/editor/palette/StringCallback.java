/*
 * Single-method callback that receives one String value.
 */
package com.welrilia.dlgedit.editor.palette;

public interface StringCallback {
	public void accept(String callback);
}
