/*
 * Declares one no-argument dispose operation for objects that can be torn down.
 */
package com.SYRAVIA.Bluring;

//可销毁的
public interface IDisposable
{
	void dispose();
}
