/*
 * Callback contract that hands a finished input string to a listener.
 */
package com.SYRAVIA.Interface;

public interface InputFinishInterface {
	public abstract void onInputFinish(String result);
}
