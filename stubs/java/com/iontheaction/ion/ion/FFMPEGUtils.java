/* Stand-in for com.iontheaction.ion.ion.FFMPEGUtils, the camera maker's native (FFmpeg) video decoder
 * (outside code that can't be had here). openFile reads only the MP4 header of a video (over HTTP or from
 * a local path) and returns {1, seconds, width, height} from the movie header (mvhd) and the video track's
 * header (tkhd), or {0} when it cannot. No frame is decoded: drawFrame5 fills the bitmap with a flat dark
 * colour. saveMyBitmap writes a bitmap to a file as JPEG. */
package com.iontheaction.ion.ion;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FFMPEGUtils {

	private static final int FRAME_COLOUR = 0xFF202020;
	private static final int MAX_MOOV_SIZE = 64 * 1024 * 1024;

	public static int[] openFile(String url) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			if (url.startsWith("http://") || url.startsWith("https://")) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				in = connection.getInputStream();
			} else {
				in = new FileInputStream(url);
			}
			byte[] moov = readTopBox(new DataInputStream(new BufferedInputStream(in)), "moov");
			if (moov != null) {
				int[] info = readMovie(ByteBuffer.wrap(moov));
				if (info != null) {
					return info;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return new int[] { 0 };
	}

	public static void drawFrame5(Bitmap bitmap) {
		bitmap.eraseColor(FRAME_COLOUR);
	}

	public static void saveMyBitmap(File file, Bitmap bitmap) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** Reads the body of the first top-level box of that type, skipping the boxes before it; null if there is none. */
	private static byte[] readTopBox(DataInputStream in, String type) throws IOException {
		while (true) {
			long size;
			try {
				size = in.readInt() & 0xFFFFFFFFL;
			} catch (EOFException e) {
				return null;
			}
			byte[] name = new byte[4];
			in.readFully(name);
			long header = 8;
			if (size == 1) {
				size = in.readLong();
				header = 16;
			}
			if (size < header) {
				// size 0 (box runs to the end of the file) or a broken header
				return null;
			}
			long body = size - header;
			if (type.equals(new String(name, StandardCharsets.ISO_8859_1))) {
				if (body > MAX_MOOV_SIZE) {
					return null;
				}
				byte[] data = new byte[(int) body];
				in.readFully(data);
				return data;
			}
			skipFully(in, body);
		}
	}

	private static void skipFully(InputStream in, long n) throws IOException {
		while (n > 0) {
			long skipped = in.skip(n);
			if (skipped <= 0) {
				if (in.read() < 0) {
					throw new EOFException();
				}
				skipped = 1;
			}
			n -= skipped;
		}
	}

	/** {1, seconds, width, height} from a moov body, or null. */
	private static int[] readMovie(ByteBuffer moov) {
		int end = moov.limit();
		int[] mvhd = findBox(moov, 0, end, "mvhd");
		if (mvhd == null) {
			return null;
		}
		long timescale;
		long duration;
		int version = moov.get(mvhd[0]);
		if (version == 1) {
			if (mvhd[0] + 32 > mvhd[1]) {
				return null;
			}
			timescale = moov.getInt(mvhd[0] + 20) & 0xFFFFFFFFL;
			duration = moov.getLong(mvhd[0] + 24);
		} else {
			if (mvhd[0] + 20 > mvhd[1]) {
				return null;
			}
			timescale = moov.getInt(mvhd[0] + 12) & 0xFFFFFFFFL;
			duration = moov.getInt(mvhd[0] + 16) & 0xFFFFFFFFL;
		}
		if (timescale == 0 || duration < 0) {
			return null;
		}

		int from = 0;
		int[] trak;
		while ((trak = findBox(moov, from, end, "trak")) != null) {
			from = trak[1];
			if (!isVideoTrack(moov, trak)) {
				continue;
			}
			int[] tkhd = findBox(moov, trak[0], trak[1], "tkhd");
			if (tkhd == null) {
				continue;
			}
			int sizeAt = tkhd[0] + (moov.get(tkhd[0]) == 1 ? 88 : 76);
			if (sizeAt + 8 > tkhd[1]) {
				continue;
			}
			int width = moov.getInt(sizeAt) >>> 16;
			int height = moov.getInt(sizeAt + 4) >>> 16;
			if (width > 0 && height > 0) {
				return new int[] { 1, (int) (duration / timescale), width, height };
			}
		}
		return null;
	}

	/** A track is a video track when its media handler (trak/mdia/hdlr) is 'vide'. */
	private static boolean isVideoTrack(ByteBuffer moov, int[] trak) {
		int[] mdia = findBox(moov, trak[0], trak[1], "mdia");
		if (mdia == null) {
			return false;
		}
		int[] hdlr = findBox(moov, mdia[0], mdia[1], "hdlr");
		return hdlr != null && hdlr[0] + 12 <= hdlr[1] && "vide".equals(boxType(moov, hdlr[0] + 8));
	}

	/** Finds the first box of that type among the boxes laid out in [from, to): {body start, box end}, or null. */
	private static int[] findBox(ByteBuffer b, int from, int to, String type) {
		int pos = from;
		while (pos + 8 <= to) {
			long size = b.getInt(pos) & 0xFFFFFFFFL;
			int header = 8;
			if (size == 1) {
				if (pos + 16 > to) {
					return null;
				}
				size = b.getLong(pos + 8);
				header = 16;
			} else if (size == 0) {
				size = to - pos;
			}
			if (size < header || size > to - pos) {
				return null;
			}
			if (type.equals(boxType(b, pos + 4))) {
				return new int[] { pos + header, pos + (int) size };
			}
			pos += (int) size;
		}
		return null;
	}

	private static String boxType(ByteBuffer b, int at) {
		byte[] name = new byte[4];
		for (int i = 0; i < 4; i++) {
			name[i] = b.get(at + i);
		}
		return new String(name, StandardCharsets.ISO_8859_1);
	}
}
