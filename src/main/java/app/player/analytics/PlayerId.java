package app.player.analytics;

import android.media.metrics.LogSessionId;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.Assertions;

/**
 * The identifier of a player, backed by a {@link LogSessionId} from API 31 on.
 */
public final class PlayerId {

    /**
     * The default value for a player identifier.
     */
    public static final PlayerId DEFAULT =
            Util.SDK_INT < 31 ? new PlayerId() : new PlayerId(SessionIdHolder.NONE);

    /**
     * Null only for identifiers built by the no-argument constructor. DEFAULT uses that
     * constructor only when the level check is below 31.
     */
    private final SessionIdHolder sessionIdHolder;

    /**
     * Creates an identifier without a session id; only allowed below API 31.
     */
    public PlayerId() {
        // The cast picks the private constructor; a bare null would match both one-argument
        // constructors.
        this((SessionIdHolder) null);
        Assertions.checkState(Util.SDK_INT < 31);
    }

    /**
     * Creates the identifier.
     *
     * @param logSessionId The {@link LogSessionId}.
     */
    public PlayerId(LogSessionId logSessionId) {
        this(new SessionIdHolder(logSessionId));
    }

    private PlayerId(SessionIdHolder sessionIdHolder) {
        this.sessionIdHolder = sessionIdHolder;
    }

    public LogSessionId getSessionId() {
        // For an identifier built with the no-argument constructor the holder is null, so what
        // this returns depends on how Assertions.checkNotNull handles null.
        return ((SessionIdHolder) Assertions.checkNotNull(sessionIdHolder)).sessionId;
    }

    /**
     * Holds a session identifier. See {@link LogSessionId}.
     */
    private static final class SessionIdHolder {

        /**
         * A holder for an empty session ID.
         */
        public static final SessionIdHolder NONE =
                new SessionIdHolder(LogSessionId.LOG_SESSION_ID_NONE);

        public final LogSessionId sessionId;

        public SessionIdHolder(LogSessionId sessionId) {
            this.sessionId = sessionId;
        }
    }
}
