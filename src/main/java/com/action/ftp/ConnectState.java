/*
 * Connects to the camera's FTP server and turns its folder listings into app-side file records.
 * connectionIon builds an FTP helper from the static host and login values, borrows that helper's
 * FTPClient, and opens the session. ftpClient is only assigned there, so every listing, delete or
 * upload call needs a successful connectionIon first. The listing methods clear and refill the
 * shared static FileUtils.resouceData. listFilesFromAlbum builds the same records from a local
 * directory and makes no network calls.
 */
package com.action.ftp;

import android.content.Context;
import android.util.Log;

import com.action.album.Album;
import com.action.file.utils.ActionFile;
import com.action.file.utils.ActionFileConst;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class ConnectState {
	private ArrayList<FTPFile> list;
	private ArrayList<FTPFile> carList;

	/**
	 * Read once from the "camera.host" system property, with a built-in fallback; static, so
	 * openConnect in every instance uses the same host.
	 */
	public static String hostName = System.getProperty("camera.host", "192.168.1.2");
	public static String userName = "root";
	public static String password = "root";

	/**
	 * Owned by ftp and null until connectionIon runs; deleteFile, the listing methods and
	 * uploadingWifiVesion dereference it directly.
	 */
	private FTPClient ftpClient;
	private FTP ftp;

	/**
	 * Returns true only when connect and login both get positive replies; any exception, including
	 * a refused reply turned into an IOException by openConnect, yields false. Passing the static
	 * values into FTP also overwrites FTP's own static host and login fields.
	 */
	public boolean connectionIon() {
		try {
			Log.e("hostName", hostName);
			Log.e("userName", userName);
			ftp = new FTP(hostName, userName, password);
			ftpClient = ftp.getFtpClient();
			// The timeout must be set before openConnect calls connect, or it has no effect on
			// that attempt.
			ftpClient.setConnectTimeout(5000);
			openConnect();
			list = new ArrayList<>();
			return true;
		} catch (Exception e) {
			System.out.println("ConnectStatc ftp尝试打开异常===");
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Returns false only when the second closeConnect attempt also throws. ftp is cleared, but
	 * ftpClient keeps its reference.
	 */
	public boolean closeConnectION(){
		try {
			if(ftp!=null){
				closeConnect();
				ftp = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
				try {
					if(ftp!=null){
						closeConnect();
						ftp = null;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}
		}
		return true;
	}
	


	/**
	 * Counts the direct entries of each subfolder, one level deep, with no type or name filter.
	 * For example, subfolders holding 3 and 5 entries give 8, and empty subfolders add 0.
	 */
	public int listFileSize(String remotepath) throws IOException {
		int size = 0;
		int dirSize = 0;
		FTPFile[] files;
		files = ftpClient.listFiles(remotepath);
		// fall back to the camera's dcim folder when the given path is empty
		if (files.length == 0) {
			files = ftpClient.listFiles("/tmp/ftp/SDdisk/dcim");
			if (files.length > 0) {
				// This global path is changed, so later callers that read FTP_FILE_PATH see the
				// fallback folder.
				FilePathConst.FTP_FILE_PATH = "/tmp/ftp/SDdisk/dcim";
				remotepath = FilePathConst.FTP_FILE_PATH;
			}
		}
		for (FTPFile f : files) {
			if (f.isDirectory()) {
				String dirName = f.getName();
				FTPFile[] fileNames = ftpClient.listFiles(remotepath + "/"
						+ dirName);
				if (fileNames.length != 0) {
					dirSize = fileNames.length;
					size += dirSize;

				}
			}
		}
		return size;
	}

	/**
	 * Only plain-named, non-empty subfolders contribute. Each image or video in them becomes an
	 * ActionFile marked not valid and not synched to local storage, with the server timestamp as
	 * its create date. A local thumbnail folder is then made for that subfolder.
	 */
	public void listFiles(String remotepath) throws IOException {
		FileUtils.resouceData.clear();
		FileUtils.bitmaps.clear();// new files: their thumbnails fill them in again
		FTPFile[] files;
		files = ftpClient.listFiles(remotepath);
		// fall back to the camera's dcim folder when the given path is empty
		if (files.length == 0) {
			files = ftpClient.listFiles("/tmp/ftp/SDdisk/dcim");
			if (files.length > 0) {
				FilePathConst.FTP_FILE_PATH = "/tmp/ftp/SDdisk/dcim";
				remotepath = FilePathConst.FTP_FILE_PATH;
			}
		}
		for (FTPFile f : files) {
			if (f.isDirectory()) {
				String dirName = f.getName();
				FTPFile[] fileNames = ftpClient.listFiles(remotepath + "/"
						+ dirName);
				// isPlainName keeps a server-supplied name to a single path segment before it
				// becomes a local folder name below BITMAP_PATH.
				if (fileNames.length != 0 && isPlainName(dirName)) {
					int fileCount = fileNames.length;
					for (int i = 0; i < fileCount; i++) {
						FTPFile tempFile = fileNames[i];
						String fileName = tempFile.getName();

						String fileType = FileUtils.getMIMEType(fileName);

						if (fileType.equals("image") || fileType.equals("video")) {
							ActionFile actionFile = new ActionFile();
							long modifiedDate = tempFile.getTimestamp().getTime().getTime();
							long ftpFilesize = tempFile.getSize();
							actionFile.setSize(ftpFilesize);
							actionFile.setFileName(fileName);
							actionFile.setFilevalid(false);
							actionFile.setfilesynchtolocal(ActionFileConst.FILE_NOT_SYNCH_TO_LOCAL);
							actionFile.setCreateDate(modifiedDate);
							actionFile.setFileType(fileType);
							actionFile.setFolderName(dirName);
							FileUtils.resouceData.add(actionFile);
						}
					}
					// make sure the local thumbnail folders exist, replacing plain files in the way
					File ftpIONLocalFile = new File(Album.BITMAP_PATH);
					if (!ftpIONLocalFile.isDirectory()) {
						if (ftpIONLocalFile.exists()) {
							ftpIONLocalFile.delete();
						}
						// The loop ends when mkdirs succeeds, when the path has become a directory
						// meanwhile, or when whatever blocks it can't be deleted.
						while (!ftpIONLocalFile.mkdirs()) {
							ftpIONLocalFile = new File(Album.BITMAP_PATH);
							if (ftpIONLocalFile.isDirectory()) {
								break;
							} else {
								if (!ftpIONLocalFile.delete()) {
									break; // nothing in the way to remove: storage that can't be written
								}
								System.out.println("  ");
								continue;
							}
						}
					}
					// The per-subfolder thumbnail directory is ensured with the same
					// delete-and-retry steps as the root.
					File ftpIONLocalDirFile = new File(Album.BITMAP_PATH + "/"
							+ dirName);
					if (!ftpIONLocalDirFile.isDirectory()) {
						if (ftpIONLocalDirFile.exists()) {
							ftpIONLocalDirFile.delete();
						}
						while (!ftpIONLocalDirFile.mkdirs()) {
							ftpIONLocalDirFile = new File(Album.BITMAP_PATH
									+ "/" + dirName);
							if (ftpIONLocalDirFile.isDirectory()) {
								break;
							} else {
								if (!ftpIONLocalDirFile.delete()) {
									break; // nothing in the way to remove: storage that can't be written
								}
								System.out.println("  ");
								continue;
							}
						}
					}
				}
			}
		}
		// The list is sorted in descending natural order, so ActionFile's compareTo decides what
		// comes first.
		Collections.sort(FileUtils.resouceData, Collections.reverseOrder());
	}
	
	
	/**
	 * Takes only the direct files of a local directory. The folder name recorded is that
	 * directory's last path segment. Unlike listFiles, it leaves FileUtils.bitmaps and the valid
	 * and sync flags untouched.
	 */
	public void listFilesFromAlbum(String albumName) throws IOException{
		FileUtils.resouceData.clear();
		File file = new File(albumName);
		File[] files = file.listFiles();
		String dirname = file.getName();
		for(int i=0;i<files.length;i++){
			File albumFile = files[i];
			if(!albumFile.isDirectory()){
				String fileName = albumFile.getName();
				String fileType = FileUtils.getMIMEType(fileName);
				
				if (fileType.equals("image") || fileType.equals("video")) {
					ActionFile actionFile = new ActionFile();
					long modifiedDate = albumFile.lastModified();
					long ftpFilesize = albumFile.length();
					actionFile.setSize(ftpFilesize);
					actionFile.setFileName(fileName);
					actionFile.setCreateDate(modifiedDate);
					actionFile.setFileType(fileType);
					actionFile.setFolderName(dirname);
					FileUtils.resouceData.add(actionFile);
				}
			}
			
		}
		
	}

	/**
	 * The control encoding has to be set before connect to apply to the session. A connect timeout
	 * is rethrown as an IOException, and a non-positive reply after connect or after login
	 * disconnects before throwing.
	 */
	public void openConnect() throws IOException {
		ftpClient.setControlEncoding("UTF-8");
		try {
			ftpClient.connect(hostName);
		} catch (SocketTimeoutException e) {
			throw new IOException("SocketTimeoutException :" + e.getMessage());
		}
		int reply = ftpClient.getReplyCode();
		if (!FTPReply.isPositiveCompletion(reply)) {
			ftpClient.disconnect();
			throw new IOException("connect fail: " + reply);
		}
		ftpClient.login(userName, password);
		reply = ftpClient.getReplyCode();
		if (!FTPReply.isPositiveCompletion(reply)) {
			ftpClient.disconnect();
			throw new IOException("connect fail: " + reply);
		}
		FTPClientConfig conf = new FTPClientConfig(
				ftpClient.getSystemType().split(" ")[0]);
		conf.setServerLanguageCode("zh");
		ftpClient.configure(conf);
		// In passive mode the client opens each data connection to a port the server announces.
		ftpClient.enterLocalPassiveMode();

		// Binary mode keeps image and video bytes from being altered by line-ending translation.
		ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
		System.out.println("login");
	}

	/**
	 * Does nothing when the client is null or not connected; otherwise it logs out before closing
	 * the socket.
	 */
	public void closeConnect() throws IOException {
		if (ftpClient != null) {
			if (ftpClient.isConnected()) {
				ftpClient.logout();
				ftpClient.disconnect();
				System.out.println("logout");
			}
		}
	}

	/**
	 * Rejects null, empty, "." and "..", and any name containing '/' or '\'.
	 */
	private static boolean isPlainName(String name) {
		return name != null && !name.isEmpty() && !name.equals(".")
				&& !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0;
	}

	/**
	 * Returns the server's result, or false when the command throws an IOException.
	 */
	public boolean deleteFile(String deletePath) {
		boolean isdelete = false;
		try {
			isdelete = ftpClient.deleteFile(deletePath);
		} catch (IOException e) {
			System.out.println("deleteFile " + deletePath + "文件失败");
			e.printStackTrace();
		}
		return isdelete;
	}




	/**
	 * Looks up the raw resource named "wifi" in the app's own package and stores it on the server
	 * under fileName. A missing resource makes openRawResource throw, and the catch turns that
	 * into false.
	 */
	public boolean uploadingWifiVesion(Context context, String fileName) {
		boolean result = false;
		InputStream SourceFileInputStream = null;
		FileOutputStream dstFileOutputStream = null;
		try {
			String packageName = context.getPackageName();
			int wifi = context.getResources().getIdentifier("wifi", "raw",
					packageName);
			SourceFileInputStream = context.getResources().openRawResource(wifi);
			// storeFile is given a relative name, so the file lands in whatever directory is
			// current after this change.
			ftpClient.changeWorkingDirectory("/tmp/ftp/SDdisk");
			result = ftpClient.storeFile(fileName, SourceFileInputStream);
		} catch (Exception e) {
			System.out.println("上传wifi version失败=======");
			e.printStackTrace();
		} finally {
			if (SourceFileInputStream != null) {
				try {
					SourceFileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dstFileOutputStream != null) {
				try {
					dstFileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
