package com.action.ftp;

/**
 * Outcome of one FTP transfer: whether it succeeded, how long it took and
 * how much was transferred (both already formatted for display).
 */
public class Result {
	private boolean succeed;
	private String time;
	private String size;

	/**
	 * Time and size arrive already formatted as text; only success has a getter.
	 */
	public Result(boolean succeed, String time, String size) {
		this.succeed = succeed;
		this.time = time;
		this.size = size;
	}

	public boolean isSucceed() {
		return succeed;
	}
}
