/*
 * Looks up FileUtils.childResouceData at the given position when constructed, leaving userData
 * null if the lookup throws; run does nothing.
 */
package com.action.file;

import com.action.file.utils.ActionFile;
import com.action.file.utils.FileUtils;

public class DownAlbumBitmapsRunnable implements Runnable{
	int pos;
	ActionFile userData;
	
	public DownAlbumBitmapsRunnable(int pos){
		this.pos = pos;
		try{
			userData = FileUtils.childResouceData.get(pos);
		}catch(Exception e){
			e.getStackTrace();
		}
	} 
	
	@Override
	public void run() {
	}

}
