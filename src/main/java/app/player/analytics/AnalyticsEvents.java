/*
 * Collects static callbacks whose names follow player playback, loading, decoding, DRM and device
 * events, each taking a c_2 and a c_2.a_2 before its own arguments. Every method has an empty
 * body, so calling any of them returns at once with no effect, and no state is kept. The class is
 * abstract and declares no instance members, so it serves only as a holder for these static
 * methods.
 */
package app.player.analytics;

import a9.l_2;
import a9.o_2;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.v0_2;
import com.google.android.exoplayer2.y0_2;
import com.google.android.exoplayer2.z0_2;

import app.player.analytics.c_2;

import f8.i_2;
import f8.k_2;

import h9.e_2;

import java.util.List;

import r9.g0_2;

public abstract class AnalyticsEvents {

    /**
     * Being static, none of these can be overridden; a subclass method with the same signature
     * only hides it, and a call through AnalyticsEvents still reaches this empty body.
     */
    public static void onSeekStarted(c_2 eventTime, c_2.a_2 player) {}

    /**
     * count and elapsedMs are accepted and discarded.
     */
    public static void onSeekProcessed(c_2 eventTime, c_2.a_2 player, int count, long elapsedMs) {}

    public static void onIsLoadingChanged(c_2 eventTime, c_2.a_2 player, boolean isLoading) {}

    /**
     * Same parameters as onIsLoadingChanged; both ignore isLoading.
     */
    public static void onLoadingChanged(c_2 eventTime, c_2.a_2 player, boolean isLoading) {}

    /**
     * The l_2 and o_2 arguments of the three load callbacks are never read.
     */
    public static void onLoadStarted(c_2 eventTime, c_2.a_2 player, l_2 loadEventInfo, o_2 mediaLoadData) {}

    public static void onLoadCompleted(c_2 eventTime, c_2.a_2 player, l_2 loadEventInfo, o_2 mediaLoadData) {}

    public static void onLoadCanceled(c_2 eventTime, c_2.a_2 player, l_2 loadEventInfo, o_2 mediaLoadData) {}

    public static void onIsPlayingChanged(c_2 eventTime, c_2.a_2 player, boolean isPlaying) {}

    /**
     * The int reason is not inspected, so any value is accepted.
     */
    public static void onPositionDiscontinuity(c_2 eventTime, c_2.a_2 player, y0_2 oldPosition, int reason) {}

    public static void onPlaybackParametersChanged(c_2 eventTime, c_2.a_2 player, z0_2 playbackParameters) {}

    public static void onMetadata(c_2 eventTime, c_2.a_2 player, Metadata metadata) {}

    public static void onPlayerStateChanged(c_2 eventTime, c_2.a_2 player, boolean playWhenReady, int state) {}

    /**
     * Differs from onPlaybackParametersChanged only in the parameter type, written fully qualified
     * because v1_2 is not imported.
     */
    public static void onPlaybackParametersUpdated(c_2 eventTime, c_2.a_2 player,
                                                   com.google.android.exoplayer2.v1_2 playbackParameters) {}

    public static void onPlaybackStateChanged(c_2 eventTime, c_2.a_2 player, int playbackState) {}

    public static void onPlaybackSuppressionChanged(c_2 eventTime, c_2.a_2 player, int playbackSuppressionReason) {}

    /**
     * error is neither logged nor rethrown, so a failure passed here leaves no trace.
     */
    public static void onPlayerError(c_2 eventTime, c_2.a_2 player, PlaybackException error) {}

    public static void onSessionStarted(c_2 eventTime, c_2.a_2 player) {}

    public static void onPlayWhenReadyChanged(c_2 eventTime, c_2.a_2 player, boolean playWhenReady, int reason) {}

    public static void onRepeatModeChanged(c_2 eventTime, c_2.a_2 player, int repeatMode) {}

    /**
     * output is a plain Object, so any value, null included, is accepted.
     */
    public static void onRenderedFirstFrame(c_2 eventTime, c_2.a_2 player, Object output, long renderTimeMs) {}

    public static void onTimelineChanged(c_2 eventTime, c_2.a_2 player, int reason) {}

    /**
     * These DRM key and session callbacks take only the shared pair of arguments.
     */
    public static void onDrmKeysLoaded(c_2 eventTime, c_2.a_2 player) {}

    public static void onDrmKeysRestored(c_2 eventTime, c_2.a_2 player) {}

    public static void onShuffleModeEnabledChanged(c_2 eventTime, c_2.a_2 player, boolean shuffleModeEnabled) {}

    public static void onSkipSilenceEnabledChanged(c_2 eventTime, c_2.a_2 player, boolean skipSilenceEnabled) {}

    public static void onSurfaceSizeChanged(c_2 eventTime, c_2.a_2 player, int width, int height) {}

    /**
     * The Exception is dropped, as in onAudioSinkError, onAudioSinkFailure and
     * onDrmSessionManagerError.
     */
    public static void onAudioCodecError(c_2 eventTime, c_2.a_2 player, Exception error) {}

    public static void onAudioSessionIdChanged(c_2 eventTime, c_2.a_2 player, int audioSessionId) {}

    public static void onAudioDecoderInitialized(c_2 eventTime, c_2.a_2 player, String decoderName,
                                                 long initializationDurationMs) {}

    public static void onVideoSizeUpdated(c_2 eventTime, c_2.a_2 player, g0_2 videoSize) {}

