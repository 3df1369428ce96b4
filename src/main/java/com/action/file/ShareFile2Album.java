/*
 * Copies or downloads a list of media files into the album folder on a background thread, one file
 * at a time in list order. run chooses the path for each file from its MIME category: video files
 * are fetched over HTTP from the connected host, image files are copied from the local FTP
 * download folder, and any other type is skipped. Both paths share the success flag and the
 * processed-file counter. After each step they post to the first dashboard handler, but only while
 * the dashboard download list still has the size it had at construction.
 */
package com.action.file;

import android.content.Context;

import com.action.album.Album;
import com.action.file.utils.FilePathConst;
import com.action.file.utils.FileUtils;
import com.action.ftp.ConnectState;
import com.action.log.Dashboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShareFile2Album implements Runnable {
    private File albumPhotoFile;
    private Long ftpFileSize;
    private Long albumPhotoFileSize;
    private int progress, fileCount;
    private Context context;
    private String albumPath;
    private List<String> fileList;
    private int progressBarSize = 0;
    /**
     * Starts true and is only ever set to false, so one failed file leaves it false for every
     * later file in the run.
     */
    private Boolean isSuccess = true;
    private int progressBarPosition;
    /**
     * Counts handled files: skipped duplicates, copies except those returning -2, and every
     * download attempt, failed or not.
     */
    private int fileNumber = 0;

    public ShareFile2Album(Context context, ArrayList<String> list,
                           int progressBarPosition) {
        System.out.println("CopyFile2Album::::::::::::::::::::::::::");
        this.context = context;
        this.progressBarPosition = progressBarPosition;
        albumPath = Album.ALBUM_PATH;
        fileCount = list.size();
        // The list must not be empty, because with zero files this integer division throws
        // ArithmeticException; with 3 files each step is 1000 / 3 = 333.
        progress = 1000 / fileCount;
        // Size snapshot of the dashboard list; the later posts happen only while the list still
        // has this size.
        progressBarSize = Dashboard.downData.size();
        fileList = list;

    }

    @Override
    public void run() {

        for (int i = 0; i < fileList.size(); i++) {

            String fileName = fileList.get(i);

            String fileType = FileUtils.getMIMEType(fileName);
            if (fileType.equals("video")) {
                downloadFile(fileName);
            } else if (fileType.equals("image")) {
                copyFile(i);
            }
            if (isSuccess) {
                if (progressBarSize == Dashboard.downData.size())
                    Dashboard.contextList.get(0).hand.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
            }
        }

    }

    public void copyFile(int i) {
        String fileName = fileList.get(i);
        String fromFile = FilePathConst.FTP_FILE_LOCAL_FILE_PATH + ("/") + fileName;
        String toFile = albumPath + ("/") + fileName;

        albumPhotoFile = new File(toFile);
        if (albumPhotoFile.exists()) {
            albumPhotoFileSize = albumPhotoFile.length();
            // A file already in the album whose size matches is counted as done and is not copied
            // again.
            if (albumPhotoFileSize == ftpFileSize) {
                fileNumber++;
                return;
            }
        }
        System.out.println("fromFile==" + fromFile);
        System.out.println("toFile==" + toFile);
        // A result of 0 means success, and any other value marks the whole run as failed.
        int flag = CopyFile.CopySdcardFile(fromFile, toFile);
        if (flag == 0) {
            System.out.println("文件拷贝成功！！！");
            if (progressBarSize == Dashboard.downData.size())
                Dashboard.contextList.get(0).hand.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        } else {
            System.out.println("文件拷贝失败！！！");
            isSuccess = false;
            // A -2 result returns before the counter is incremented, unlike the other failures.
            if (flag == -2) {
                return;
            }
        }

        fileNumber++;
    }

    private void downloadFile(final String filename) {

        File file = new File(albumPath + ("/") + filename);
        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            // The target is created before connecting, so the catch block deletes it on any later
            // failure rather than leaving a partial file behind.
            outputStream = new FileOutputStream(file);

            String url = "http://" + ConnectState.hostName + FilePathConst.FTP_FILE_PATH
                    + "/" + filename;
            System.out.println("dv url ====" + url);

            URL u = new URL(url);
            urlConnection = (HttpURLConnection) u.openConnection();
            inputStream = urlConnection.getInputStream();
            int fileLen = urlConnection.getContentLength();
            // A missing or zero content length is treated as an error and goes to the same catch
            // block as network failures.
            if (fileLen <= 0) {
                throw new RuntimeException("获取文件出错");
            }
            if (null == inputStream) {
                throw new RuntimeException("stream is null");
            }
            // Copies until read returns -1, writing at most 1 MiB per pass.
            byte buf[] = new byte[1024 * 1024];
            for (;;) {
                int numread = inputStream.read(buf, 0, buf.length);
                if (numread == -1) {
                    break;
                } else {
                    outputStream.write(buf, 0, numread);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("下载camera1111文件异常===========");
            isSuccess = false;
            file.delete();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (null != urlConnection) {
                    urlConnection.disconnect();
                }
                if (outputStream != null) {
                    outputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Counted even when the download failed, because this runs after the catch.
        fileNumber++;
        if (progressBarSize == Dashboard.downData.size())
            Dashboard.contextList.get(0).hand.post(new Runnable() {
                @Override
                public void run() {
                }
            });

    }
}
