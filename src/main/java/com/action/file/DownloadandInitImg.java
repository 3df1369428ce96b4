/*
 * Fills in thumbnail state for the shared FileUtils.resouceData entries in an index range on a
 * background thread, handling one entry per pass. Each pass of download picks the first entry in
 * startPos..endPos still marked INIT_NOT_DONE. It then either decodes the already synced local
 * copy, or fetches the file over HTTP from ConnectState.hostName into Album.BITMAP_PATH. It
 * records width, height and validity on the entry, posts an adapter refresh to
 * FileUtils.viewContextList.get(0).hand, and calls itself again. When the range has no pending
 * entry it sets the global download flags to finished, and the recursion depth is capped by
 * handing the range to a new thread.
 */
package com.action.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.action.album.Album;
import com.action.file.utils.ActionFile;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUtils;
import com.action.ftp.ConnectState;
import com.action.utils.ActionConst;

import java.io.ByteArrayOutputStream;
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

public class DownloadandInitImg extends com.iontheaction.ion.ion.FFMPEGUtils implements Runnable {
	private File localFile;
	private String remoteFilePath;
	/**
	 * Counts nested download calls on this instance and is compared with
	 * ActionConst.RECURSION_COUNT to cap stack depth.
	 */
	int recursionCount = 0;
	Bitmap thumbnailBitmap = null;
	String localFilePath;
	String localThumbnailPath;
	/**
	 * Holds resouceData indices as strings; at most one is queued per scan, and download removes
	 * the last one.
	 */
	ArrayList<String> waitDownloadList = new ArrayList<String>();
	String fileName;
	int width;
	int height;
	int startPos;
	int endPos;
	int i = 0;
	int len;
	int pos;
	private File thumbnailFile;

	/**
	 * Covers indices 0 through endPos.
	 */
	public DownloadandInitImg(int endPos){
		this.endPos = endPos;
		this.startPos = 0;
	}
	public DownloadandInitImg(int startPost,int endPos) {
		this.endPos = endPos;
		this.startPos = startPost;
	}
	@Override
	public void run() {
		download();
	}

