/*
 * Thin wrappers over java.util.Base64: encoding gives one unbroken line, and decoding goes through
 * the MIME decoder.
 */
package com.SYRAVIA.common;

// 标准 Base64 (RFC 2045 字母表), 解码时忽略换行
public class Base64
{
	public static String encode( byte[] aData )
	{
		return java.util.Base64.getEncoder().encodeToString( aData );
	}

	public static byte[] decode( String astrData )
	{
		return java.util.Base64.getMimeDecoder().decode( astrData );
	}
}
