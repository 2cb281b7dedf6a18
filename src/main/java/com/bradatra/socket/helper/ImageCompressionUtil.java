/*
 * Loads a photo from a file path as a Bitmap, subsampling large files during decoding and then
 * turning the image upright by its EXIF orientation tag. get_Picture_bitmap picks the sample size
 * from the size getFileSize reports; for a directory that size is the total of every entry beneath
 * it. A file that cannot be decoded gives null.
 */
package com.bradatra.socket.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ImageCompressionUtil {
	public static Bitmap get_Picture_bitmap(String filePath){

		int inSampleSize = 1;

		// Bytes are divided by 1000, so 1,600,000 bytes gives 1600. A missing file counts as 0 and
		// keeps inSampleSize at 1.
		long fileSize = getFileSize(new File(filePath)) / 1000;

		// Only sizes of 1500 and up reach a branch that changes the sample size. 251 passes this
		// test but matches no inner branch and stays at 1. Examples: 2999 gives 2, 3000 and 4500
		// give 4, and 4501 gives 8.
		if (fileSize >250 && (fileSize <=251 || fileSize >=1500)) {

			if (fileSize >= 1500 && fileSize < 3000) {

				inSampleSize = 2;

			} else if (fileSize >= 3000 && fileSize <= 4500) {

				inSampleSize = 4;

			} else if (fileSize >= 4500) {

				inSampleSize = 8;
			}
		}

		Bitmap b = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 keeps every second pixel in each dimension, so 4000x3000 decodes to
		// 2000x1500 with a quarter of the memory.
		options.inSampleSize = inSampleSize;
		b = BitmapFactory.decodeFile(filePath, options);

		ExifInterface ei = null;
		try {
			// If the EXIF read fails, orientation stays 0, which the switch handles like a normal
			// orientation.
			ei = new ExifInterface(filePath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		int orientation = 0;
		if (ei != null) {
			orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

		}
		Bitmap rotatedBitmap = null;
		Matrix matrix = new Matrix();
		if (b != null) {
			switch (orientation) {

			// Rotating by 90 or 270 swaps width and height in the result.
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), matrix, true);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), matrix, true);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), matrix, true);
				break;
			// Any other orientation value, including the mirrored ones, lands here and still
			// passes through createBitmap with no rotation.
			default:
				matrix.postRotate(0);
				rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
						b.getHeight(), matrix, true);
				break;
			}
		}

		return rotatedBitmap;

	}

	public static long getFileSize(File file) {
		// Returns 0 for a null or missing file and a regular file's length as is.
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		final List<File> dirs = new LinkedList<File>();
		dirs.add(file);
		long result = 0;
		// Walks a directory breadth first, adding the length() of every entry beneath it and
		// queueing each subdirectory.
		while (!dirs.isEmpty()) {
			final File dir = dirs.remove(0);
			if (!dir.exists())
				continue;
			final File[] listFiles = dir.listFiles();
			// An unreadable or empty directory adds nothing to the total.
			if (listFiles == null || listFiles.length == 0)
				continue;
			for (final File child : listFiles) {
				result += child.length();
				if (child.isDirectory())
					dirs.add(child);
			}
		}
		return result;
	}
}