	private void download() {
		len = waitDownloadList.size();

		// Each processed entry adds one nested call, so once the count passes the limit the same
		// range goes to a fresh instance on a new thread, whose count starts at 0, and this stack
		// unwinds.
		if(recursionCount>ActionConst.RECURSION_COUNT){
			
			Thread thread = new Thread(new DownloadandInitImg(startPos,endPos));
			thread.start();
			
			// Posting through the handler runs the refresh on that handler's thread instead of
			// touching the adapter from this worker thread.
			FileUtils.viewContextList.get(0).hand.post(new Runnable() {
				public void run() {
					FileUtils.viewContextList.get(0).listViewAdapter.notifyDataSetChanged();
				}
			});
			return;
		} else {
			recursionCount++;
		}
		
		if (len <= 0) {
			// The scan includes endPos and stops at the first pending entry, so each pass queues
			// at most one index.
			for(int i=startPos;i<=endPos;i++){
				if (FileUtils.resouceData.get(i).getThumbnailinited() == FileUtils.INIT_NOT_DONE) {
					waitDownloadList.add(String.valueOf(i));
					break;
				}
			}

			if (waitDownloadList.size() > 0) {
				download();
				return;
			} else {
				// No pending entry is left in the range, so sync-and-init and both download states
				// are marked finished before the final refresh.
				FileUtils.isSynandInited = ActionConst.SYNANDINITED_FINISHED;
				FileUtils.downing = FileUtils.DOWN_SUCCESS;
				ActionConst.ftp_ion_downing = ActionConst.FTP_DOWN_SUCCESS;
				FileUtils.viewContextList.get(0).hand.post(new Runnable() {
					public void run() {
						FileUtils.viewContextList.get(0).listViewAdapter.notifyDataSetChanged();
					}
				});
				return;
			}
		} else {
			// Takes the last queued index; with one entry queued per scan this is the one just
			// found.
			pos = Integer
					.parseInt(waitDownloadList.remove(len - 1));
		}
		ActionFile userData = FileUtils.resouceData.get(pos);
		fileName = userData.getFileName();
		String folderName = userData.getFolderName();
		// The remote path under FTP_FILE_PATH and the local path under Album.BITMAP_PATH share the
		// same folder/file suffix, so the local tree mirrors the remote one.
		remoteFilePath = FilePathConst.FTP_FILE_PATH+"/"+folderName + "/" + fileName;
		localFilePath = Album.BITMAP_PATH+"/" + folderName + "/" + fileName;
		localFile = new File(localFilePath);
		if (userData.isFilesynchtolocal() == FileUtils.FILE_SYNCH_TO_LOCAL
				&& userData.getThumbnailinited() == FileUtils.INIT_NOT_DONE) {
			// A file already on the device only needs a full decode to show it is a readable
			// image; a null result marks it INIT_FALSE and invalid, so the scan won't pick it
			// again.
			thumbnailBitmap = BitmapFactory.decodeFile(localFilePath);
			if(thumbnailBitmap!=null){
				userData.setThumbnailinited(FileUtils.INIT_SUCCESS);
				userData.setFilevalid(true);
				userData.setFolderName(folderName);
				userData.setFileType(FileUtils.getMIMEType(fileName));
			}else{
				userData.setThumbnailinited(FileUtils.INIT_FALSE);
				userData.setFilevalid(false);
			}
			
			// The refresh is posted only for indices from startPos up to but not including endPos.
			if(pos>=startPos && pos<endPos){
				FileUtils.viewContextList.get(0).hand.post(new Runnable() {
					public void run() {
						if(FileUtils.viewContextList.size()>0)
						FileUtils.viewContextList.get(0).listViewAdapter.notifyDataSetChanged();
					}
				});
			}
			download();
		} else if (userData.isFilesynchtolocal() == FileUtils.FILE_NOT_SYNCH_TO_LOCAL) {
				System.out.println("开始下载============");
				OutputStream output = null;
				try {
					String fileName1 = userData.getFileName();
					String type = FileUtils.getMIMEType(fileName1);
					boolean outputOpened=false;
					HttpURLConnection con = null;
					try {
						// This check runs before any network or file work: a folder or file name
						// that resolves outside BITMAP_PATH aborts into the catch below, which
						// marks the entry invalid.
						if (!isInsideBase(new File(Album.BITMAP_PATH + "/"), localFile)) {
							throw new IOException("Invalid file path: " + localFilePath);
						}
						if(type.equals("video")){
							// openFile returns an int array. Element 0 equal to 1 means success,
							// element 1 is passed to getLength for the duration text, and elements
							// 2 and 3 are the frame width and height used to size the bitmap.
							int[] videoInfo = openFile("http://" + ConnectState.hostName+remoteFilePath);
							if(videoInfo[0]==1){
								String lengthDate = FileUtils.getLength(videoInfo[1]);
								
								Bitmap mBitmap = Bitmap.createBitmap(videoInfo[2], videoInfo[3], Bitmap.Config.ARGB_8888);
								drawFrame5(mBitmap);
								saveMyBitmap(localFile,mBitmap); 
								
								userData.setWidth(videoInfo[2]);
								userData.setHeight(videoInfo[3]);
								
								try {
									FileInputStream in = new FileInputStream(
											localFile);
									in.close();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								userData.setThumbnailinited(FileUtils.INIT_SUCCESS);
								userData.setTimeLength(lengthDate);
								
							}else{
								userData.setFilevalid(false);
								userData.setThumbnailinited(FileUtils.INIT_FALSE);
							}
						}else{
							// The whole file is buffered in memory; a null or empty result throws,
							// so the outer catch marks the entry INIT_FALSE.
							byte[] btImg = getImageFromNetByUrl("http://" + ConnectState.hostName+remoteFilePath);  
							 if(null!=btImg&&btImg.length>0){  
							     this.writeImageToMobile(btImg,folderName,fileName);//将图片写入到手机中  
							 }else{
							     System.out.println("没有从该连接获得内容");  
							     throw new IOException("No content: " + remoteFilePath);
							 }  
							FileInputStream in = null;

							try {
								if (!localFile.exists()) {
									if (!localFile.getParentFile()
											.isDirectory()) {// 判断是否存在文件夹，不存在创建文件夹
										if (!localFile.getParentFile()
												.mkdirs()) { // 创建
											Log.e("",
													"创建文件夹败========");
										}
									}
									try {
										localFile.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								in = new FileInputStream(localFile);
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							}
							// inJustDecodeBounds reads only the header for outWidth and outHeight
							// without allocating pixels; if decoding fails, both stay at -1.
							BitmapFactory.Options opts = new BitmapFactory.Options();
							opts.inJustDecodeBounds = true;
							BitmapFactory.decodeStream(in, null, opts);
							if (in != null) {
								in.close();
							}
							width = opts.outWidth;
							height = opts.outHeight;
							userData.setWidth(width);
							userData.setHeight(height);

							userData.setThumbnailinited(FileUtils.INIT_SUCCESS);
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("下载ftp视频文件前5M异常===========" + fileName1);
						userData.setFilevalid(false);
						userData.setThumbnailinited(FileUtils.INIT_FALSE);
					} finally {
						
						if (outputOpened) {
							output.close();
						}
						if (con != null) {
							con.disconnect();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("下载http文件异常===========文件名:" + fileName);
				}
				FileUtils.viewContextList.get(0).hand.post(new Runnable() {
					public void run() {
						FileUtils.viewContextList.get(0).listViewAdapter.notifyDataSetChanged();
					}
				});
				// Recurses for the next pending entry; the refresh above is posted whether or not
				// this entry succeeded.
				download();
		}
	}
	
	/**  
     * 将图片写入到本地文件中  
     */    
    public static void writeImageToMobile(byte[] img, String folderName,String fileName){    
        // Writes to BITMAP_PATH/folderName/fileName, creating parent folders, and returns without
        // writing if that path resolves outside the base; FileOutputStream overwrites an existing
        // file.
        try {    
            File file = new File(Album.BITMAP_PATH+"/"+folderName+"/"+fileName);
            if (!isInsideBase(new File(Album.BITMAP_PATH + "/"), file)) {
                return;
            }
            file.getParentFile().mkdirs();
            if (!file.exists()) {// 判断文件是否存在，不存在则创建
					try {
						file.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			  } 
            FileOutputStream fops = new FileOutputStream(file);  
            fops.write(img);  
            fops.flush();  
            fops.close();  //关闭流  
        } catch (Exception e) {    
            e.printStackTrace();    
        }     
    }  
	/**
	 * Compares canonical paths, which resolve .. and symbolic links. The trailing separator stops
	 * a sibling such as /a/bc from passing for base /a/b, and the base itself fails because it
	 * lacks that separator.
	 */
	private static boolean isInsideBase(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	/** 
     * 根据url从网路上得到对应文件字节流 
     */  
    public static byte[] getImageFromNetByUrl(String strUrl){    
         HttpURLConnection conn = null;  
         InputStream inStream = null;  
         byte[] btImg = null;  
         // Sends a GET with a 5-second connect timeout; any exception leaves btImg null, which
         // callers treat as no content.
         try {  
             URL url = new URL(strUrl);  
             conn = (HttpURLConnection)url.openConnection();  
             conn.setRequestMethod("GET");  
             conn.setConnectTimeout(5 * 1000);  
             inStream = conn.getInputStream();//通过输入流获取图片数据  
             btImg = readInputStream(inStream);//得到图片的二进制数据  
         } catch (Exception e) {  
            if(null!=inStream){  
                 try {  
                     inStream.close();  
                 } catch (IOException e1) {  
                     e1.printStackTrace();  
                 }  
             }  
             if(null!=conn){  
                 conn.disconnect();  
             }  
         }  
           
         return btImg;  
     }    
      
     /**  
      * 从输入流中获取字节数组 
      * @param inStream 输入流 
      */    
     public static byte[] readInputStream(InputStream inStream) throws Exception{    
         byte[] resource = null;  
         ByteArrayOutputStream outStream = null;  
         try {  
             outStream = new ByteArrayOutputStream();  
             byte[] buffer = new byte[1024];    
             int len = 0;    
             // Copies in 1024-byte chunks until read returns -1; an exception inside is swallowed
             // and the method returns null.
             while( (len=inStream.read(buffer)) !=-1 ){    
                 outStream.write(buffer, 0, len);    
             }    
             resource = outStream.toByteArray();  
         } catch (Exception e) {  
             
         } finally{  
             if(null!=outStream){  
                 outStream.close();  
             }  
         }  
         return resource;  
     }    
}
