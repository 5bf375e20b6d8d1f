/*
 * Declares one listener type that combines ExoPlayer's player, media-source, bandwidth and DRM
 * listener interfaces and adds its own callbacks for decoders, formats, frames, bandwidth and
 * release, plus bindPlayer to attach a player with a Looper. None of the added methods has a
 * default body, so an implementation must supply every one.
 */
package app.player.analytics;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import android.os.Looper;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

import java.util.List;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public interface AnalyticsListener extends
        com.google.android.exoplayer2.Player.Listener,
        MediaSourceEventListener,
        BandwidthMeter.EventListener,
        DrmSessionEventListener {

    void onBandwidthEstimate(int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate);

    void onAudioDecoderError(Exception audioCodecError);

    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    /**
     * Uses a raw List, so the compiler checks nothing about its elements.
     */
    void onAvailableTracks(List tracksOverrides, MediaSource.MediaPeriodId choices);

    void onAudioDisabledCounters(DecoderCounters decoderCounters);

    void onAudioDecoderReleased(String trackOverride);

    void onReleaseCompleted();

    /**
     * Player is written fully qualified because it is not imported.
     */
    void bindPlayer(com.google.android.exoplayer2.Player player, Looper looper);

    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onVideoDisabledCounters(DecoderCounters decoderCounters);

    /**
     * Here dropped frames arrive as an int count with an elapsed time in milliseconds.
     */
    void onDroppedFrames(int droppedFrames, long elapsedMs);

    void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation);

    void onRenderedFirstFrame(Object surface, long renderTimeMs);

    void onPositionUpdated(long timeMs);

    /**
     * Fully qualified because, inside this interface, the simple name AnalyticsListener means this
     * type, not ExoPlayer's.
     */
    void onAnalyticsListenerAdded(com.google.android.exoplayer2.analytics.AnalyticsListener listener);

    void onAudioInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation);

    void onVideoEnabledCounters(DecoderCounters decoderCounters);

    void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount);

    void onVideoCodecError(Exception videoCodecError);

    void onAudioSinkError(Exception error);

    void onVideoDecoderCounters(DecoderCounters decoderCounters);

    void onVideoDecoderReleased(String trackOverride);

    /**
     * release and onReleaseCompleted are separate methods; nothing here ties one call to the
     * other.
     */
    void release();
}
