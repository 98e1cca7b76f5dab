/*
 * Pairs a callback with a DS_TYPE value.
 */
package com.SYRAVIA.DSManager;

public class DSListenerInfo
{
	IDSCallBack   moCallBack;
	IDSManager.DS_TYPE miListenerTipe;
}
