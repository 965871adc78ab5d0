/*
 * Loads a TGA asset into a tImageTGA whose status says whether it worked or which step failed. The
 * 18-byte header gives the type, size, depth and row order. Pixels are then read one by one or as
 * run-length packets and written as RGB.
 */
package com.hg.android.cocos2d.support;

import com.hg.android.CoreGraphics.ResHandler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads TGA images from the assets: true-colour images, plain or run-length encoded, of 24 or
 * 32 bits. The pixels come out as RGB, 3 bytes each, rows from the bottom up.
 */
public class TGALib {

	public static final int TGA_OK = 0;
	public static final int TGA_ERROR_FILE_OPEN = 1;
	public static final int TGA_ERROR_READING_FILE = 2;
	public static final int TGA_ERROR_COMPRESSED_FILE = 3;

	public static class tImageTGA {
		public int status;
		public int width, height;
		public byte[] imageData;
	}

	public static tImageTGA tgaLoad(String path) {
		tImageTGA info = new tImageTGA();
		InputStream in;
		try {
			in = ResHandler.getContext().getAssets().open(path);
		} catch (IOException e) {
			info.status = TGA_ERROR_FILE_OPEN;
			return info;
		}
		try (DataInputStream data = new DataInputStream(in)) {
			byte[] header = new byte[18];
			data.readFully(header);
			int type = header[2];
			// Width and height are little-endian 16-bit values: bytes 0x80, 0x02 give 640.
			info.width = (header[12] & 0xff) | (header[13] & 0xff) << 8;
			info.height = (header[14] & 0xff) | (header[15] & 0xff) << 8;
			// Bytes per pixel: 24 bits give 3, 32 give 4. Only the first three are copied, so
			// alpha is dropped.
			int bytes = (header[16] & 0xff) / 8;
			boolean topDown = (header[17] & 0x20) != 0;
			if ((type != 2 && type != 10) || bytes < 3) {
				info.status = TGA_ERROR_COMPRESSED_FILE;
				return info;
			}
			// Skips the image ID field, whose length is header byte 0.
			data.skipBytes(header[0] & 0xff);

			int count = info.width * info.height;
			byte[] pixel = new byte[bytes];
			info.imageData = new byte[count * 3];
			for (int i = 0; i < count;) {
				int run = 1;
				boolean repeat = false;
				if (type == 10) {
					int packet = data.readUnsignedByte();
					// A packet byte 0x83 means one pixel repeated 4 times. With the top bit clear,
					// that many raw pixels follow.
					run = (packet & 0x7f) + 1;
					repeat = (packet & 0x80) != 0;
					if (repeat)
						data.readFully(pixel);
				}
				for (; run > 0 && i < count; run--, i++) {
					if (!repeat)
						data.readFully(pixel);
					int row = i / info.width, x = i % info.width;
					// With width 4, height 2 and top-down rows, i=5 is row 1, x 1, so it is stored
					// at (0*4+1)*3=3.
					int at = ((topDown ? info.height - 1 - row : row) * info.width + x) * 3;
					// The file holds blue, green, red. They are swapped here.
					info.imageData[at] = pixel[2];
					info.imageData[at + 1] = pixel[1];
					info.imageData[at + 2] = pixel[0];
				}
			}
			info.status = TGA_OK;
		} catch (IOException e) {
			// An early end of data lands here, leaving imageData partly filled.
			info.status = TGA_ERROR_READING_FILE;
		}
		return info;
	}

	public static void tgaDestroy(tImageTGA info) {
		info.imageData = null;
	}
}