    /**
     * Takes both an initialization timestamp and a duration, where onAudioDecoderInitialized takes
     * only the duration; neither is read.
     */
    public static void onAudioDecoderInitializedDuration(c_2 eventTime, c_2.a_2 player, String decoderName,
                                                         long initializedTimestampMs,
                                                         long initializationDurationMs) {}

    /**
     * Fully qualified because g2_2 is not imported.
     */
    public static void onAudioAttributesChanged(c_2 eventTime, c_2.a_2 player,
                                                com.google.android.exoplayer2.g2_2 audioAttributes) {}

    public static void onAudioDecoderReleasedEvent(c_2 eventTime, c_2.a_2 player, String decoderName) {}

    public static void onAudioSinkError(c_2 eventTime, c_2.a_2 player, Exception error) {}

    public static void onAudioDisabled(c_2 eventTime, c_2.a_2 player, i_2 decoderCounters) {}

    public static void onVideoDecoderInitialized(c_2 eventTime, c_2.a_2 player, String decoderName,
                                                 long initializationDurationMs) {}

    public static void onAudioEnabled(c_2 eventTime, c_2.a_2 player, i_2 decoderCounters) {}

    /**
     * The video counterpart of onAudioDecoderInitializedDuration, with the same two long values
     * left unread.
     */
    public static void onVideoDecoderInitializedTime(c_2 eventTime, c_2.a_2 player, String decoderName,
                                                     long initializedTimestampMs,
                                                     long initializationDurationMs) {}

    public static void onAudioInputFormatChanged(c_2 eventTime, c_2.a_2 player, v0_2 format) {}

    public static void onVideoDecoderReleasedEvent(c_2 eventTime, c_2.a_2 player, String decoderName) {}

    public static void onAudioFormatChanged(c_2 eventTime, c_2.a_2 player, v0_2 format,
                                            k_2 decoderReuseEvaluation) {}

    public static void onVideoDisabled(c_2 eventTime, c_2.a_2 player, i_2 decoderCounters) {}

    /**
     * Takes only timeMs, unlike the listener interface's onDroppedFrames(int, long).
     */
    public static void onDroppedFrames(c_2 eventTime, c_2.a_2 player, long timeMs) {}

    public static void onVideoFrameProcessingOffset(c_2 eventTime, c_2.a_2 player, long totalProcessingOffsetUs,
                                                    int frameCount) {}

    public static void onAudioSinkFailure(c_2 eventTime, c_2.a_2 player, Exception error) {}

    public static void onVideoInputFormatChanged(c_2 eventTime, c_2.a_2 player, v0_2 format) {}

    /**
     * The buffer size, its duration and the time since the last feed are all discarded.
     */
    public static void onAudioUnderrun(c_2 eventTime, c_2.a_2 player, int bufferSize, long bufferSizeMs,
                                       long elapsedSinceLastFeedMs) {}

    public static void onVideoFormatChanged(c_2 eventTime, c_2.a_2 player, v0_2 format,
                                            k_2 decoderReuseEvaluation) {}

    /**
     * commands has a fully qualified type, as it is not imported.
     */
    public static void onAvailableCommandsChanged(c_2 eventTime, c_2.a_2 player,
                                                  com.google.android.exoplayer2.w1_2.b_2 commands) {}

    /**
     * Four size and orientation values arrive together, and none is read.
     */
    public static void onVideoSizeChangedDetailed(c_2 eventTime, c_2.a_2 player, int width, int height,
                                                  int rotationDegrees, float pixelRatio) {}

    public static void onMetadataAvailable(c_2 eventTime, c_2.a_2 player, e_2 metadata) {}

    public static void onVolumeChanged(c_2 eventTime, c_2.a_2 player, float volume) {}

    /**
     * cues is a raw List, so any List is accepted.
     */
    public static void onCues(c_2 eventTime, c_2.a_2 player, List cues) {}

    /**
     * trackType is a plain int and is not checked against any range here.
     */
    public static void onDecoderEnabled(c_2 eventTime, c_2.a_2 player, int trackType, i_2 decoderCounters) {}

    public static void onDecoderDisabled(c_2 eventTime, c_2.a_2 player, int trackType, i_2 decoderCounters) {}

    public static void onDecoderInitialized(c_2 eventTime, c_2.a_2 player, int trackType, String decoderName,
                                            long initializationDurationMs) {}

    public static void onDecoderInputFormatChanged(c_2 eventTime, c_2.a_2 player, int trackType, v0_2 format) {}

    public static void onDeviceInfoChanged(c_2 eventTime, c_2.a_2 player, j_2 deviceInfo) {}

    /**
     * volume and muted are independent; no combination is validated.
     */
    public static void onDeviceVolumeChanged(c_2 eventTime, c_2.a_2 player, int volume, boolean muted) {}

    public static void onDrmSessionAcquired(c_2 eventTime, c_2.a_2 player) {}

    public static void onDrmKeysRemoved(c_2 eventTime, c_2.a_2 player) {}

    public static void onDrmSessionReleased(c_2 eventTime, c_2.a_2 player) {}

    public static void onMediaPeriodCreated(c_2 eventTime, c_2.a_2 player) {}

    /**
     * As with the other int reason values, nothing here constrains it.
     */
    public static void onMediaItemTransition(c_2 eventTime, c_2.a_2 player, int reason) {}

    public static void onDrmSessionManagerError(c_2 eventTime, c_2.a_2 player, Exception error) {}
}
