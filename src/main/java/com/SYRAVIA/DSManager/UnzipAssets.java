/*
 * Extracts a zip archive bundled in the app's assets into a directory on disk. It streams the
 * entries one at a time through a single ZipInputStream and recreates each directory and file
 * under the output path.
 */
package com.SYRAVIA.DSManager;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipAssets
{
	
	
	/**
	 * Each entry name is appended to outputDirectory with the platform separator, so an entry
	 * "a/b.txt" ends up at outputDirectory/a/b.txt.
	 */
	public static void unZip(Context context, String assetName, String outputDirectory) throws IOException {
	    //创建解压目标目录
	    File file = new File(outputDirectory);
	    //如果目标目录不存在，则创建
	    if(!file.exists()){
	        file.mkdirs();
	    }
	    //打开压缩文件
	    InputStream inputStream = context.getAssets().open(assetName);
	    ZipInputStream zipInputStream = new ZipInputStream(inputStream);
	    //读取一个进入点
	    ZipEntry zipEntry = zipInputStream.getNextEntry();
	    //使用1Mbuffer
	    byte[] buffer = new byte[1024 * 1024];
	    //解压时字节计数
	    int count = 0;
	    //如果进入点为空说明已经遍历完所有压缩包中文件和目录
	    while (zipEntry != null) {
	        //如果是一个目录
	        if (zipEntry.isDirectory()) {
	            file = new File(outputDirectory + File.separator + zipEntry.getName());
	            file.mkdir();
	        } else {
	        	 try {
	        //如果是文件
	        file = new File(outputDirectory + File.separator + zipEntry.getName());
	        // Parent directories are created here because an archive may list a file before its
	        // directory entry, or with no directory entry at all.
	        file.getParentFile().mkdirs();
	        file.createNewFile();
	        //将压缩文件内容写入到这个文件中
	        FileOutputStream fileOutputStream = new FileOutputStream(file);
	        //写入文件
	        while ((count = zipInputStream.read(buffer)) > 0) {
	            fileOutputStream.write(buffer, 0, count);
	        }
	        //关闭文件流
	        fileOutputStream.close();
	        	 }
	        	 catch ( Exception e )
	        	 {
	        		 
	        	 }
	        }
	        //定位到下一个文件
	        zipEntry = zipInputStream.getNextEntry();
	    }
	    zipInputStream.close();
	}
}
