/*
 * Profile screen callbacks the presenter drives; the int positions name pager pages, and message
 * ids are string resources.
 */
package profile.view;

import base.BaseView;

import profile.ProfilePresenter;

/**
 * What the profile presenter calls back on the profile screen.
 */
public interface ProfileView extends BaseView<ProfilePresenter> {

	void showToast(int message);

	/** Asks for the micro-payment offers of the user's network country. */
	void loadMicroPayments();

	/** Offers the micro-payment (or, with none loaded, the membership screen). */
	void showMicroPaymentDialog();

	/**
	 * Sent only after a successful block of the profile at position.
	 */
	void onBlocked(int position);

	/**
	 * winkState is the status the server returned for the wink.
	 */
	void onWinkResult(int position, int winkState);

	void onReportResult(boolean sendSuccess);

	/** The profile at position changed on the server: reload it. */
	void onMessageSent(String userId, int position);
}
