/*
 * Callback pair for an image load: success hands over the bitmap, and failure, such as a missing
 * file, hands over the exception.
 */
package interfacecore;

import android.graphics.Bitmap;

/**
 * Receives the result of RManager.loadImageSync.
 */
public interface IBitmapLoader {
	void OnLoaded(Bitmap bitmap);

	void OnLoadError(Exception e);
}
