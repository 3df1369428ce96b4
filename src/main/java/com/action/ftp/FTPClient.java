/*
 * Extends the Apache Commons Net FTPClient with a public clone and a way to read a remote file as
 * a buffered stream straight from a RETR data connection.
 */
package com.action.ftp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import org.apache.commons.net.ftp.FTPCommand;

public class FTPClient extends org.apache.commons.net.ftp.FTPClient implements
		Cloneable {

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns null when the server refuses the data connection or an IOException occurs; otherwise
	 * the caller owns the stream.
	 */
	public InputStream getInputStream(String remote) {
		InputStream is = null;
		try {
			System.out.println("+++++++++++++"+remote);
			Socket socket = _openDataConnection_(FTPCommand.RETR, remote);
			if (socket == null) {
				return null;
			}
			is = new BufferedInputStream(socket.getInputStream(),
					getBufferSize());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return is;
	}
}
