/*
 * Builds grid-sized thumbnails for remote media files and keeps them in the shared
 * FileUtils.gallyBitmaps cache. run checks Wi-Fi, then download walks FileUtils.gridViewDownData.
 * For each entry not yet cached, start finds its ActionFile in FileUtils.filterList. It reuses a
 * local copy under Album.BITMAP_PATH or fetches the file from ConnectState.hostName: images over
 * HTTP, videos through the inherited openFile and drawFrame5. It then decodes, crops and caches
 * the bitmap. FileUtils.gridViewThreadRun marks a running pass, gridViewBusy cuts a pass to one
 * entry, and a full pass or a missing Wi-Fi link ends by posting message 23 to the first
 * Dashboard's popHandler.
 */
package com.action.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import com.action.album.Album;
import com.action.file.utils.ActionFile;
import com.action.file.utils.DownInfo;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUtils;
import com.action.file.utils.MyBitmap;
import com.action.ftp.ConnectState;
import com.action.log.ActionTabActivity;
import com.action.log.Dashboard;
import com.action.log.MyApplication;
import com.action.wifi.config.WiFiConst;
import com.action.wifi.config.WifiUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Extends FFMPEGUtils so downFile can call openFile and drawFrame5 on this instance to get video
 * frames.
 */
public class DownGridBitmapRunnable  extends com.iontheaction.ion.ion.FFMPEGUtils implements Runnable{

