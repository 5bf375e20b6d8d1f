package app.player.analytics;

import a9.s_2;
import a9.y_2;

import android.os.Looper;

import com.google.android.exoplayer2.drm.h_2;
import com.google.android.exoplayer2.v0_2;

import app.player.analytics.c_2;

import f8.i_2;
import f8.k_2;

import java.util.List;

import t9.d_2;

/**
 * Implementers must supply every method below as well as those of the four parent types; none of
 * them has a default body.
 */
public interface AnalyticsListener extends
        com.google.android.exoplayer2.w1_2.d_2,
        y_2,
        d_2.a_2,
        h_2 {

    void onBandwidthEstimate(int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate);

    void onAudioDecoderError(Exception audioCodecError);

    /**
     * Both a timestamp and a duration are passed; the names mark them as milliseconds.
     */
    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onAvailableTracks(List tracksOverrides, s_2.b_2 choices);

    void onAudioDisabledCounters(i_2 decoderCounters);

    void onAudioDecoderReleased(String trackOverride);

    void onReleaseCompleted();

    void bindPlayer(com.google.android.exoplayer2.w1_2 player, Looper looper);

    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onVideoDisabledCounters(i_2 decoderCounters);

    /**
     * Takes a count and a duration, unlike AnalyticsEvents.onDroppedFrames, which takes a single
     * long.
     */
    void onDroppedFrames(int droppedFrames, long elapsedMs);

    void onVideoInputFormatChanged(v0_2 format, k_2 decoderReuseEvaluation);

    void onRenderedFirstFrame(Object surface, long renderTimeMs);

    void onPositionUpdated(long timeMs);

    void onAnalyticsListenerAdded(c_2 listener);

    void onAudioInputFormatChanged(v0_2 format, k_2 decoderReuseEvaluation);

    void onVideoEnabledCounters(i_2 decoderCounters);

    void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount);

    void onVideoCodecError(Exception videoCodecError);

    void onAudioSinkError(Exception error);

    void onVideoDecoderCounters(i_2 decoderCounters);

    void onVideoDecoderReleased(String trackOverride);

    /**
     * release() and onReleaseCompleted() are separate members, and each must be implemented.
     */
    void release();
}
