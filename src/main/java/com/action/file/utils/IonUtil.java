package com.action.file.utils;

import com.action.ftp.ConnectState;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Commands to the camera over its TCP 6667 channel, framed like the
 * version probe of FileUtils.getVersion: 5A 06 00 00 00 <command>.
 */
public class IonUtil {

	private static final int PORT = 6667;
	/* 让相机重新同步文件列表 (resync the camera's file index) */
	private static final int COMMAND_SYNC = 0x42;
	/* 让相机停止发送文件 (stop the camera's downloads) */
	private static final int COMMAND_STOP_DOWN = 0x43;

	/**
	 * Asks the camera to resync its file index (after files were deleted over
	 * FTP). Returns the first byte of the camera's answer, or -1 when the
	 * camera could not be reached or did not answer.
	 */
	public static int getSyncCamera() {
		return sendCommand(COMMAND_SYNC, true);
	}

	/**
	 * Tells the camera to stop sending files. Runs on its own thread, so it
	 * may be called from the UI thread (onDestroy).
	 */
	public static void sendStopDownCommend() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendCommand(COMMAND_STOP_DOWN, false);
			}
		}).start();
	}

	private static int sendCommand(int command, boolean readAnswer) {
		int answer = -1;
		Socket mSocket = new Socket();
		try {
			mSocket.connect(new InetSocketAddress(ConnectState.hostName, PORT),
					1000);
			mSocket.setSoTimeout(1000);
			DataOutputStream out = new DataOutputStream(
					new BufferedOutputStream(mSocket.getOutputStream()));
			out.writeByte(0x5A);
			out.writeByte(0x06);
			out.writeByte(0x00);
			out.writeByte(0x00);
			out.writeByte(0x00);
			out.writeByte(command);
			out.flush();
			if (readAnswer) {
				DataInputStream input = new DataInputStream(
						mSocket.getInputStream());
				byte[] receive = new byte[5];
				if (input.read(receive) > 0) {
					answer = receive[0] & 0xFF;
				}
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return answer;
	}
}
