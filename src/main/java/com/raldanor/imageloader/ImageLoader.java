package com.raldanor.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.raldanor.Constants;
import com.raldanor.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images into ImageViews: downloads a URL into the disk cache (the folder
 * {@link Constants#LOG_PIC_PATH}), decodes it to the view's size, keeps the bitmap in a memory
 * cache and sets it on the main thread. Loads run on a fixed pool of threads; waiting loads are
 * taken in the order {@link Type} says.
 */
public class ImageLoader {

    /**
     * FIFO starts waiting loads in request order. LIFO starts the newest first, so in a
     * fast-scrolling list the views on screen load before ones already scrolled away.
     */
    public enum Type {
        FIFO, LIFO
    }

    /**
     * Guarded by the class lock in getInstance.
     */
    private static ImageLoader sInstance;

    private final ThreadPoolExecutor pool;
    private final LruCache<String, Bitmap> memoryCache;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The image each view asked for last; an older load finishing later is not shown. */
    private final Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * One thread and LIFO, but only when no loader exists yet.
     */
    public static ImageLoader getInstance() {
        return getInstance(1, Type.LIFO);
    }

    /**
     * The loader is shared: the first call fixes the thread count and order.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        // Later calls with other arguments get the first loader unchanged.
        if (sInstance == null) {
            sInstance = new ImageLoader(threadCount, type);
        }
        return sInstance;
    }

    private ImageLoader(int threadCount, final Type type) {
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable task) {
                // The executor hands tasks to offer() once all core threads are busy, and workers
                // take from the head. offerFirst therefore makes the newest task the next one run.
                return type == Type.LIFO ? offerFirst(task) : offerLast(task);
            }
        };
        // Core size equals max size and the deque is unbounded, so the pool never grows past
        // threadCount and queues every task.
        pool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                Thread thread = new Thread(task, "ImageLoader");
                // Daemon threads do not keep the process alive.
                thread.setDaemon(true);
                return thread;
            }
        });
        // The budget is an eighth of the heap, counted in bytes. With a 256 MB heap that is
        // 33,554,432 bytes of bitmaps.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes, to match the budget's unit. A 1080×1920 ARGB_8888 bitmap counts as
                // 8,294,400.
                return value.getByteCount();
            }
        };
    }

    public void loadImage(String path, ImageView imageView, boolean isFromNet) {
        loadImage(null, path, imageView, isFromNet, null, 0);
    }

    public void loadImage(String path, ImageView imageView, boolean isFromNet, Drawable placeholder, int retry) {
        loadImage(null, path, imageView, isFromNet, placeholder, retry);
    }

    public void loadImage(ImageRequestListener listener, String path, ImageView imageView, boolean isFromNet) {
        loadImage(listener, path, imageView, isFromNet, null, 0);
    }

    /**
     * @param path        a URL when isFromNet, else a file on this device
     * @param placeholder shown while loading and when the load fails
     * @param retry       how many more times a failed download is tried
     */
    public void loadImage(final ImageRequestListener listener, final String path, final ImageView imageView,
                          final boolean isFromNet, final Drawable placeholder, final int retry) {
        // Recorded before the task is queued, so an earlier pending load for this view is dropped
        // when it finishes.
        requested.put(imageView, path);
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
        // The task holds the application context, not the view's activity.
        final Context context = imageView.getContext().getApplicationContext();
        // Read now, on the calling thread. A view not laid out yet gives 0, and decode then keeps
        // full size.
        final int width = imageView.getWidth();
        final int height = imageView.getHeight();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // A download is named by the MD5 of its URL, so the same URL maps to the same file
                // across runs.
                File file = isFromNet ? new File(cacheDir(context), md5(path)) : new File(path);
                // Keyed by path alone: a bitmap decoded for a small view is reused for a larger
                // one.
                Bitmap bitmap = memoryCache.get(path);
                if (bitmap == null) {
                    // retry = 2 allows up to three downloads. The loop stops once the file exists,
                    // and local paths are never downloaded.
                    for (int i = 0; i <= retry && isFromNet && !file.exists(); i++) {
                        download(path, file);
                    }
                    bitmap = decode(file, width, height);
                    if (bitmap != null) {
                        memoryCache.put(path, bitmap);
                    }
                }
                // Delivered even when bitmap is null, so a failure reaches the listener.
                deliver(listener, path, imageView, file.getPath(), bitmap, placeholder);
            }
        });
    }

    private void deliver(final ImageRequestListener listener, final String path, final ImageView imageView,
                         final String localPath, final Bitmap bitmap, final Drawable placeholder) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A newer request for this view replaced this one, or the view was collected; only
                // the latest request is shown.
                if (!path.equals(requested.get(imageView))) {
                    return;
                }
                requested.remove(imageView);
                if (bitmap != null) {
                    if (listener == null || !listener.onResourceReady(localPath, bitmap)) {
                        imageView.setImageBitmap(bitmap);
                    }
                } else if ((listener == null || !listener.onLoadFailed(placeholder)) && placeholder != null) {
                    imageView.setImageDrawable(placeholder);
                }
            }
        });
    }

    /**
     * Empties the memory cache and, unless onlyMemory, the downloaded files.
     */
    public void clearCache(Context context, boolean onlyMemory) {
        // Bitmaps already set on views stay there; the cache only drops its references.
        memoryCache.evictAll();
        // listFiles gives null for an unreadable folder, and nothing is deleted then. Leftover
        // .part files are deleted too.
        File[] files = onlyMemory ? null : cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The folder the settings screen counts: under the app's documents folder from Android Q on,
     * before that under the external cache when storage is mounted, else under the cache.
     */
    private static File cacheDir(Context context) {
        File base;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            base = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        } else {
            base = context.getCacheDir();
        }
        File dir = new File(base, Constants.LOG_PIC_PATH);
        // Called on every lookup, so a folder removed meanwhile is made again. Its result is not
        // checked because an existing folder also returns false.
        dir.mkdirs();
        return dir;
    }

    private static void download(String url, File file) {
        // Written to a .part file and renamed only when complete, so file.exists() in loadImage
        // never sees a half-written image.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 15,000 ms. A stalled read fails instead of holding a pool thread.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            // Any other status leaves no file, so the caller's loop tries again while retries
            // remain.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                part.renameTo(file);
            }
            connection.disconnect();
        } catch (Exception e) {
            Logger.e("image download failed: " + url + " " + e.getMessage());
            // A partial file is removed so the next try starts fresh.
            part.delete();
        }
    }

    /**
     * Decodes the file, scaled down by a power of two while it stays at least the view's size.
     */
    private static Bitmap decode(File file, int width, int height) {
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // With width or height 0 the image stays full size. For example, 4000×3000 into a 900×600
        // view: 2000×1500 and 1000×750 still cover it, 500×375 would not, so sample = 4.
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Two hex digits per digest byte: always 32 lowercase characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the file name is the decimal hash code instead.
            return String.valueOf(text.hashCode());
        }
    }
}
