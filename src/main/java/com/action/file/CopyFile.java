/*
 * Copies a directory tree. copy lists the source folder, creates the target folder if needed and
 * recurses into subfolders, while CopySdcardFile streams each regular file across.
 */
package com.action.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用java文件复制等操作实现文件夹拷贝
 */
public class CopyFile {

	/**
	 * Returns -1 only when the source is missing and 0 otherwise; per-file results are not
	 * collected. toFile must end with "/" because child names are appended directly: copying file
	 * x from "/a" to "/b/" writes "/b/x".
	 */
	public static int copy(String fromFile, String toFile) {
		/**
		 * 要复制的文件目录
		 */
		File[] currentFiles;
		File root = new File(fromFile);
		/**
		 * 如同判断SD卡是否存在或者文件是否存在
		 * 如果不存在则 return出去
		 */
		if (!root.exists()) {
			return -1;
		}
		/**
		 * 如果存在则获取当前目录下的全部文件 填充数组
		 */
		currentFiles = root.listFiles();

		/**
		 * 目标目录
		 */
		File targetDir = new File(toFile);
		/***
		 * 创建目录
		 */
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		/**
		 * 遍历要复制该目录下的全部文件
		 */
		for (int i = 0; i < currentFiles.length; i++) {
			if (currentFiles[i].isDirectory()) {
				/**
				 * 如果当前项为子目录 进行递归
				 */
				copy(currentFiles[i].getPath() + "/", toFile + currentFiles[i].getName() + "/");

			} else {
				/**
				 * 如果当前项为文件则进行文件拷贝
				 */
				CopySdcardFile(currentFiles[i].getPath(), toFile + currentFiles[i].getName());
			}
		}
		return 0;
	}

	/**
	 * Copies in 1 KB chunks. Returns 0 on success, -1 if a file cannot be opened or on other
	 * errors, and -2 on a read or write failure; both streams are closed in finally.
	 */
	public static int CopySdcardFile(String fromFile, String toFile) {

		InputStream fosfrom = null;
		OutputStream fosto = null;
		try {
			fosfrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			return 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			/***
			 * 关闭输入输出流
			 */
			try {
				if (fosfrom != null) {
					fosfrom.close();
				}
				if (fosto != null) {
					fosto.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
