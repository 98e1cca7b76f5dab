/*
 * Computes a file's MD5 through one lazily created shared instance, streaming the file in 8 KB
 * blocks so its size does not matter for memory.
 */
package com.SYRAVIA.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMD5
{
	private static FileMD5 instance = null;

	public static synchronized FileMD5 Instance()
	{
		if ( instance == null )
			instance = new FileMD5();
		return instance;
	}

	// 文件的 MD5, 32 位小写十六进制
	public String fileMD5( String astrPath ) throws IOException
	{
		InputStream in = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance( "MD5" );
			in = new FileInputStream( new File( astrPath ) );
			byte[] buffer = new byte[8192];
			int len;
			// Only the bytes actually read go into the digest; read returns -1 at end of file,
			// which ends the loop.
			while ( ( len = in.read( buffer ) ) > 0 )
				md.update( buffer, 0, len );
			StringBuilder sb = new StringBuilder();
			for ( byte b : md.digest() )
				sb.append( String.format( "%02x", b & 0xff ) );
			return sb.toString();
		}
		catch ( NoSuchAlgorithmException e )
		{
			// The algorithm error is wrapped so callers handle only IOException.
			throw new IOException( e );
		}
		finally
		{
			// A failed close is ignored so it cannot replace the result or an earlier exception.
			if ( in != null )
				try { in.close(); } catch ( IOException e ) {}
		}
	}
}
