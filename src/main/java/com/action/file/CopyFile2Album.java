/*
 * Downloads the files selected in the shared FileUtils state from the device's HTTP server into
 * Album.ALBUM_PATH, as a Runnable. The constructor copies the shared selection into private fields
 * and then clears it. The selection holds file names and their positions in FileUtils.resouceData.
 * The constructor also posts a reset of the selection counters and check marks to the handler of
 * the active view. run then passes each name in order to downloadFile, which rejects paths that
 * escape the album directory and streams the response body into a local file.
 */
package com.action.file;

import android.content.Context;

import com.action.album.Album;
import com.action.file.utils.ActionFile;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUtils;
import com.action.ftp.ConnectState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 异步线程
 * 将选中的文件从设备下载到相册目录
 */
public class CopyFile2Album implements Runnable {
	
	
	/**
	 * Set to false by any failed download and never set back, so a single failure stops run from
	 * clearing FileUtils.ion_down.
	 */
	private Boolean isSuccess = true;
	
	private int fileNumber = 0;
	
	private Context context;
	
	String fromFile;
	
	String toFile;
	
	String fileName;
	
	private String albumPath;
	
	private List<String> save2albums;
	
	/**
	 * Maps each file name to its index in FileUtils.resouceData; downloadFile uses it to find the
	 * remote folder name.
	 */
	private HashMap<String,Integer> selectPos;
	
	private int pos;
	
	public CopyFile2Album(Context context,String albumPath) {
		this.context = context;
		this.albumPath = albumPath;
		save2albums = new ArrayList<String>(); 
		selectPos = new HashMap<String,Integer>();
		// The shared lists are copied before they are cleared, so a new selection made during the
		// download does not change this run's list.
		for(int i=0;i<FileUtils.save2albums.size();i++){
			String temp = FileUtils.save2albums.get(i).get("fileName").toString();
			save2albums.add(temp);
			selectPos.put(temp, FileUtils.selectPos.get(temp));			
		}
		FileUtils.save2albums.clear();
		FileUtils.selectPos.clear();
		// The reset runs on the handler's thread. If tag_activity matches neither value, the
		// counters and check marks stay as they are.
		if(FileUtils.tag_activity.equals("listView")){
			FileUtils.viewContextList.get(0).hand.post(new Runnable(){
				public void run(){
					FileUtils.selectedCount = 0;
					FileUtils.videoSelect = 0;
					FileUtils.imageSelect = 0;
					FileUtils.save2albums.clear();
					for(int i=0,num=FileUtils.resouceData.size();i<num;i++){
						ActionFile actionFile = FileUtils.resouceData.get(i);
						actionFile.setChecked(false);
					}
				}
			});
		}else if(FileUtils.tag_activity.equals("gridView")){
			FileUtils.contextList.get(0).hand.post(new Runnable(){
				public void run(){
					FileUtils.selectedCount = 0;
					FileUtils.videoSelect = 0;
					FileUtils.imageSelect = 0;
					FileUtils.save2albums.clear();
					for(int i=0,num=FileUtils.resouceData.size();i<num;i++){
						ActionFile actionFile = FileUtils.resouceData.get(i);
						actionFile.setChecked(false);
					}
				}
			});
		}
	}

	@Override
	public void run() {
		for(int i=0;i<save2albums.size();i++) {
			fileName = save2albums.get(i);
			downloadFile(i);
		}
		if(isSuccess) {
			FileUtils.ion_down = false;
		}
	}
	
	private void downloadFile(int index) {
		fileName = save2albums.get(index);
		File localFile = new File(Album.ALBUM_PATH+"/"+fileName);  //创建文件对象 
		// A name such as ../x resolves outside the album directory. It is skipped without any
		// request but is still counted.
		if(!isInside(new File(Album.ALBUM_PATH), localFile)) {
			fileNumber++;
			return;
		}
		pos = selectPos.get(fileName);
		ActionFile actionFile = FileUtils.resouceData.get(pos);
		String folderName = actionFile.getFolderName();
		InputStream input = null;
		HttpURLConnection conn = null;
	    OutputStream output = null;
	    try{
	        // The local file is opened before connecting, so any failure after this point reaches
	        // the catch, which deletes it.
	        output = new FileOutputStream(localFile);
	    	URL strUrl = null;

	    	String url = "http://" + ConnectState.hostName+FilePathConst.FTP_FILE_PATH+"/"+folderName+"/"+fileName;
	    	strUrl = new URL(url);
	    	conn = (HttpURLConnection) strUrl.openConnection();
	    	input = conn.getInputStream();
	    	
	    	// An unknown length (-1) or an empty body counts as a failure, so the local file is
	    	// deleted.
	    	int fileSize = conn.getContentLength();
	    	if(fileSize<=0) throw new RuntimeException("获取文件出错");				
	    	if(input==null) throw new RuntimeException("stream is null");
	    	byte[] buffer = new byte[1024*1024];
	    	while (true) {
	    		int readNum = input.read(buffer,0,buffer.length);
	    		if (readNum == -1) break;
	    		output.write(buffer, 0, readNum);
	    	}
	    }catch(Exception e){
	    	e.printStackTrace();    	
        	System.out.println("下载camera1111文件异常===========");
	    	isSuccess = false;
	    	localFile.delete();
	    }finally{
	    	try{
	    		if(input!=null){
	    			input.close();
	    		}
	    		if(conn!=null){
	    			conn.disconnect();
	    		}
	    		if(output!=null){
	    			output.close();
	    		}
	    	}catch(IOException e){
	    		e.printStackTrace();
	    	}
	    }
		fileNumber++;
	}
	
	/**
	 * Compares canonical paths, so .. and symbolic links are resolved first. The appended
	 * separator stops /a/album2 from passing as inside /a/album. A resolution error counts as
	 * outside.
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
