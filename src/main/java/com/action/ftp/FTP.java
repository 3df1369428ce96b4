/*
 * Wraps an FTPClient subclass for listing, downloading and uploading, and adds a GData video
 * upload. Host and login are static, so the three-argument constructor sets them for every
 * instance, and the no-argument constructor connects with whatever values were set last.
 * currentPath and transferredSize are per-transfer state shared by the recursive helpers. They
 * save and restore the path at each level and add to the byte total that goes into Result.
 */
package com.action.ftp;

import android.content.Context;

import com.action.file.utils.ActionFileConst;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.Util;
import com.google.gdata.client.http.AuthSubUtil;
import com.google.gdata.client.youtube.YouTubeService;
import com.google.gdata.data.media.MediaFileSource;
import com.google.gdata.data.youtube.VideoEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTP {

	/**
	 * Written by the three-argument constructor through this and read by openConnect; they are
	 * shared across all instances.
	 */
	public static String hostName;
	public static String userName;
	public static String password;
	/**
	 * Remote directory the recursive transfer helpers are working in; each level restores it on
	 * the way out.
	 */
	private String currentPath = "/ftp/SDdisk/";
	private List<FTPFile> list;
	private List<FTPFile> carList;
	private FTPClient ftpClient;
	/**
	 * Running byte total for the current transfer. download resets it, and uploading overwrites
	 * it.
	 */
	private double transferredSize;
	
	private static final String clientID = "";
	private static final String developer_key = "YOUR_DEVELOPER_KEY";
	
	public FTP(String host, String user, String pass) {
		this.hostName = host;
		this.userName = user;
		this.password = pass;
		ftpClient = new FTPClient();
		list = new ArrayList();
		carList = new ArrayList();
	}
	
	public FTP(){
		ftpClient = new FTPClient();
		list = new ArrayList();
		carList = new ArrayList();
	}
	
	/**
	 * Same sequence as ConnectState.openConnect, but with no connect timeout and no rewrapping of
	 * a socket timeout.
	 */
	public void openConnect() throws IOException{
		
		ftpClient.setControlEncoding("UTF-8");
		ftpClient.connect(hostName);
		int reply = ftpClient.getReplyCode();
		if(!FTPReply.isPositiveCompletion(reply)){
			ftpClient.disconnect();
			throw new IOException("connect fail: " + reply);
		}
		ftpClient.login(userName, password);
		reply = ftpClient.getReplyCode();
		if (!FTPReply.isPositiveCompletion(reply)) {
			ftpClient.disconnect();
			throw new IOException("connect fail: " + reply);
		}
		FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType()
				.split(" ")[0]);
		conf.setServerLanguageCode("zh");
		ftpClient.configure(conf);
		ftpClient.enterLocalPassiveMode();
		
		ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
		System.out.println("login");
	}
	
	public void closeConnect() throws IOException{
		if(ftpClient!=null){
			if(ftpClient.isConnected()){
				ftpClient.logout();
				ftpClient.disconnect();
				System.out.println("logout");
			}
		}
	}
	
	/**
	 * Clears the global folder list and map and the instance list, then appends the entries of
	 * each non-empty, plain-named subfolder in listing order. The returned list is the instance
	 * field itself, so the next call empties it.
	 */
	public List<FTPFile> listFiles(String currentPath) throws IOException{
		ActionFileConst.fileList.clear();
		ActionFileConst.fileListMap.clear();
		list.clear();
		FTPFile[] files = ftpClient.listFiles(currentPath);
		FTPFile[] fileNames;
		for(FTPFile f : files){
			if(f.isDirectory()){
				String dirName = f.getName();
				fileNames = ftpClient.listFiles(currentPath+"/"+dirName);
				if(fileNames.length !=0 && isPlainName(dirName)){
					// mkdir creates only one level, so FTP_FILE_LOCAL_FILE_PATH must already exist
					// for this folder to be made.
					File ftpIONLocalFile=new File(FilePathConst.FTP_FILE_LOCAL_FILE_PATH+"/"+dirName);
					if (!ftpIONLocalFile.exists()) {
						ftpIONLocalFile.mkdir();
					}
					ActionFileConst.fileList.add(dirName);
					for(FTPFile file:fileNames){
						list.add(file);
					}
					// The map holds the index of the folder's last entry in the combined list. For
					// example, folder A with 3 entries and then B with 2 gives A→2 and B→4.
					ActionFileConst.fileListMap.put(dirName,list.size()>0?(list.size()-1):0);
				}
			}
		}
		return  list;
	}
	
	/**
	 * Changes into remotePath and searches its listing for fileName, then fetches it as a file or
	 * as a whole tree into localPath/fileName. Returns null when nothing matches. Otherwise Result
	 * carries the success flag, the elapsed time and the formatted byte total.
	 */
	public Result download(String remotePath,String fileName,String localPath) throws IOException{
		Result result = null;
		this.currentPath = remotePath;
		transferredSize = 0;
		ftpClient.changeWorkingDirectory(remotePath);
		FTPFile[] ftpFiles = ftpClient.listFiles();
		for(FTPFile ftpFile : ftpFiles){
			// The plain-name check keeps the local target to one segment below localPath.
			if(ftpFile.getName().equals(fileName) && isPlainName(ftpFile.getName())){
				System.out.println("download...");
				boolean flag = false;
				File file = new File(localPath +"/"+ fileName);
				Date st = new Date();
				if(ftpFile.isDirectory()){
					flag = downloadMany(file);
				}else {
					flag = downloadSingle(file,ftpFile);
				}
				Date nd = new Date();
				result = new Result(flag,Util.getFormatTime(nd.getTime()-st.getTime()),Util.getFormatSize(transferredSize));
			}
		}
		return result;
	}
	
	/**
	 * Retrieves by the local file's name, which matches the remote name, so the working directory
	 * must already be the file's remote folder. The size is taken from the listing before the
	 * transfer.
	 */
	private boolean downloadSingle(File localPath,FTPFile ftpFile) throws IOException{
		OutputStream localFileOutputStream = new FileOutputStream(localPath);
		transferredSize += ftpFile.getSize();
		boolean flag = ftpClient.retrieveFile(localPath.getName(), localFileOutputStream);
		localFileOutputStream.close();
		return flag;
	}
	
	/**
	 * Walks the tree depth-first: it pushes currentPath, changes into the child, recurses, then
	 * restores both path and working directory. Writing the call before "&& flag" makes every
	 * entry run even after an earlier failure.
	 */
	private boolean downloadMany(File localFile) throws IOException {
		String parentPath = this.currentPath;
		this.currentPath = parentPath + "/" + localFile.getName();
		boolean flag = true;
		localFile.mkdir();
		ftpClient.changeWorkingDirectory(currentPath);
		FTPFile[] files = ftpClient.listFiles();
		for(FTPFile file:files){
			if (!isPlainName(file.getName())) {
				continue;
			}
			File newFile = new File(localFile.getPath() + "/" + file.getName());
			if (file.isDirectory()) {
				flag = downloadMany(newFile) && flag;
			} else {
				flag = downloadSingle(newFile,file) && flag;
			}
		}
		this.currentPath = parentPath;
		ftpClient.changeWorkingDirectory(parentPath);
		return flag;
	
	}
	
	/**
	 * Makes no FTP calls. It posts the file as a VideoEntry to the videoSite feed URL, and success
	 * means insert returned a non-null entry. The AuthSub request URL is only printed.
	 * transferredSize is set to the file length.
	 */
	public Result uploading(File currentFile,String videoSite) throws IOException{
		Result result = null;
		System.out.println("7777777777777777777");
		System.out.println(currentFile);
		System.out.println(videoSite);
		YouTubeService service = new YouTubeService(clientID,developer_key);
		String nextUrl = AuthSubUtil.getRequestUrl(
				"http://www.example.com/RetrieveToken", "http://gdata.youtube.com", false,  
                true);
		System.out.println("::::::::::::::%%%%%%%%%%%%%:::::::::" + nextUrl);
		// 上传视频
		Date st = new Date();
		VideoEntry entry = new VideoEntry();
		entry.setMediaSource(new MediaFileSource(currentFile, "video/*"));
		transferredSize = currentFile.length();
		boolean flag = service.insert(new URL(videoSite), entry) != null;
		result = new Result(flag,Util.getFormatTime(new Date().getTime()-st.getTime()),Util.getFormatSize(transferredSize));
		return result;
	}
	
	/**
	 * Stores the file under its own name in the current working directory. available() is used as
	 * the byte count added to the total.
	 */
	private boolean uploadingSingle(File currentFile){
		boolean flag = true;
		InputStream SourceFileInputStream = null; 
		try {
			SourceFileInputStream = new FileInputStream(currentFile);
			transferredSize += (SourceFileInputStream.available()/1.0);
			flag = ftpClient.storeFile(currentFile.getName(), SourceFileInputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (SourceFileInputStream != null) {
				try {
					SourceFileInputStream.close();
					SourceFileInputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
	
	/**
	 * Same upload as in ConnectState, but it also adds the resource's available() byte count to
	 * transferredSize.
	 */
	public boolean uploadingWifiVesion(Context context,String fileName) {
		boolean result = false;
		InputStream SourceFileInputStream = null;
		FileOutputStream dstFileOutputStream = null;
		try {
			String packageName = context.getPackageName();
			int wifi = context.getResources().getIdentifier("wifi", "raw",packageName);
			SourceFileInputStream = context.getResources().openRawResource(wifi);
			transferredSize += (SourceFileInputStream.available()/1.0);
			ftpClient.changeWorkingDirectory("/tmp/ftp/SDdisk");
			result = ftpClient.storeFile(fileName,SourceFileInputStream);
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

	
	/**
	 * Mirrors downloadMany for local trees. It creates and enters the remote folder, skips hidden
	 * files, recurses, and then restores the path and working directory.
	 */
	private boolean uploadingMany(File currentFile) throws IOException {
		String parentPath = this.currentPath;
		this.currentPath = parentPath + "/" + currentFile.getName();
		boolean flag = true;
		ftpClient.makeDirectory(currentPath);
		ftpClient.changeWorkingDirectory(currentPath);
		File[] files = currentFile.listFiles();
		for (File file : files) {
			if (file.isHidden()) {
				continue;
			}
			if (file.isDirectory()) {
				flag = uploadingMany(file) && flag;
			} else {
				flag = uploadingSingle(file) && flag;
			}
		}
		this.currentPath = parentPath;
		ftpClient.changeWorkingDirectory(parentPath);
		return flag;
	}

	/**
	 * ConnectState takes this client and drives the session through it directly.
	 */
	public FTPClient getFtpClient() {
		return ftpClient;
	}

	public void setFtpClient(FTPClient ftpClient) {
		this.ftpClient = ftpClient;
	}

	private static boolean isPlainName(String name) {
		return name != null && !name.isEmpty() && !name.equals(".")
				&& !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0;
	}
	
}
