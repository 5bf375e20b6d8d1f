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

import hj.a0_2;
import hj.b0_2;
import hj.t_2;
import hj.u_2;
import hj.v_2;
import hj.x_2;
import hj.y_2;

import j6.e_2;

import java.io.InputStream;
import java.util.WeakHashMap;

import u5.k_2;

import v5.f_2;
import v5.i_2;

import wj.m_2;

import x5.g_2;

/**
 * Routes Glide's network loads through an OkHttp client that reports download progress to
 * listeners registered by URL string.
 */
public class GAGlideModule extends h6.a_2 implements cg.a_2 {

    /**
     * Only one listener is held per URL; registering again for the same URL replaces the earlier
     * one.
     */
    public static void registerProgressListener(final String url, final ProgressListener listener) {
        ProgressDispatcher.addListener(url, listener);
    }

    /**
     * Also clears the URL's last dispatched percentage, so a later download of the same URL starts
     * fresh.
     */
    public static void removeProgressListener(final String url) {
        ProgressDispatcher.removeListener(url);
    }

    private static class ProgressDispatcher implements ProgressCallback {

        /**
         * Both maps are static, so every dispatcher instance shares the same listeners and last
         * percentages, keyed by URL string.
         */
        private static final WeakHashMap listeners = new WeakHashMap<>();

        private static final WeakHashMap lastPercents = new WeakHashMap<>();

        /**
         * Listeners are always invoked on the main thread, so they may touch views directly.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        static void addListener(String url,
                                ProgressListener listener
        ) {
            listeners.put(url, listener);
        }

        static void removeListener(String url) {
            listeners.remove(url);
            lastPercents.remove(url);
        }

        @Override
        public void onBytesRead(t_2 url, final long bytesRead, final long totalBytes) {
            // The lookup matches only when the registered string equals this URL's string form
            // exactly.
            final String key = url.toString();
            final ProgressListener listener = (ProgressListener) listeners.get(key);
            if (listener == null) {
                return;
            }

            // The listener is unregistered once the download is complete, but the local reference
            // still receives the final update below.
            if (totalBytes <= bytesRead) {
                removeListener(key);
            }

            if (shouldDispatch(key, bytesRead, totalBytes, listener.getUpdateThreshold())) {
                // The values are captured by the posted task, so it reports this read even if more
                // reads follow before it runs.
                handler.post(() -> dispatchProgress(listener, bytesRead, totalBytes));
            }
        }

        private static void dispatchProgress(ProgressListener listener, long bytesRead, long totalBytes) {
            listener.onProgress(bytesRead, totalBytes);
        }

        // Skips updates whose percentage, scaled by the threshold, has not changed since the last one
        private boolean shouldDispatch(String key, long bytesRead, long totalBytes, float progressListenerThreshold) {

            // A zero threshold, the first byte count and completion always get through, so
            // listeners always see both the start and the end.
            if (progressListenerThreshold == 0F || bytesRead == 0 || totalBytes == bytesRead) {
                return true;
            }

            // Progress is bucketed by threshold. With 512 of 2048 bytes and threshold 1 this is
            // 25, and with threshold 5 it is 5. A later read of 600 bytes gives 29 or 5, so with
            // threshold 5 that update is skipped.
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
        void onBytesRead(t_2 url, long bytesRead, long totalBytes);
    }

    public interface ProgressListener {
        void onProgress(long bytesRead, long expectedLength);

        float getUpdateThreshold();
    }

    /**
     * Each response gets its own dispatcher, which holds only the main-thread handler; all
     * progress state is in the shared static maps.
     */
    private static a0_2 interceptWithProgress(u_2.a_2 chain) {
        y_2 request = chain.request();
        a0_2 originalResponse = chain.a(request);

        ProgressCallback dispatcher = new ProgressDispatcher();

        return originalResponse.s0()
                .b(new ProgressResponseBody(request.j(), originalResponse.a(), dispatcher))
                .c();
    }

    /**
     * Body wrapper that passes its length and type through unchanged and reports cumulative bytes
     * after every read.
     */
    private static class ProgressResponseBody extends b0_2 {

        private final t_2 url;

        private final b0_2 body;

        private final ProgressCallback listener;

        private wj.d_2 bufferedSource;

        ProgressResponseBody(t_2 url, b0_2 responseBody, ProgressCallback progressListener) {
            this.url = url;
            this.body = responseBody;
            this.listener = progressListener;
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public v_2 contentType() {
            return body.contentType();
        }

        @Override
        public wj.d_2 source() {
            // The wrapped source is built once, so repeated calls share one running byte count
            // instead of restarting it.
            if (bufferedSource == null) {
                bufferedSource = m_2.b(wrapSource(body.source()));
            }
            return bufferedSource;
        }

        private wj.x_2 wrapSource(wj.x_2 source) {
            return new wj.g_2(source) {
                long totalRead = 0L;

                @Override
                public long read(wj.b_2 sink, long byteCount) {
                    long bytesRead = super.read(sink, byteCount);
                    long fullLength = body.contentLength();
                    // At end of stream the total is forced to the full length, so the last
                    // callback reports completion and unregisters the listener.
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
    public void b(final Context context,int width,int height,final ImageView imageView,final Uri imageUrl) {

        Glide.t(context)
                .n()
                .C0(imageUrl)
                .a(new e_2()
                .W(width,height)
                .Z(Priority.HIGH)
                .l()
                        )
                .z0(imageView);
    }

    @Override
    public void d(Context context,int imageSize,Drawable placeholder,ImageView imageView,Uri thumbUri) {
        Glide.t(context)
                .f()
                .C0(thumbUri)
                .a(new e_2()
                        .W(imageSize,imageSize)
                        .Y(placeholder)
                        .c()
                        )
                .z0(imageView);
    }

    /**
     * Same request as d.
     */
    @Override
    public void c(Context context,int imageSize,Drawable placeholder,ImageView imageView,Uri thumbUri) {
        Glide.t(context)
                .f()
                .C0(thumbUri)
                .a(new e_2()
                        .W(imageSize,imageSize)
                        .Y(placeholder)
                        .c())
                .z0(imageView);
    }

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
            Glide.t(context)
                    .t(uri)
                    .a(new e_2()
                            .W(resizeX, resizeY)
                            .Z(Priority.HIGH)
                            .l()
                    )
                    .z0(imageView);
    }

    @Override
    public boolean g() {
        return false;  // do not use the manifest registration mechanism
    }


    @Override
    public void f(Context context, GlideBuilder builder) {
        // Both sizes are passed to the calculator, and the bitmap pool size it returns is reused
        // for the second builder setting.
        int targetPoolSize = 3, targetCacheSize = 3;
        i_2 calculator = new i_2.a_2(context).c(targetPoolSize).b(targetCacheSize).a();

        int customBitmapPoolSize = calculator.d();
        int customArrayPoolSize = calculator.b();

        builder.d(new v5.g_2(customBitmapPoolSize));

        builder.c(new f_2(context, customBitmapPoolSize));

        builder.b(new k_2(customArrayPoolSize));
    }

    @Override
    public void e(Context context, Glide glide, Registry registry) {

        // The parent registration runs first, so the loader registered below is added on top of
        // it.
        super.e(context, glide, registry);
        try {
            x_2 okHttpClient = new x_2.a_2()
                    .b(chain -> interceptWithProgress(chain))
                    .c();

            // Requests built from g_2 models, such as AvatarLoader's header-carrying URLs, are
            // fetched through the progress-reporting client.
            registry.r(g_2.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
        } catch (Exception e) {
            // A failure is recorded and not rethrown, so Glide still starts without progress
            // reporting.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
