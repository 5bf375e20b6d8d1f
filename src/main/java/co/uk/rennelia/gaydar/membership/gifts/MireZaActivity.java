/*
 * Plays a gift promotion video sequence, asks the presenter to activate the gift, and then shows
 * the returned gift schedule and texts. The launch extras decide the path. With a present clip,
 * that clip stops at its first ready frame so the viewer can pick sound or muted, and then it
 * hands over to the activation clip. Without a present clip, only the activation clip plays. The
 * videoFinished and giftActivated flags, shared by both player listeners and the click handlers,
 * keep the activation request and text reveal from repeating. Lifecycle callbacks pause and resume
 * the one shared ExoPlayer, and onDestroy releases it and clears the binding.
 */
package co.uk.rennelia.gaydar.membership.gifts;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.http.ApiClientFactory;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.GiftSchedule;
import co.uk.rennelia.gaydar.models.GiftTexts;
import co.uk.rennelia.gaydar.utils.Utils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.Util;

import app.databinding.MireZaBinding;

import java.util.List;

import logging.AppLog;

import app.mireza.MireZaPresenter;
import app.mireza.MireZaPresenterImpl;
import app.mireza.MireZaView;

import co.uk.rennelia.gaydar.utils.ResourceUtils;

public class MireZaActivity extends AppCompatActivity implements MireZaView {

    @androidx.annotation.Nullable
    private MireZaBinding binding;
    @androidx.annotation.Nullable
    private MireZaPresenter presenter;
    @androidx.annotation.Nullable
    private ExoPlayer player;

    /**
     * These two flags gate the READY handlers in both player listeners. videoFinished also decides
     * whether onVideoFinished swaps in the activation clip or schedules the screen to close.
     */
    private boolean videoFinished = false;
    private boolean giftActivated = false;
    private int featureId = -1;
    /**
     * Holds the new player's own volume, read before it is forced to 0, so unmuting restores that
     * level rather than a fixed value.
     */
    private float savedVolume = 0;
    /**
     * Kept in step with the mute icon; every method that changes the player volume also sets this
     * flag and the icon.
     */
    private boolean muted = true;

    @androidx.annotation.Nullable
    private String presentVideoUrl = "";
    @androidx.annotation.Nullable
    private String activateVideoUrl = "";

    @androidx.annotation.Nullable
    private String visitButtonText = "";
    @androidx.annotation.Nullable
    private String visitButtonAddress = "";

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MireZaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Utils.setImmersiveWindow(getWindow());

        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            // -1 marks a missing id; showMireZa then accepts only replies carrying -1.
            featureId = launchIntent.getIntExtra("GIFT_FEATURE_ID", -1);

            presentVideoUrl = resolveVideoUrl(launchIntent.getStringExtra("GIFT_PRESENT_VIDEO"));
            activateVideoUrl = resolveVideoUrl(launchIntent.getStringExtra("GIFT_ACTIVATE_VIDEO"));

            visitButtonText = launchIntent.getStringExtra("PROMO_VISIT_BUTTON_TEXT");
            visitButtonAddress = launchIntent.getStringExtra("PROMO_VISIT_BUTTON_ADDRESS");

            if (Utils.isNullOrEmpty(presentVideoUrl) && Utils.isNullOrEmpty(activateVideoUrl)) {
                finish();
                return;
            }

            // Runs after setContentView because setupPlayers attaches listeners to views in the
            // binding.
            setupPlayers(presentVideoUrl, activateVideoUrl);
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.log("onStop");

        // On API 24 and above the view is paused here; on 23 and below it is paused in onPause.
        // The player itself is paused in both callbacks.
        if (Util.SDK_INT > 23) {
            binding.giftVideoView.onPause();
        }
        pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 23 and below the player view is paused/resumed together with the activity
        if ((Util.SDK_INT <= 23)) {
            // If releasePlayer has left player null, the old-API path builds a new one from the
            // stored URLs before resuming the view.
            if (player == null) {
                setupPlayers(presentVideoUrl, activateVideoUrl);
            }
            binding.giftVideoView.onResume();
        }
        restorePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.log("onPause");

        if (Util.SDK_INT <= 23) {
            binding.giftVideoView.onPause();
        }

        pausePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.log("onDestroy");

        binding.giftVideoView.onPause();
        releasePlayer();

        if (presenter != null) {
            presenter.dispose();
        }
        // Once binding is null, the delayed runnables that test binding != null skip their UI work
        // after destruction.
        binding = null;
        presenter = null;
        featureId = -1;

        presentVideoUrl = null;
        activateVideoUrl = null;
    }

    @Override
    public void setPresenter(@androidx.annotation.Nullable MireZaPresenter presenter) {
        this.presenter = presenter;
    }

    public boolean isActivityAlive() {
        return !(isFinishing() || isDestroyed());
    }

    /**
     * Prefixes a relative path with the API base URL, e.g. "v/a.mp4" becomes baseUrl + "v/a.mp4".
     * A null or empty path gives "", which later makes setupPlayers choose a branch.
     */
    public String resolveVideoUrl(String videoPath) {
        if (!Utils.isNullOrEmpty(videoPath)) {
            return ApiClientFactory.baseUrl + videoPath;
        } else {
            return "";
        }
    }

    /**
     * Builds a fresh player for the activation clip alone, with no sound choice. The first READY
     * state triggers activation and the text reveal.
     */
    public void playVideo(DataSource.Factory dataSourceFactory, String activateVideo) {

        ProgressiveMediaSource activateVideoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(activateVideo)));

        player = new ExoPlayer.Builder(this).build();

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                AppLog.log("onPlayerStateChanged: %s", playbackState);
                // Runs only on the first READY: setting videoFinished stops a later READY (after
                // buffering, for example) from requesting activation again or rescheduling the
                // reveal. showMireZa setting giftActivated first also blocks it.
                if ((playbackState == Player.STATE_READY) && (!videoFinished) && (!giftActivated)) {
                    getPresenter().activateMireZa(featureId);
                    videoFinished = true;

                    binding.giftTextsLayout.setVisibility(View.VISIBLE);

                    // The continue state appears 3000 ms after the texts, and only if the activity
                    // has not been destroyed in the meantime.
                    binding.giftTextsLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (binding != null) {
                                showGiftContinueState();
                            }
                        }
                    }, 3000);
                }
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
                // Every time play-when-ready turns on, play() is also called on the current
                // player.
                if (playWhenReady && (player != null)) {
                    player.play();
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                AppLog.log("onLoadingChanged: %s", isLoading);
            }

            // Uses the same label rule as showContinueButton, and additionally reveals the heart
            // and cupid icons.
            private void showGiftContinueState() {
                if (Utils.isNullOrEmpty(visitButtonText) || Utils.isNullOrEmpty(visitButtonAddress)) {
                    binding.giftContinueButton.setText(R.string.action_continue);
                } else {
                    binding.giftContinueButton.setText(visitButtonText);
                }

                binding.heartIcon.setVisibility(View.VISIBLE);
                binding.cupidIcon.setVisibility(View.VISIBLE);
                binding.giftContinueButton.setVisibility(View.VISIBLE);

                binding.giftDescriptionText.setVisibility(View.VISIBLE);
            }
        });

        // Playback starts muted; savedVolume keeps the original level for a later unmute.
        player.setPlayWhenReady(true);
        savedVolume = player.getVolume();
        player.setVolume(0);
        binding.muteUnmuteIcon.setImageResource(R.drawable.ic_volume_off);
        muted = true;

        binding.giftVideoView.setPlayer(player);
        player.setMediaSource(activateVideoSource);
        player.prepare();

        // There is no present clip to skip in this path, so the skip link stays hidden.
        binding.skipVideoText.setVisibility(View.GONE);
    }

    private void onVolumeToggleClick(View view) {
        toggleMute();
    }

    /**
     * A visit label with an address opens that address. Without a label, or without an address,
     * nothing is opened. In every case the player is released and the screen closes.
     */
    private void onContinueClick(View view) {
        if (!Utils.isNullOrEmpty(visitButtonText)) {
            binding.giftContinueButton.setText(visitButtonText);

            if (!Utils.isNullOrEmpty(visitButtonAddress)) {
                openUrl(visitButtonAddress);
            }
        }
        releasePlayer();
        finish();
    }

    /**
     * Does nothing while no player exists; the volume, the flag and the icon always change
     * together.
     */
    public void toggleMute() {
        if (player != null) {
            if (muted) {
                muted = false;
                player.setVolume(savedVolume);
                binding.muteUnmuteIcon.setImageResource(R.drawable.ic_volume_on);
            } else {
                muted = true;
                player.setVolume(0);
                binding.muteUnmuteIcon.setImageResource(R.drawable.ic_volume_off);
            }
        }
    }

    /**
     * Unlike toggleMute, sets an explicit state; repeating the same value just reapplies it.
     */
    public void setMuted(boolean isMuted) {
        if (player != null) {
            if (isMuted) {
                muted = true;
                player.setVolume(0);
                binding.muteUnmuteIcon.setImageResource(R.drawable.ic_volume_off);
            } else {
                muted = false;
                player.setVolume(savedVolume);
                binding.muteUnmuteIcon.setImageResource(R.drawable.ic_volume_on);
            }
        }
    }

    public void setupPlayers(String presentVideo, String activateVideo) {
        DataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);

        AppLog.log("onCreate: %s", getString(R.string.app_name));

        // onCreate has already closed the screen when both URLs are empty, so in practice a
        // non-empty present URL takes the controls path and an activation-only URL plays directly.
        if (!Utils.isNullOrEmpty(presentVideo) || Utils.isNullOrEmpty(activateVideo)) {
            setupPlayerWithControls(dataSourceFactory, presentVideo, activateVideo);
        } else {
            playVideo(dataSourceFactory, activateVideo);
        }

        binding.muteUnmuteIcon.setOnClickListener(this::onVolumeToggleClick);

        binding.giftVideoView.setVisibility(View.VISIBLE);

        binding.giftContinueButton.setOnClickListener(this::onContinueClick);
    }

    /**
     * Reveals the sound-or-muted choice; each button hides the choice and restarts playback after
     * 500 ms.
     */
    public void showControls() {
        binding.mutedUnmutedLayout.setVisibility(View.VISIBLE);

        binding.playWithSoundButton.setOnClickListener(this::onUnmuteClick);
        binding.playMutedButton.setOnClickListener(this::onMuteClick);
    }

    /**
     * The 500 ms delay lets the choice layout hide before play-when-ready is set again by
     * restartPlayer.
     */
    private void onUnmuteClick(View view) {
        setMuted(false);
        binding.mutedUnmutedLayout.setVisibility(View.GONE);

        binding.playWithSoundButton.postDelayed(this::restartPlayer, 500);
    }

    private void onMuteClick(View view) {
        setMuted(true);
        binding.mutedUnmutedLayout.setVisibility(View.GONE);

        binding.playMutedButton.postDelayed(this::restartPlayer, 500);
    }

    /**
     * Opens the address with ACTION_VIEW only while the activity is not finishing or destroyed.
     * Any exception, such as no app handling the URI, is printed and otherwise ignored.
     */
    public void openUrl(String address) {
        if (isActivityAlive()) {

            try {
                if (!Utils.isNullOrEmpty(address)) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(address));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulls the field after release, so every player-dependent method becomes a no-op until a new
     * player is built.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * On API 23 and below the view is resumed first, matching the view pause done in onPause.
     */
    public void restartPlayer() {
        if (Util.SDK_INT <= 23) {
            binding.giftVideoView.onResume();
        }
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    /**
     * Called from every onResume, so a sound choice made earlier is dropped: the player is muted
     * again and set to play.
     */
    public void restorePlayer() {
        if (player != null) {
            binding.muteUnmuteIcon.setImageResource(R.drawable.ic_volume_off);
            muted = true;

            player.setVolume(0);
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    /**
     * Plays the present clip first. Its first READY pauses playback, shows the sound choice and
     * requests activation. When the clip ends, or a skip link is tapped, onVideoFinished swaps in
     * the activation clip on the same player.
     */
    public void setupPlayerWithControls(DataSource.Factory dataSourceFactory, String presentVideo, String activateVideo) {
        ProgressiveMediaSource presentVideoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(presentVideo)));

        player = new ExoPlayer.Builder(this).build();

        player.addListener(new Player.Listener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                Player.Listener.super.onLoadingChanged(isLoading);
                AppLog.log("onLoadingChanged: %s", isLoading);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                AppLog.log("onPlayerStateChanged: %s", playbackState);

                // Trace: the present clip ends with videoFinished false, so the activation clip is
                // loaded. When that clip ends, videoFinished is true, so the screen closes 5000 ms
                // later.
                if (playbackState == Player.STATE_ENDED) {
                    onVideoFinished(dataSourceFactory, activateVideo);
                }

                // This fires on every READY while both flags are false, so it can repeat until
                // showMireZa sets giftActivated or onVideoFinished sets videoFinished. It
                // pauses through the activity's own onPause so the video holds on its first frame
                // while the sound choice is shown.
                if ((playbackState == Player.STATE_READY) && (!videoFinished) && (!giftActivated)) {
                    onPause();
                    showControls();
                    getPresenter().activateMireZa(featureId);
                }
            }
        });

        player.setPlayWhenReady(true);
        savedVolume = player.getVolume();
        player.setVolume(0);
        binding.muteUnmuteIcon.setImageResource(R.drawable.ic_volume_off);
        muted = true;

        binding.giftVideoView.setPlayer(player);
        player.setMediaSource(presentVideoSource);
        player.prepare();

        binding.skipVideoText.setVisibility(View.VISIBLE);

        // Both links switch to the activation clip; only the alternate link also hides the sound
        // choice and resumes playback afterwards.
        binding.skipVideoText.setOnClickListener((view) -> onActivateClick(dataSourceFactory, activateVideo, view));
        binding.altSkipVideoText.setOnClickListener((view) -> onSkipClick(dataSourceFactory, activateVideo, view));
    }

    private void onActivateClick(DataSource.Factory dataSourceFactory, String activateVideo, View view) {
        onVideoFinished(dataSourceFactory, activateVideo);
    }

    /**
     * Playback was paused at the first READY, so after 2000 ms resumePlayback plays the new clip
     * or prepares it again.
     */
    private void onSkipClick(DataSource.Factory dataSourceFactory, String activateVideo, View view) {
        binding.mutedUnmutedLayout.setVisibility(View.GONE);
        onVideoFinished(dataSourceFactory, activateVideo);
        final MireZaActivity listener = this;
        binding.altSkipVideoText.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.resumePlayback();
            }
        }, 2000);
    }

    /**
     * The first call marks the video finished and either closes the screen or loads the activation
     * clip. Any later call only schedules closeAfterDelay 5000 ms on.
     */
    public void onVideoFinished(DataSource.Factory dataSourceFactory, String activateVideo) {
        if (videoFinished) {
            final MireZaActivity listener = this;
            binding.skipVideoText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.closeAfterDelay();
                }
            }, 5000);
        } else {
            videoFinished = true;

            // When the app reports that upgrades can be hidden, the activation clip is never shown
            // and the screen closes at once.
            if (GaydarApp.getInstance().canHideUpgrades()) {
                releasePlayer();
                finish();
            } else {
                if (player != null) {
                    ProgressiveMediaSource activateVideoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(Uri.parse(activateVideo)));

                    player.setMediaSource(activateVideoSource);
                    player.prepare();

                    binding.skipVideoText.setVisibility(View.GONE);
                    binding.giftTextsLayout.setVisibility(View.VISIBLE);

                    final MireZaActivity listener = this;
                    // The continue button and description follow the texts after 3700 ms, skipped
                    // if the binding has been cleared.
                    binding.giftTextsLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (binding != null) {
                                listener.showContinueButton();
                            }
                        }
                    }, 3700);
                }
            }
        }
    }

    private void closeAfterDelay() {
        releasePlayer();
        finish();
    }

    /**
     * Falls back to the default continue label unless both the visit text and the address are set.
     */
    private void showContinueButton() {
        if (Utils.isNullOrEmpty(visitButtonText) || Utils.isNullOrEmpty(visitButtonAddress)) {
            binding.giftContinueButton.setText(R.string.action_continue);
        } else {
            binding.giftContinueButton.setText(visitButtonText);
        }

        binding.giftContinueButton.setVisibility(View.VISIBLE);
        binding.giftDescriptionText.setVisibility(View.VISIBLE);
    }

    /**
     * Plays straight away if the player is READY; otherwise prepare() is called again so that
     * loading continues.
     */
    private void resumePlayback() {
        if (player != null) {
            if (player.getPlaybackState() == Player.STATE_READY) {
                player.play();
            } else {
                player.prepare();
            }
        }
    }

    /**
     * Null entries are skipped but still use up their position, so each schedule keeps styling the
     * slot that matches its list index.
     */
    public void applyGiftSchedules(List<GiftSchedule> successList) {
        if (!Utils.isNullOrEmpty(successList)) {
            for (int giftIndex = 0; giftIndex < successList.size(); giftIndex++) {
                if (successList.get(giftIndex) != null) {
                    setGiftStatus(giftIndex, successList.get(giftIndex).getStatus());
                }
            }
        }
    }

    /**
     * Maps list positions 0 to 6 onto the seven gift views; other indexes are ignored. E.g. index
     * 2 styles gift3Icon and gift3Text as day 3.
     */
    public void setGiftStatus(int giftIndex, int giftStatus) {
        switch (giftIndex) {
            case 0 -> {
                styleGiftItem(binding.gift1Icon, binding.gift1Text, giftStatus, giftIndex + 1);
            }

            case 1 -> {
                styleGiftItem(binding.gift2Icon, binding.gift2Text, giftStatus, giftIndex + 1);
            }

            case 2 -> {
                styleGiftItem(binding.gift3Icon, binding.gift3Text, giftStatus, giftIndex + 1);
            }

            case 3 -> {
                styleGiftItem(binding.gift4Icon, binding.gift4Text, giftStatus, giftIndex + 1);
            }

            case 4 -> {
                styleGiftItem(binding.gift5Icon, binding.gift5Text, giftStatus, giftIndex + 1);
            }

            case 5 -> {
                styleGiftItem(binding.gift6Icon, binding.gift6Text, giftStatus, giftIndex + 1);
            }

            case 6 -> {
                styleGiftItem(binding.gift7Icon, binding.gift7Text, giftStatus, giftIndex + 1);
            }
        }
    }

    public void styleGiftItem(ImageView giftIcon, TextView giftText, int giftStatus, int rewardDay) {
        try {
            // status 0 is shown as expired, status 1 as highlighted
            if (giftStatus == 0) {

                giftIcon.setColorFilter(ResourceUtils.getColor(this, R.color.gift_expired), PorterDuff.Mode.SRC_IN);
                giftText.setTextColor(ResourceUtils.getColor(this, R.color.gift_expired));

            } else if (giftStatus == 1) {

                giftIcon.setColorFilter(ResourceUtils.getColor(this, R.color.gift_highlight), PorterDuff.Mode.SRC_IN);
                giftText.setTextColor(ResourceUtils.getColor(this, R.color.gift_highlight));

            } else {

                giftIcon.setColorFilter(ResourceUtils.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
                giftText.setTextColor(ResourceUtils.getColor(this, R.color.white));
            }

            // Slot 5 keeps whatever text its layout defines; every other slot gets the formatted
            // day label.
            if (rewardDay != 5) {
                giftText.setText(getString(R.string.gift_day, rewardDay));
            }

            giftIcon.setVisibility(View.VISIBLE);
            giftText.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the presenter on first use, so the READY handlers can request activation even if
     * setPresenter was never called.
     */
    public MireZaPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MireZaPresenterImpl(this);
        }
        return presenter;
    }

    @Override
    public void showMireZa(List<GiftSchedule> successList, GiftTexts promoDetails, int featureId) {
        // Replies with no promo details, or for a different feature id, are ignored. An accepted
        // reply sets giftActivated, which stops the READY handlers from asking again.
        if ((promoDetails != null) && (featureId == this.featureId)) {
            AppLog.log("onGiftActivated: %s - %s", featureId, promoDetails.getDescription());

            giftActivated = true;
            applyGiftSchedules(successList);

            binding.giftTitleText.setText(promoDetails.getTitle());
            binding.giftSubtitleText.setText(promoDetails.getSubtitle());
            binding.giftDescriptionText.setText(promoDetails.getDescription());
        }
    }
}
