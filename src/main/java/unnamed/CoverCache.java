/*
 * Holds a single cover bitmap in a process-wide instance; it is null until set, and setting
 * another replaces the reference.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 封面图片缓存
 */
public class CoverCache {

    private static final CoverCache instance = new CoverCache();

    private Bitmap bitmap;

    public static CoverCache getInstance() {
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