	/**
	 * Used for the Wi-Fi check and handed on to any follow-up runnable that download starts.
	 */
	Context context;
	/**
	 * Counts start calls made on cache misses in the non-busy branch of this instance; past 15 the
	 * work moves to a fresh runnable whose count starts again at zero.
	 */
	int recursionCount=0;
	public DownGridBitmapRunnable(Context context){
		this.context=context;
	}
	@Override
	public void run() {
		// gridViewThreadRun stays true while a pass runs; download clears it on every exit except
		// the hand-off to a new thread, whose own run sets it again.
		if(WifiUtil.isWiFiActive(context)){
			
			FileUtils.gridViewThreadRun=true;
			download();
		}else{
			System.out.println("网络不可用============");
			FileUtils.gridViewThreadRun=false;
			// Guards the get(0) call, so with no Dashboard registered the message is skipped.
			if(Dashboard.contextList.size()>0){
				Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
			}
		}
	}
	private void download() {
		System.out.println("FileUtils.gridViewBusy==="+FileUtils.gridViewBusy);
		// The list size is read again on each iteration, so entries added during the pass are
		// still reached.
		for(int i=0;i<FileUtils.gridViewDownData.size();i++){
			// An entry is passed over without retry in this pass unless both link flags equal 1.
			if(WiFiConst.isConnectionWifi==1&&WiFiConst.isConnectionAction==1){
				final DownInfo info=FileUtils.gridViewDownData.get(i);
				// In busy mode only the first entry reached with both links up is handled; the
				// pass then ends without posting message 23.
				if(FileUtils.gridViewBusy){
					
					System.out.println("2222222222222222222222222222222===========");
					if(FileUtils.gallyBitmaps.get(info.getFileURL())==null){
						start(info);
					}
					FileUtils.gridViewThreadRun=false;
					return;
					
				}else{
					System.out.println("3333333333333333333333===========");
					// Uncached entries are loaded now, while a cached entry only costs a 200 ms
					// pause.
					if(FileUtils.gallyBitmaps.get(info.getFileURL())==null){
						start(info);
						recursionCount++;
						// Example: the 16th miss makes recursionCount 16, so a new thread restarts
						// the loop from index 0 and this thread returns at once.
						if(recursionCount>15){
							new Thread(new DownGridBitmapRunnable(context)).start();
							return;
						}
					}	
					else{
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
				}
			}	
		}
		
		FileUtils.gridViewThreadRun=false;
		if(Dashboard.contextList.size()>0){
			Dashboard.contextList.get(0).popHandler.sendEmptyMessage(23);
		}
	}
	private void start(final DownInfo info){
		// position2 indexes filterList; with a size of 5 only positions 0 to 4 pass, and any other
		// entry is dropped without touching the cache.
		if(FileUtils.filterList.size()>=info.getPosition2()+1 ){
			final ActionFile data=FileUtils.filterList.get(info.getPosition2());
			String folderName=data.getFolderName();
			String name=data.getFileName();
			String type=data.getFileType();
			String localPath=Album.BITMAP_PATH+"/"+folderName+"/"+name;
			File file=new File(localPath);
			Bitmap bmp=null;
			// A local copy is used as is, with its rotation read from the file; a fresh download
			// instead uses the degree that downFile stored on data.
			if(file.exists()){//文件已经存在
				int degree=FileUtils.readPictureDegree(localPath);
			    bmp=fetchBitmap(degree,localPath,data);
			}else{			
				boolean isdown=downFile(data);
				if(isdown){
					int degree=data.getDegree();
					bmp=fetchBitmap(degree,localPath,data);
				}			
			}
			if(bmp!=null){
					int width=bmp.getWidth();
					int height=bmp.getHeight();					
					// Too-small bitmaps are enlarged and center-cropped to a square: a 300x200
					// bitmap with a 240x240 grid becomes 450x300, then a 360x240 thumbnail, then
					// the 240x240 crop at x offset (360-240)/2=60.
					if( width<MyApplication.grid_width|| height<MyApplication.grid_height){						
						Matrix mx = new Matrix();
				        mx.postScale(1.5f, 1.5f);
				        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mx, true);	
				        if(bmp.getWidth()>bmp.getHeight()){
				        	bmp = ThumbnailUtils.extractThumbnail(bmp, bmp.getWidth()*MyApplication.grid_width/bmp.getHeight(), MyApplication.grid_width, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				            bmp = Bitmap.createBitmap(bmp, (bmp.getWidth()-MyApplication.grid_width)/2, 0, MyApplication.grid_width, MyApplication.grid_width);	
							             	
				        }else{
				        	bmp = ThumbnailUtils.extractThumbnail(bmp, MyApplication.grid_width,bmp.getHeight()*MyApplication.grid_width/bmp.getWidth(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				            bmp = Bitmap.createBitmap(bmp, 0, (bmp.getHeight()-MyApplication.grid_width)/2, MyApplication.grid_width, MyApplication.grid_width);	
				        }       						
					}else{
						// Large enough bitmaps are only center-cropped; for 800x600 with a 240x240
						// grid the crop starts at x (800-240)/2=280.
						if(width>height){					
							bmp=Bitmap.createBitmap(bmp, (width-MyApplication.grid_width)/2, 0, MyApplication.grid_width, MyApplication.grid_height);
						}else{
							bmp=Bitmap.createBitmap(bmp, 0, (height-MyApplication.grid_height)/2, MyApplication.grid_width, MyApplication.grid_height);
						}	
					}							
				if(type.equals("video")){//视频文件添加播放标志
	    			bmp=MyBitmap.photoSuperposition(bmp, MyApplication.videoPlayBitmap);
	    		}
    			
				// Stored under folder/name, the same relative path used for the local copy.
				FileUtils.gallyBitmaps.put(folderName+"/"+name,bmp);
				
					// In list mode the row at position1 is refreshed through the hand handler
					// rather than directly from this worker thread.
					if(ActionTabActivity.fileShowMode==1){
						FileUtils.contextList.get(0).hand.post(new Runnable(){
			            		public void run(){
			            			if(FileUtils.contextList.get(0).listViewAdapter!=null){//a new screen not listed yet
			            				FileUtils.contextList.get(0).listViewAdapter.updateView(info.getPosition1());
			            			}
			            		}
			            });	            	
					}
			}		
		}
	}
	/**
	 * 下载url资源到指定的path目录
	 * @param urlPath 网络文件路径
	 * @param folderName 保存文件夹
	 * @param name 保存文件名称
	 **/
	public static boolean writeImageToMobile(String urlPath,String folderName,String name){
		// The canonical-path check turns away names that resolve outside Album.BITMAP_PATH, such
		// as ones with ../, before any file is created.
		File file=new File(Album.BITMAP_PATH+"/"+folderName+"/"+name);
		if(!isInBitmapPath(file)){
			return false;
		}
		try {
			if (!file.exists()) {
				// An empty file is created first; if its parent folder is missing this throws and
				// the method returns false.
				file.createNewFile();
			}
		} catch (IOException e1) {
			return false;
		}
	    URL url;
        HttpURLConnection conn=null;
        InputStream inputStream=null;
        FileOutputStream outputStream=null;
        boolean isDowned=false;
        try {
            url = new URL(urlPath);
            /***打开连接***/
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            /**设置连接超时时间**/
            conn.setConnectTimeout(5 * 1000);
            inputStream = conn.getInputStream();
            
            outputStream=new FileOutputStream(file);
            /**很据返回的输入流写入到文件**/
            byte[] temp = new byte[1024];
            int i = 0;
            // Copies in 1 KB chunks until end of stream; isDowned turns true only after the copy
            // completes, and any exception deletes the partial file.
            while ((i = inputStream.read(temp)) != -1) {
                outputStream.write(temp, 0, i);
            }
            isDowned=true;
        } catch (Exception e) {
            //下载失败
            file.delete();
        }finally{
            // Output is flushed and closed before the input and the connection; a close failure is
            // logged and does not change the result.
            try {
            	if(outputStream!=null){
            		outputStream.flush();
                    outputStream.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
            	if(inputStream!=null){
            		inputStream.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(conn!=null)
                conn.disconnect();
        }
        return isDowned;
	}
	/**
	 * Opens a GET stream and passes it to readInputStream, which writes it into file; any
	 * exception is swallowed and btImg is returned as readInputStream left it.
	 */
	public static byte[] getImageFromNetByUrl(String strUrl,File file){
		byte[] btImg = null;
	    URL url;
        HttpURLConnection conn=null;
        InputStream inputStream=null;
        try {
            url = new URL(strUrl);
            /***打开连接***/
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            /**设置连接超时时间**/
            conn.setConnectTimeout(5 * 1000);
            inputStream = conn.getInputStream();
            btImg = readInputStream(inputStream,file);
        } catch (Exception e) {
            //下载失败
        }finally{
            try {
            	if(inputStream!=null){
            		inputStream.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(conn!=null)
                conn.disconnect();
        }
	    return btImg;
	}
	 /**
	  * Writes the whole stream into file in 1 KB chunks; inStream stays open, and the caller
	  * closes it.
	  */
	 public static byte[] readInputStream(InputStream inStream,File file) throws Exception {
		 FileOutputStream outStream = null;
		 try {
			    outStream=new FileOutputStream(file);
	            /**很据返回的输入流写入到文件**/
	            byte[] buffer = new byte[1024];
	            int len = 0;
	            while ((len = inStream.read(buffer)) != -1) {
	            	outStream.write(buffer, 0, len);
	            }

	            outStream.close();	         
	    } catch (Exception e) {
	    	if(outStream!=null){
	    		outStream.close();
	    	}
	    	return null;
	    }
	    return null;
	 }
	/**
	 * 下载数据到遥控器
	 */
	private boolean downFile(ActionFile userData){
		// Fills userData's size, duration, degree and state flags from the remote file while
		// saving a local copy; each failure path sets filevalid false, downing false and
		// thumbnailinited INIT_FALSE and returns false.
		String folderName=userData.getFolderName();
		String name=userData.getFileName();
		String type=userData.getFileType();
		String filePath=FilePathConst.FTP_FILE_PATH+"/"+folderName+"/"+name;
		String localPath=Album.BITMAP_PATH+"/"+folderName+"/"+name;
		File file=new File(localPath);
		if(!isInBitmapPath(file)){
			userData.setFilevalid(false);
			userData.setDowning(false);
			userData.setThumbnailinited(FileUtils.INIT_FALSE);	//初始化状态	
			return false;
		}
		InputStream inputStream=null;
		OutputStream outputStream=null;
		HttpURLConnection conn=null;
		boolean isDown=true;
		try {
			if(type.equals("video")){
				// The result is read as: [0] equals 1 on success, [1] is a length passed to
				// FileUtils.getLength, [2] is the width and [3] is the height.
				int[] videoInfo=this.openFile("http://" + ConnectState.hostName+filePath);//获取视频信息
				if(videoInfo[0]==1){//初始化信息成功
					try {
						Bitmap mBitmap = Bitmap.createBitmap(videoInfo[2], videoInfo[3], Bitmap.Config.ARGB_8888);
						this.drawFrame5(mBitmap);
						saveMyBitmap(file, mBitmap);//保存图片到本地
					} catch (OutOfMemoryError e) {
						// On out of memory every cached thumbnail is recycled and the cache
						// cleared, then the frame is drawn and saved once more.
						Iterator iter = FileUtils.gallyBitmaps.keySet().iterator(); //回收之前的图片内存
						while(true){
							if (iter.hasNext()) { 
								String key = iter.next().toString(); 
								Bitmap bitmap = FileUtils.gallyBitmaps.get(key); 							
								if(bitmap!=null&&!bitmap.isRecycled()){
									bitmap.recycle();
								}
							}else{
								FileUtils.gallyBitmaps.clear();
								Bitmap mBitmap = Bitmap.createBitmap(videoInfo[2], videoInfo[3], Bitmap.Config.ARGB_8888);
								this.drawFrame5(mBitmap);
								saveMyBitmap(file, mBitmap);//保存图片到本地
								break;
							}
						}						
					}
					
					userData.setWidth(videoInfo[2]);//视频宽度
					userData.setHeight(videoInfo[3]);	//视频高度
					userData.setThumbnailinited(FileUtils.INIT_SUCCESS);	//初始化状态
					userData.setTimeLength(FileUtils.getLength(videoInfo[1]));	//视频时长
					// Video frames are stored unrotated, so their degree is 0.
					userData.setDegree(0);
					userData.setDowning(true);
					userData.setFilevalid(true);
				}else{
					userData.setFilevalid(false);
					userData.setDowning(false);
					userData.setThumbnailinited(FileUtils.INIT_FALSE);	//初始化状态	
					isDown=false;
				}				
			}else{//图片
					isDown=DownGridBitmapRunnable.writeImageToMobile("http://" + ConnectState.hostName+filePath, folderName, name);
					if(isDown){
						// Reopens the saved file only to read its size; the stream is closed in
						// finally.
						inputStream=new FileInputStream(file);
						BitmapFactory.Options opts=new BitmapFactory.Options();
						opts.inJustDecodeBounds=true;//只读取图片的大小不处理图片
						BitmapFactory.decodeStream(inputStream,null,opts);
						int width=opts.outWidth;
						int height=opts.outHeight;					
						userData.setWidth(width);
						userData.setHeight(height);
						userData.setThumbnailinited(FileUtils.INIT_SUCCESS);
						userData.setDowning(true);
						userData.setFilevalid(true);
						userData.setDegree(FileUtils.readPictureDegree(localPath));
					}else{
						userData.setFilevalid(false);
						userData.setDowning(false);
						userData.setThumbnailinited(FileUtils.INIT_FALSE);	//初始化状态	
					}					
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			userData.setFilevalid(false);
			userData.setDowning(false);
			userData.setThumbnailinited(FileUtils.INIT_FALSE);	//初始化状态	
			isDown=false;
		}finally{
			try {
				if(inputStream!=null){
					inputStream.close();
				}
				if(outputStream!=null){
					outputStream.close();
				}
				if(conn!=null){
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isDown;
	}
	private static boolean isInBitmapPath(File file){
		try {
			// Canonical paths resolve .. and symbolic links, and the added separator keeps a
			// sibling such as base2/a from matching base.
			String base=new File(Album.BITMAP_PATH).getCanonicalPath();
			if(!base.endsWith(File.separator)){
				base=base+File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Decodes localPath down to roughly grid size, rotates it by degree and records the image's
	 * full size on data; the result is null when decoding fails.
	 */
	private Bitmap fetchBitmap(int degree,String localPath,ActionFile data){	
		
		Bitmap bmp=null;
		try {
			int imageWidth,imageHeight,inSampleSize;
			File file=new File(localPath);
			FileInputStream fis=null;
			try {
				fis=new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		    BitmapFactory.Options opt=new BitmapFactory.Options();	
			opt.inJustDecodeBounds=true;//只读取图片的大小不处理图片
			BitmapFactory.decodeStream(fis, null, opt);		
			try {
				if(fis!=null){
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			opt.inJustDecodeBounds=false;
			imageWidth=opt.outHeight;//临时对调宽度和高度
			imageHeight=opt.outWidth;
			// Because of the swap above, data still receives the image's true width and height.
			data.setWidth(imageHeight);
			data.setHeight(imageWidth);
			// The sample size comes from the shorter side: for 4000x3000 with grid_height 240, the
			// else branch gives 3000/240=12.
			if(imageHeight<imageWidth){
				inSampleSize=imageHeight/MyApplication.grid_width;
			}else{
				inSampleSize=imageWidth/MyApplication.grid_height;
			}				
			// An image smaller than the grid gives 0, which is raised to 1 so the image is decoded
			// at full size.
			if(inSampleSize<=0){
				inSampleSize=1;
			}
			opt.inSampleSize=inSampleSize;
			bmp=BitmapFactory.decodeFile(localPath,opt);
			if(degree!=0&&bmp!=null){//旋转照片
				Matrix m = new Matrix();
				// The rotation matrix produces a new bitmap; for 90 or 270 degrees its width and
				// height are exchanged.
				m.preRotate(degree);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);	        
				imageHeight=bmp.getHeight();
				imageWidth=bmp.getWidth();
			}
			return bmp;//返回缩放后的图片	
		} catch (OutOfMemoryError e) {
			//回收之前的图片内存后重试
		    Iterator iter = FileUtils.gallyBitmaps.keySet().iterator(); 
		    while (iter.hasNext()) { 
				   String key = iter.next().toString(); 
				   Bitmap bitmap = FileUtils.gallyBitmaps.get(key); 
				   if(bitmap!=null&&bitmap.isRecycled()==false){
					   bitmap.recycle();
				   }
				   
			}
		    FileUtils.gallyBitmaps.clear();
		    int imageWidth,imageHeight,inSampleSize;
			File file=new File(localPath);
			FileInputStream fis=null;
			try {
				fis=new FileInputStream(file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		    BitmapFactory.Options opt=new BitmapFactory.Options();	
			opt.inJustDecodeBounds=true;//只读取图片的大小不处理图片
			BitmapFactory.decodeStream(fis, null, opt);		
			try {
				if(fis!=null){
					fis.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			opt.inJustDecodeBounds=false;
			imageWidth=opt.outHeight;//临时对调宽度和高度
			imageHeight=opt.outWidth;
			data.setWidth(imageHeight);
			data.setHeight(imageWidth);
			if(imageHeight<imageWidth){
				inSampleSize=imageHeight/MyApplication.grid_width;
			}else{
				inSampleSize=imageWidth/MyApplication.grid_height;
			}				
			if(inSampleSize<=0){
				inSampleSize=1;
			}
			opt.inSampleSize=inSampleSize;
			bmp=BitmapFactory.decodeFile(localPath,opt);
			if(degree!=0&&bmp!=null){//旋转照片
				Matrix m = new Matrix();
				m.preRotate(degree);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);	        
				imageHeight=bmp.getHeight();
				imageWidth=bmp.getWidth();
			}
			return bmp;//返回缩放后的图片	
		}		
	}
}
