/*
 * Builds the thumbnail for the entry at pos in FileUtils.filterList and stores it under
 * Album.BITMAP_PATH. For videos, it opens the remote stream through inherited FFMPEGUtils methods,
 * draws a frame into a bitmap and saves it. For every other type, writeImageToMobile fetches the
 * whole file over HTTP. The resulting size, validity and thumbnail state are written back onto the
 * ActionFile. The list or grid adapter refresh is then posted to the matching handler. Both
 * download paths first pass isInside, which blocks names that resolve outside the thumbnail
 * directory.
 */
package com.action.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.action.album.Album;
import com.action.file.utils.ActionFile;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUIConst;
import com.action.file.utils.FileUtils;
import com.action.ftp.ConnectState;
import com.iontheaction.ion.ion.FFMPEGUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownBitmap extends FFMPEGUtils{
	String fileName;
	private String remoteFilePath;
	String localFilePath;
	private File localFile;
	int pos;
	int len;
	int startPos;
	int endPos;
	int height;
	int width;
	int recursionCount = 0;
	String localThumbnailPath;
	private File thumbnailFile;
	Bitmap thumbnailBitmap = null;
	ArrayList<String> waitDownloadList = new ArrayList<String>();
	int i = 0;
	
	public DownBitmap(int pos){
		this.pos = pos;
	}
	
	public void download() {
		ActionFile userData = FileUtils.filterList.get(pos);
		fileName = userData.getFileName();
		String folderName = userData.getFolderName();
		remoteFilePath = FilePathConst.FTP_FILE_PATH+"/"+folderName+"/"+fileName;
		localFilePath = Album.BITMAP_PATH+"/"+folderName+"/"+fileName;
		localFile = new File(localFilePath);
		System.out.println("开始下载============");
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection conn = null;	
		try {
		    try {
		    	// Thrown as an IOException so that the inner catch marks the entry invalid before
		    	// any network access happens.
		    	if(!isInside(new File(Album.BITMAP_PATH), localFile)){
		    		throw new IOException("invalid file path: "+fileName);
		    	}
		    	String type = FileUtils.getMIMEType(fileName);
		    	userData.setFileType(type);
		    	if(type.equals("video")){
					// A result[0] of 1 means the stream opened. result[1] is converted into the
					// displayed length, and result[2] and result[3] are the frame's width and
					// height.
					int [] result = openFile("http://" + ConnectState.hostName+remoteFilePath);
					if(result[0] != 1){
						userData.setFilevalid(false);
						userData.setDowning(false);
						userData.setThumbnailinited(FileUtils.INIT_FALSE);
					}else{
						String lengthDate = FileUtils.getLength(result[1]);
						System.out.println("22222============");
						Bitmap mBitmap = Bitmap.createBitmap(result[2], result[3], Bitmap.Config.ARGB_8888);
						System.out.println("33333============");
						// The frame is drawn into an ARGB_8888 bitmap sized from result and saved
						// to localFile. The bitmap is then recycled at once to release its pixels.
						drawFrame5(mBitmap);
						saveMyBitmap(localFile,mBitmap);
						mBitmap.recycle();
						userData.setWidth(result[2]);
						userData.setHeight(result[3]);
						FileInputStream inputStream = null;
						try{
							inputStream = new FileInputStream(localFile);
						}catch(FileNotFoundException e){
							e.printStackTrace();
						}
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// With inJustDecodeBounds, only the header is read, so no pixel memory is
						// allocated. This path already has its size from result.
						opts.inJustDecodeBounds = true;
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream,null,opts);
						if(inputStream!=null){
							inputStream.close();
						}
						userData.setThumbnailinited(FileUtils.INIT_SUCCESS);
						userData.setTimeLength(lengthDate);
					}
				}else{
					// The downloaded image serves as its own thumbnail, and its dimensions are
					// read back from the saved file.
					if(writeImageToMobile("http://" + ConnectState.hostName+remoteFilePath,folderName,fileName)){
						FileInputStream inputStream = null;
						inputStream = new FileInputStream(localFile);
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream,null,opts);
						inputStream.close();
						width = opts.outWidth;
						height = opts.outHeight;
						userData.setWidth(width);
						userData.setHeight(height);
						userData.setDowning(true);
						userData.setFilevalid(true);
						userData.setThumbnailinited(FileUtils.INIT_SUCCESS);
					}else{
						userData.setFilevalid(false);
						userData.setDowning(false);
						userData.setThumbnailinited(FileUtils.INIT_FALSE);
					}
				}				
			} catch(Exception e) {
		    	e.printStackTrace();
		    	System.out.println("下载ftp视频文件前5M异常==========="+fileName);		
		    	// Any exception above, including a failed path check, clears only filevalid and
		    	// leaves the thumbnail and downing state unchanged.
		    	userData.setFilevalid(false);
		    }finally {
		    	if(input!=null){
		    		input.close();
		    	}
		    	if(conn!=null){
		    		conn.disconnect();
		    	}
		   }
			if (output!=null){
				output.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
    		System.out.println("下载http文件异常===========文件名:"+fileName);		
	   }
		// The refresh is posted so that notifyDataSetChanged runs on the handler's thread. If
		// fileTag is neither list nor grid, no refresh happens.
		if(FileUIConst.fileTag.equals("list")){
			FileUtils.viewContextList.get(0).hand.post(new Runnable() {
				public void run() {
					FileUtils.viewContextList.get(0).listViewAdapter.notifyDataSetChanged();
				}
			});
		}else if(FileUIConst.fileTag.equals("grid")){
			FileUtils.contextList.get(0).hand.post(new Runnable() {
				public void run() {
					FileUtils.contextList.get(0).listViewAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * 读取网络图片并保存到本地缩略图目录
	 * @param strUrl 图片地址
	 * @return 下载成功返回true
	 */
	public static boolean writeImageToMobile(String strUrl,String foldername,String fileName) {
        File file = new File(Album.BITMAP_PATH+"/"+foldername+"/"+fileName);
        if(!isInside(new File(Album.BITMAP_PATH), file)) {
        	return false;
        }
        // createNewFile throws if the folder directory does not exist, so the method returns false
        // before any request is made.
        if(!file.exists()) {
        	try {
        		file.createNewFile();
			} catch (IOException e) {
				return false;
			}
        }	
        
		InputStream inStream = null;
		FileOutputStream fops = null;
		HttpURLConnection conn = null;
		try {
			 URL url = new URL(strUrl);
	         conn = (HttpURLConnection) url.openConnection();
	         conn.setRequestMethod("GET");
	         // Only the connect step is limited to 5000 ms; no read timeout is set.
	         conn.setConnectTimeout(5000);
	         inStream = conn.getInputStream();
	         fops = new FileOutputStream(file);
	         byte[] buffer = new byte[1024];    
	         int length;
	         while((length=inStream.read(buffer))!=-1){    
	             fops.write(buffer, 0, length);
	         }
	         // The finally block still flushes and closes the file before true reaches the caller.
	         return true;
	         
	     } catch (Exception e) {
	    	 // Deletes the partial or empty file so that a failed download is never later read as
	    	 // a thumbnail.
	    	 file.delete();
	    	 return false;
	     } finally {
			try {  
				if(fops!=null){
					fops.flush(); 
					fops.close(); 
				}
			} catch (IOException e) {
				e.printStackTrace();
			}  
			try {
				if(inStream!=null){
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}  
			if(conn!=null){
				conn.disconnect();
			}
	    }	    		
	}
	
	/**
	 * Same canonical-path check as in CopyFile2Album. /a/bitmaps2/x counts as outside /a/bitmaps
	 * because a separator is appended before the prefix test.
	 */
	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
