package co.uk.rennelia.gaydar.services.media;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PersistableBundle;

import logging.AppLog;

import androidx.work.Configuration;

import co.uk.rennelia.gaydar.GaydarApp;

import app.notifications.NotificationHelper;

import events.LocationStream;

/**
 * Records an approved hidden media item as an unread chat message. It then either posts an event
 * to the visible chat or shows a notification.
 */
public class HiddenMediaJobService extends JobService {

	public HiddenMediaJobService() {
		new Configuration.Builder().setJobSchedulerJobIdRange(0, 1000);
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		final PersistableBundle extras = params.getExtras();
		final String userId = extras.getString("userId");
		final String userName = extras.getString("userName");
		final String mediaId = extras.getString("mediaId");
		final String mainMediaId = extras.getString("mainMediaId");
		// This is -1 when "mediaPos" is absent.
		final int mediaPos = extras.getInt("mediaPos", -1);
		// The work runs on the storage executor, off the main thread that job callbacks use.
		GaydarApp.getStorage().execute(() -> {
			addUserApprovedHiddenMedia(userId, mediaId, mediaPos, userName, mainMediaId, params);
		});

		return false;
	}

	private void addUserApprovedHiddenMedia(final String userId, final String mediaId, final int mediaPos,
			final String userName, final String mainMediaId, JobParameters params) {
		AppLog.debug("onStartJob.addUserApprovedHiddenMedia.isOnForeground: %s", GaydarApp.getChatVisible());
		GaydarApp.addUnreadChatMessage(userId, mediaId);

		// When the chat is visible, the event bus delivers the item to it. Otherwise a
		// notification is shown instead.
		if (GaydarApp.getChatVisible()) {
			GaydarApp.getEventBus().post(new LocationStream.HiddenMediaEvent(mediaPos, userId, userName, mediaId, mainMediaId));
		} else {
			NotificationHelper.showHiddenImageNotification(getApplicationContext(), mediaPos, userId, userName, mediaId, mainMediaId);
		}

		// Passing false means the job is not rescheduled.
		jobFinished(params, false);
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
