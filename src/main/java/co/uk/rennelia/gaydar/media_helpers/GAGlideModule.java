/*
 * Configures Glide for the app and acts as the image engine for the Matisse picker.
 * registerComponents routes GlideUrl loads through an OkHttp client whose interceptor wraps each
 * response body; as the body is read, ProgressResponseBody reports running byte counts to a
 * ProgressDispatcher, which finds a listener by URL string in static maps, throttles by percentage
 * and posts onProgress to the main thread. Callers register before a load and remove afterwards;
 * the dispatcher also drops a listener once the count reaches the total.
 */
package co.uk.rennelia.gaydar.media_helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.InputStream;
import java.util.WeakHashMap;

/**
 * glideName sets the name of the request API that AvatarLoader calls as ImageLoader.
 */
@GlideModule(glideName = "ImageLoader")
public class GAGlideModule extends AppGlideModule implements ImageEngine {

    public static void registerProgressListener(final String url, final ProgressListener listener) {
        ProgressDispatcher.addListener(url, listener);
    }

    public static void removeProgressListener(final String url) {
        ProgressDispatcher.removeListener(url);
    }

    private static class ProgressDispatcher implements ProgressCallback {

        /**
         * Both maps are static, shared by every dispatcher instance and guarded by the class
         * monitor; keys are weak, so an entry can vanish once no strong reference to its URL
         * string remains.
         */
        private static final WeakHashMap listeners = new WeakHashMap<>();

        private static final WeakHashMap lastPercents = new WeakHashMap<>();

        /**
         * Main-looper handler, so listeners run on the UI thread and may touch views.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        static synchronized void addListener(String url,
                                ProgressListener listener
        ) {
            listeners.put(url, listener);
        }

        static synchronized void removeListener(String url) {
            listeners.remove(url);
            lastPercents.remove(url);
        }

        @Override
        public void onBytesRead(HttpUrl url, final long bytesRead, final long totalBytes) {
            final String key = url.toString();
            // Same monitor as the static synchronized methods, so lookup, removal and throttling
            // cannot interleave with a register or remove from another thread.
            synchronized (ProgressDispatcher.class) {
                final ProgressListener listener = (ProgressListener) listeners.get(key);
                if (listener == null) {
                    return;
                }

                // The listener is unregistered at the end of the body, yet the local reference
                // still delivers this final update; later reads for the URL find no listener and
                // return.
                if (totalBytes <= bytesRead) {
                    removeListener(key);
                }

                if (shouldDispatch(key, bytesRead, totalBytes, listener.getUpdateThreshold())) {
                    handler.post(() -> dispatchProgress(listener, bytesRead, totalBytes));
                }
            }
        }

        private static void dispatchProgress(ProgressListener listener, long bytesRead, long totalBytes) {
            listener.onProgress(bytesRead, totalBytes);
        }

        // Skips updates whose percentage, scaled by the threshold, has not changed since the last one
        private boolean shouldDispatch(String key, long bytesRead, long totalBytes, float progressListenerThreshold) {

            // Threshold 0 disables throttling; the first (zero) and final reads always pass, so
            // the listener sees start and end.
            if (progressListenerThreshold == 0F || bytesRead == 0 || totalBytes == bytesRead) {
                return true;
            }

            // For 1536 of 2048 bytes at threshold 1 this gives 75; a later read of 1600 gives
            // 78.125, truncated to 78, which differs and is sent. Threshold 5 groups percentages
            // in steps of five.
            long currentProgressPercentage = (long) (100 * ((float) bytesRead) / totalBytes / progressListenerThreshold);

            if (lastPercents.get(key) != null) {
                long lastProgressPercentage = ((Long) lastPercents.get(key)).longValue();
                if (currentProgressPercentage == lastProgressPercentage) {
                    return false;
                }
            }

            lastPercents.put(key, currentProgressPercentage);

            return true;
        }
    }

    private interface ProgressCallback {
        void onBytesRead(HttpUrl url, long bytesRead, long totalBytes);
    }

    public interface ProgressListener {
        void onProgress(long bytesRead, long expectedLength);

        float getUpdateThreshold();
    }

    /**
     * The request goes out unchanged and only the response body is swapped for the counting
     * wrapper; each response gets its own dispatcher over the shared static maps.
     */
    private static Response interceptWithProgress(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);

