/*
 * Declares a one-method callback contract whose callback() returns a String.
 */
package com.eltetro.activity;

public interface FinishCallBack {

	public String callback();
	
}
