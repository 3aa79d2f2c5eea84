/*
 * Thumbnails are queued on one background thread and decoded at reduced size. Each result is
 * posted back to the main thread and shown only if the ImageView still asks for the same path.
 * While work is paused, a job waits before decoding until setPauseWork(false) releases it.
 */
package cn.brivara.global.umap39.imgselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads small thumbnails of image files off the main thread; loading waits while paused. */
public class ImageWork {

    private static final int THUMB_SIZE = 200;

    private final Handler main;
    /**
     * With a single thread, jobs run one at a time in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object pauseLock = new Object();
    private boolean pauseWork;

    public ImageWork(Context context) {
        main = new Handler(context.getMainLooper());
    }

    public void loadImage(final String path, final ImageView imageView) {
        // The tag records the latest path asked of this view; a reused view gets a new tag, so
        // results for its old path are dropped at the check below.
        imageView.setTag(path);
        // Clears the old picture so a reused view shows nothing while its new thumbnail loads.
        imageView.setImageBitmap(null);
        executor.execute(() -> {
            synchronized (pauseLock) {
                while (pauseWork) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        // A job interrupted while waiting is dropped without decoding.
                        return;
                    }
                }
            }
            final Bitmap bitmap = decodeThumbnail(path);
            main.post(() -> {
                if (path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            pauseWork = pause;
            if (!pause) {
                // Wakes the worker waiting in loadImage so queued jobs go on.
                pauseLock.notifyAll();
            }
        }
    }

    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles while both halved sides stay at least 200: a 4000×3000 photo
        // goes 1→2→4→8 and stops at 8, since 4000/16 = 250 but 3000/16 = 187, giving about
        // 500×375.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the file can't be decoded, which leaves the view empty.
        return BitmapFactory.decodeFile(path, options);
    }
}