        ProgressCallback dispatcher = new ProgressDispatcher();

        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(request.url(), originalResponse.body(), dispatcher))
                .build();
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final HttpUrl url;

        private final ResponseBody body;

        private final ProgressCallback listener;

        private BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl url, ResponseBody responseBody, ProgressCallback progressListener) {
            this.url = url;
            this.body = responseBody;
            this.listener = progressListener;
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public BufferedSource source() {
            // One buffered source is created and reused, so the running total is never reset and
            // all reads pass through one buffer.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(body.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long totalRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws java.io.IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long fullLength = body.contentLength();
                    // -1 marks end of stream, and the total is set to the declared length so the
                    // last callback reports completion. A 2048-byte body read as 1024, 1024, then
                    // -1 reports 1024/2048, 2048/2048, 2048/2048.
                    if (bytesRead == -1) {
                        totalRead = fullLength;
                    } else {
                        totalRead += bytesRead;
                    }
                    listener.onBytesRead(url, totalRead, fullLength);
                    return bytesRead;
                }
            };
        }
    }

    @Override
    public void loadGifImage(final Context context,int width,int height,final ImageView imageView,final Uri imageUrl) {

        // Decoded as an animated GIF, scaled to fit within width by height, at high priority.
        Glide.with(context)
                .asGif()
                .load(imageUrl)
                .apply(new RequestOptions()
                .override(width,height)
                .priority(Priority.HIGH)
                .fitCenter()
                        )
                .into(imageView);
    }

    @Override
    public void loadThumbnail(Context context,int imageSize,Drawable placeholder,ImageView imageView,Uri thumbUri) {
        // Decoded as a bitmap, forced to an imageSize square and center-cropped, showing the
        // picker's placeholder while loading.
        Glide.with(context)
                .asBitmap()
                .load(thumbUri)
                .apply(new RequestOptions()
                        .override(imageSize,imageSize)
                        .placeholder(placeholder)
                        .centerCrop()
                        )
                .into(imageView);
    }

    /**
     * Same request as loadThumbnail.
     */
    @Override
    public void loadGifThumbnail(Context context,int imageSize,Drawable placeholder,ImageView imageView,Uri thumbUri) {
        Glide.with(context)
                .asBitmap()
                .load(thumbUri)
                .apply(new RequestOptions()
                        .override(imageSize,imageSize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
            // Same sizing and priority as loadGifImage but without asGif, so Glide picks the
            // decoder from the data.
            Glide.with(context)
                    .load(uri)
                    .apply(new RequestOptions()
                            .override(resizeX, resizeY)
                            .priority(Priority.HIGH)
                            .fitCenter()
                    )
                    .into(imageView);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;  // do not use the manifest registration mechanism
    }

    /** loadGifImage plays GIFs through Glide's asGif. */
    @Override
    public boolean supportAnimatedGif() {
        return true;
    }


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int targetPoolSize = 3, targetCacheSize = 3;
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).setBitmapPoolScreens(targetPoolSize).setMemoryCacheScreens(targetCacheSize).build();

        int customBitmapPoolSize = calculator.getBitmapPoolSize();
        int customArrayPoolSize = calculator.getArrayPoolSizeInBytes();

        // The memory cache and the disk cache both take the bitmap pool figure, in bytes, computed
        // for 3 screens; the disk cache lives in the app's internal cache directory.
        builder.setMemoryCache(new LruResourceCache(customBitmapPoolSize));

        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, customBitmapPoolSize));

        builder.setArrayPool(new LruArrayPool(customArrayPoolSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        super.registerComponents(context, glide, registry);
        // If this throws, the exception goes to Crashlytics and Glide keeps its default GlideUrl
        // loader, so images still load but no progress is reported.
        try {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> interceptWithProgress(chain))
                    .build();

            // Requests built from GlideUrl models, such as AvatarLoader's header-carrying URLs, are
            // fetched through the progress-reporting client.
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
