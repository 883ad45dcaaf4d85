/*
 * Reads and writes files on external storage, resolving most relative names against
 * FusionCode.SD_ROOTPATH. getInstance lazily creates one shared object whose only state is the
 * read-buffer size. The write methods normalize the folder to end in "/", call createSDDir and
 * then createSDFile, and then stream data into the file. write2SDFromInput also reports progress
 * through an optional Handler and notification. readTxtFileFromSD reads a full path as given,
 * without the root prefix.
 */
package com.drasatra.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 
 * <p><b>TODO</b>SDCard的常量和检索</p>
 * 
 */
public class SDCardUtil {

	/* 标签 */
	private static final String TAG = "SDCardUtil";
	
	/**
	 * Created on the first getInstance call and then reused by every later call.
	 */
	private static SDCardUtil instance = null; 
	
	/* 放在单位,每次读取1M缓存，1024*1024 */
	private int FILESIZE = 1024 * 1024;
	
	/**
	 * <p><b>TODO</b>获取FileUtil 实例</p>
	 * @return
	 */
	public static SDCardUtil getInstance() {
		// The first call creates the object, and every later call returns that same object.
		if (instance == null) {
			instance = new SDCardUtil();
		}
		return instance;
	}

	/**
	 *  获取体统状态
	 * 
	 * @return
	 */
	public static boolean getSDCardState() {
		// Returns true only for MEDIA_MOUNTED, so any other state, including a read-only mount,
		// gives false.
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 *  checkout file
	 * 
	 * @return
	 */
	public boolean isFileExist(String fileName) {
		// fileName is joined straight onto SD_ROOTPATH with no separator added, so it must be
		// written relative to that root.
		File file = new File(FusionCode.SD_ROOTPATH + fileName);
		return file.exists();
	}

	/**
	 * 根据参数创建SD目录
	 * 
	 * @param dirName
	 * @return
	 */
	public File createSDDir(String dirName) {		
		File dir = null;
		// Returns null when storage is not mounted. The result of mkdirs is not checked, so the
		// returned File may not exist.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// 判断SD卡是否存在
		if (sdCardExist) {
			dir = new File(FusionCode.SD_ROOTPATH + dirName);
			dir.mkdirs(); // 创建文件夹
		}
		return dir;
	}

	/**
	 * 根据参数创建SD文件
	 * 
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public File createSDFile(String fileName) throws IOException {
		// createNewFile does not create parent folders, so the folder must already exist;
		// write2SDFromInput calls createSDDir first for this reason.
		File dir = new File(FusionCode.SD_ROOTPATH + fileName);
		if (!dir.exists()) {
			dir.createNewFile();
		}
		return dir;
	}
	
	
	/**
	 * 删除文件
	 * @param fileName
	 */
	public boolean deleteFile(String fileName) {
		File file = new File(FusionCode.SD_ROOTPATH + fileName);
		// Returns false when the file is absent or cannot be deleted.
		return file.delete();
	}

	/**
	 * 根据参数返回指定文件夹下的文件名列表
	 */
	public String[] getFileNameList(String filePath) {
		File file = new File(FusionCode.SD_ROOTPATH + filePath);
		// File.list returns null when the path is not a directory.
		return file.list();
	}

	/**
	 * 根据参数返回指定文件夹下的指定拓展名的文件名列表
	 */
	public String[] getFileNameList(String filePath, FilenameFilter filter) {
		File file = new File(FusionCode.SD_ROOTPATH + filePath);
		return file.list(filter);
	}

	/**
	 * 根据参数返回指定文件夹下的文件列表，不包括文件夹
	 */
	public File[] getFileList(String filePath) {
		File file = new File(FusionCode.SD_ROOTPATH + filePath);
		// File.listFiles returns null when the path is not a directory.
		return file.listFiles();
	}

	/**
	 * 根据参数返回指定文件夹下的指定拓展名的文件列表
	 */
	public File[] getFileList(String filePath, FilenameFilter filter) {
		File file = new File(FusionCode.SD_ROOTPATH + filePath);
		return file.listFiles(filter);
	}



	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 * 
	 * @param fileSize
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input, Handler handler,
			int fileSize, NotificationUtil notice) throws IOException {
		File file = null;
		OutputStream output = null;
		int lastProgress = 0;
		// Adds a trailing slash so that path + fileName has a separator between the two parts.
		if (!path.endsWith("/")) {
			path += "/";
		}
		try {
			createSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			
			// Allocates a 1 MiB buffer on each call.
			byte[] buffer = new byte[FILESIZE];
			int fileDownLoadTotal = 0;
			int leng;
			
			while ((leng = input.read(buffer)) != -1) {
				output.write(buffer, 0, leng);
				
				// A fileSize of zero or less is treated as an unknown size: the data is still
				// written, but no progress is reported and there is no division by zero.
				if (fileSize > 0) {
					fileDownLoadTotal += leng;
					
					// The first chunk always reports because lastProgress starts at 0. After that,
					// lastProgress rises by at most one per read. For example, with fileSize 1000
					// and reads of 500 and 500, it reports 1 and then 2 (100 - 1 > 1), while the
					// notification shows the real 50% and 100%. Multiplying by 100L avoids int
					// overflow on large totals.
					if (lastProgress==0 || (fileDownLoadTotal * 100L)/fileSize - 1 > lastProgress) {
						lastProgress += 1;
						if (handler != null) {
							Message msg = handler.obtainMessage();
							Bundle b = new Bundle();
							b.putInt("pros", lastProgress);
							msg.setData(b);
							// The Handler receives what=2 with the progress step stored under the
							// key "pros".
							msg.what = 2;
							handler.sendMessage(msg);
						}
						
						if (notice != null) {
							notice.setTitle("正在下载");
							notice.setDesc("已下载" + fileDownLoadTotal * 100L/fileSize + "%");
							notice.setIntent(null);
							notice.start();
						}
					}
				}
			}
			// 释放缓存资源
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// The original cause is only printed and is not attached to the new exception.
			throw new IOException("写入SD卡失败");
		} finally {
			// Runs even after a failure. close() can itself throw an IOException.
			if (output != null)
				output.close();
		}
		return file;
	}

	/**
	 * Saves the bitmap as a PNG file; the quality value 90 has no effect on PNG output.
	 */
	public File write2SDFromInput1(String path, String fileName, Bitmap bitmap, int fileSize) throws IOException {
		File file = null;
		FileOutputStream output = null;
		if (!path.endsWith("/")) {
			path += "/";
		}
		try {
			createSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			if (output != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
				output.flush();
				output.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException("写入SD卡失败");
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException("写入SD卡失败");
		} finally {
			if (output != null)
				output.close();
		}
		return file;
	}
	
	/**
	 * Joins the folder and file name with a slash and passes the result to the one-argument
	 * overload, so SD_ROOTPATH is not added.
	 */
	public String readTxtFileFromSD(String path, String fileName) {
		if (!path.endsWith("/")) {
			path += "/";
		}
		path = path + fileName;
		return readTxtFileFromSD(path);
	}

	/**
	 * Line breaks are dropped because each readLine result is appended with no separator, and the
	 * text is decoded with the platform default charset. Any failure is only printed, and whatever
	 * was read so far is returned, which may be an empty string.
	 */
	public String readTxtFileFromSD(String path) {

		StringBuffer sb = new StringBuffer();
		File file = null;
		BufferedReader br = null;
		try {
			file = new File(path);
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			String tmp = null;
			while ((tmp = br.readLine()) != null) {
				sb.append(tmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}


}
