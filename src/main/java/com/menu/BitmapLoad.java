/*
 * Decodes bitmaps for textures, either from the assets through the shared AssetManager or from a
 * file path.
 */
package com.menu;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from the assets or from a file. Both give null when the image is missing.
 */
public class BitmapLoad {
	/**
	 * Set by AngleActivity when it is created.
	 */
	public static AssetManager mAssets;

	public static Bitmap createFromAssets(String path) {
		try {
			// mAssets must be set first. A missing asset throws IOException and gives null; data
			// that cannot be decoded gives null from decodeStream.
			InputStream is = mAssets.open(path);
			Bitmap b = BitmapFactory.decodeStream(is);
			is.close();
			return b;
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap createFromSDCard(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
