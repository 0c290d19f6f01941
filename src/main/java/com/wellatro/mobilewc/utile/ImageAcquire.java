/*
 * Starts the camera or the gallery from an activity. When that activity passes its
 * onActivityResult here, it turns the result into a decoded bitmap and a file in the cache folder.
 * The target file is chosen when the pick starts and kept in cameraFile, so a start call must come
 * before ActivityResult on the same instance, and a second start before the result replaces the
 * target. Each handled result reaches exactly one of the three callbacks.
 */
package com.wellatro.mobilewc.utile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture from the camera or the gallery into the cache folder and hands the file and
 * its bitmap to the activity's OnImageAcquire.
 */
public class ImageAcquire {

	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_MEDIA = 3;

	private Activity activity;
	private OnImageAcquire onImageAcquire;
	private File cameraFile;

	public interface OnImageAcquire {
		void LoadOk(File imageFile, Bitmap bm);

		void LoadFail(String err);

		void Cancle();
	}

	/**
	 * The type bound requires the activity itself to implement OnImageAcquire, which is where the
	 * results are reported.
	 */
	public <T extends Activity & OnImageAcquire> ImageAcquire(T activity) {
		this.activity = activity;
		this.onImageAcquire = activity;
	}

	/**
	 * The folder, ending in '/', where pictures are kept.
	 */
	public String getSDCachePatch() {
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * @param fileName the photo's file name in the cache folder, or null for a new one
	 */
	public void getPicByCamera(Activity activity, String fileName) {
		// The camera app writes the photo straight to this file, so the returned Intent is never
		// read for camera results.
		cameraFile = new File(getSDCachePatch() + newName(fileName));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * @param fileName the copied picture's file name in the cache folder, or null for a new one
	 */
	public void getPicByMedia(Activity activity, String fileName) {
		// The gallery returns a content Uri rather than a file, and ActivityResult copies its
		// bytes into this file.
		cameraFile = new File(getSDCachePatch() + newName(fileName));
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_MEDIA);
	}

	/**
	 * Turns the camera's or the gallery's result into a file and a bitmap; other requests are left
	 * alone.
	 */
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_MEDIA) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			onImageAcquire.Cancle();
			return;
		}
		if (requestCode == REQUEST_MEDIA) {
			if (data == null || data.getData() == null || !copy(data.getData(), cameraFile)) {
				onImageAcquire.LoadFail("图片获取失败");
				return;
			}
		}
		// decodeFile gives null when the file is missing or is not an image, for instance when the
		// camera wrote nothing.
		Bitmap bitmap = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
		if (bitmap == null) {
			onImageAcquire.LoadFail("图片获取失败");
		} else {
			onImageAcquire.LoadOk(cameraFile, bitmap);
		}
	}

	private String newName(String fileName) {
		// Passing a name that was used before overwrites the earlier picture. A null name gets the
		// current time in milliseconds, such as 1400000000000.jpg.
		return fileName != null ? fileName : System.currentTimeMillis() + ".jpg";
	}

	private boolean copy(Uri uri, File file) {
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
