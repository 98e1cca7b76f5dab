/*
 * Declares keyed writes and keyed reads of config values; each read also takes a second Object
 * argument.
 */
package com.SYRAVIA.ConfigManager;

public interface IConfigManager
{
	public Object getValueFromConfigFile(String key, Object valueType);
	public void setValue(String key, Object value);
}
