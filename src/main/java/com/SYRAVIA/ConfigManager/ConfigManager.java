/*
 * Reads and writes the app's preferences through the application instance, so it only works after
 * CikeApplication.onCreate has run. Reads choose the getter from the default's type and return
 * that default when the key is missing.
 */
package com.SYRAVIA.ConfigManager;

import android.content.SharedPreferences;

import com.SYRAVIA.CikeApplication;

// 配置文件 (SharedPreferences "config") 的读写, 值的类型由默认值决定
public class ConfigManager implements IConfigManager
{
	private static ConfigManager instance = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ConfigManager Instance()
	{
		if ( instance == null )
			instance = new ConfigManager();
		return instance;
	}

	private SharedPreferences prefs()
	{
		return CikeApplication.getInstance().getSharedPreferences( ConfigConstant.CONFIGFILENAME,
				ConfigConstant.PRIVATE_MODE );
	}

	@Override
	public Object getValueFromConfigFile( String key, Object valueType )
	{
		SharedPreferences sp = prefs();
		if ( valueType instanceof Boolean )
			return sp.getBoolean( key, (Boolean) valueType );
		if ( valueType instanceof Integer )
			return sp.getInt( key, (Integer) valueType );
		if ( valueType instanceof Long )
			return sp.getLong( key, (Long) valueType );
		if ( valueType instanceof Float )
			return sp.getFloat( key, (Float) valueType );
		// Any other default, null included, reads a string; a Double 1.5 default becomes
		// getString(key, "1.5"). A key stored with another type makes SharedPreferences throw
		// ClassCastException.
		return sp.getString( key, valueType == null ? null : valueType.toString() );
	}

	@Override
	public void setValue( String key, Object value )
	{
		SharedPreferences.Editor editor = prefs().edit();
		if ( value instanceof Boolean )
			editor.putBoolean( key, (Boolean) value );
		else if ( value instanceof Integer )
			editor.putInt( key, (Integer) value );
		else if ( value instanceof Long )
			editor.putLong( key, (Long) value );
		else if ( value instanceof Float )
			editor.putFloat( key, (Float) value );
		else
			editor.putString( key, value == null ? null : value.toString() );
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}
}
