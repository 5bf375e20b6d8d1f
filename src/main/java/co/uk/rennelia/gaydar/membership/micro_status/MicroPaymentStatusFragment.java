/*
 * Shows one row for each active micropurchase, choosing the row by product type and filling its
 * title, description and expiry text. onCreateView inflates and binds the layout, then walks the
 * static getActiveMicropurchases list once. formatRelativeTime turns an expiry date into a
 * distance from now in days, hours or minutes, and getExpiryText picks a string resource for that
 * unit and count. A presenter, either created lazily or supplied through setPresenter, is started
 * in onResume and stopped in onStop.
 */
package co.uk.rennelia.gaydar.membership.micro_status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.models.ActiveCalbedex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MicroPaymentStatusFragment extends Fragment implements MicroPaymentStatusView {
	@BindView(R.id.rl_micro_favs) protected RelativeLayout rl_micro_favs;
	@BindView(R.id.iv_micro_favs) protected ImageView iv_micro_favs;
	@BindView(R.id.tv_title_micro_favs) protected TextView tv_title_micro_favs;
	@BindView(R.id.tv_desc_micro_favs) protected TextView tv_desc_micro_favs;
	@BindView(R.id.tv_expire_micro_favs) protected TextView tv_expire_micro_favs;
	@BindView(R.id.rl_micro_read) protected RelativeLayout rl_micro_read;
	@BindView(R.id.iv_micro_readreceipts) protected ImageView iv_micro_readreceipts;
	@BindView(R.id.tv_title_micro_read) protected TextView tv_title_micro_read;
	@BindView(R.id.tv_desc_micro_read) protected TextView tv_desc_micro_read;
	@BindView(R.id.tv_expire_micro_read) protected TextView tv_expire_micro_read;
	@BindView(R.id.rl_micro_hidden) protected RelativeLayout rl_micro_hidden;
	@BindView(R.id.iv_micro_hidden_images) protected ImageView iv_micro_hidden_images;
	@BindView(R.id.tv_title_micro_hidden) protected TextView tv_title_micro_hidden;
	@BindView(R.id.tv_desc_micro_hidden) protected TextView tv_desc_micro_hidden;
	@BindView(R.id.tv_expire_micro_hidden) protected TextView tv_expire_micro_hidden;
	@BindView(R.id.rl_micro_grid) protected RelativeLayout rl_micro_grid;
	@BindView(R.id.iv_micro_grid) protected ImageView iv_micro_grid;
	@BindView(R.id.tv_title_micro_grid) protected TextView tv_title_micro_grid;
	@BindView(R.id.tv_desc_micro_grid) protected TextView tv_desc_micro_grid;
	@BindView(R.id.tv_expire_micro_grid) protected TextView tv_expire_micro_grid;
	@BindView(R.id.rl_micro_views) protected RelativeLayout rl_micro_views;
	@BindView(R.id.iv_micro_views) protected ImageView iv_micro_views;
	@BindView(R.id.tv_title_micro_views) protected TextView tv_title_micro_views;
	@BindView(R.id.tv_desc_micro_views) protected TextView tv_desc_micro_views;
	@BindView(R.id.tv_expire_micro_views) protected TextView tv_expire_micro_views;

	private MicroPaymentStatusPresenter presenter;

	public static MicroPaymentStatusFragment newInstance() {
		return new MicroPaymentStatusFragment();
	}

	/**
	 * True only while the fragment is added and not detached, and its activity exists and is
	 * neither finishing nor destroyed. showMicropurchases checks it first so that it does not fill
	 * rows for a fragment that is going away.
	 */
	public boolean isFragmentActive() {
		return getActivity() != null && ! getActivity().isFinishing() && ! getActivity().isDestroyed() && ! isDetached() && isAdded();
	}

	// isDays: the span is under a day (hours or minutes); hasHours: the span is under an hour (minutes)
	public String getExpiryText(long diff, boolean isDays, boolean hasHours) {
		String text;
		// formatRelativeTime sends only three combinations: isDays alone for hours, both flags for
		// minutes, and neither for days. A count of exactly 1 takes its own resource within each
		// unit.
		if (isDays || hasHours) {
			text = isDays && ! hasHours ?
					diff == 1 ? getString(2131886616, 1) : getString(2131886617, diff) :
					diff == 1 ? getString(2131886618, 1) : getString(2131886619, diff);
		} else {
			// In days, 30 and 31 share one resource and 7 has another, and both of these are given
			// 1 rather than diff. Any other count, such as 12, goes to the last resource with that
			// count.
			text = diff == 30 || diff == 31 ? getString(2131886620, 1) :
					diff == 7 ? getString(2131886621, 1) :
							diff == 1 ? getString(2131886614, 1) :
									getString(2131886615, diff);
		}
		return text;
	}

	public MicroPaymentStatusPresenter getPresenter() {
		// Created on first use, so getPresenter never returns null. setPresenter can replace it at
		// any time.
		if (presenter == null) {
			presenter = new MicroPaymentStatusPresenterImpl(this);
		}
		return presenter;
	}

	public String formatRelativeTime(String date) {
		String relativeTime = "";
		try {
			// The text is parsed in the default zone and printed again without the T, which keeps
			// the same wall-clock fields. Parsing that in UTC below reads those fields as UTC, so
			// a 10:00 in the input becomes 10:00 UTC.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(format.parse(date));

			// The timestamp is read as UTC
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format2.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date dateConverted = format2.parse(formattedDate);

			SimpleDateFormat format3 = new SimpleDateFormat("dd-M-yyyy HH:mm:ss", Locale.getDefault());
			format3.setTimeZone(TimeZone.getDefault());
			Date finalDate = format3.parse(format3.format(dateConverted));

			Date currentDate = new Date();
			// Math.abs means an expiry in the past and one in the future at the same distance give
			// the same text.
			long diff = Math.abs(finalDate.getTime() - currentDate.getTime());
			// TimeUnit.convert truncates, so each unit falls through to the next smaller one. For
			// example, 23 hours 59 minutes gives 0 days and then 23 hours, and 45 minutes ends at
			// 45 with hasHours set.
			long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
			boolean isDays = true;
			boolean hasHours = false;
			if (diffDays < 1) {
				diffDays = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
				if (diffDays < 1) {
					diffDays = TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
					hasHours = true;
				}
			} else {
				isDays = false;
			}
			relativeTime = getExpiryText(diffDays, isDays, hasHours);
		} catch (Exception e) {
			// Any failure, such as text that does not match the pattern, is printed, and the
			// result stays the empty string.
			e.printStackTrace();
		}
		return relativeTime;
	}

	public String getDaysRemainingText(int days) {
		return getString(2131886627, days);
	}

	public void showMicropurchases() {
		if (isFragmentActive()) {
			List<ActiveCalbedex> micropurchases = GaydarApp.getActiveMicropurchases();
			// A null list shows nothing. Rows are only ever made visible here and are never
			// hidden.
			if (micropurchases != null) {
				for (ActiveCalbedex calbedex : micropurchases) {
					showCalbedex(calbedex);
				}
			}
		}
	}

	public void showCalbedex(ActiveCalbedex calbedex) {
		if (calbedex == null) return;
		// Types 17, 31, 24, 25 and 30 fill the grid, hidden, favs, views and read rows, and any
		// other type is ignored. When two entries share a type, the later one overwrites the row.
		switch (calbedex.getProductType()) {
			case 17:
				rl_micro_grid.setVisibility(View.VISIBLE);
				tv_title_micro_grid.setText(calbedex.getTitle());
				tv_desc_micro_grid.setText(calbedex.getDescription());
				tv_expire_micro_grid.setText(formatRelativeTime(calbedex.getExpiryDate()));
				break;
			case 31:
				rl_micro_hidden.setVisibility(View.VISIBLE);
				tv_title_micro_hidden.setText(calbedex.getTitle());
				tv_desc_micro_hidden.setText(calbedex.getDescription());
				// A non-zero days count wins over the expiry date, so 5 gives the days-remaining
				// text for 5, and only 0 falls back to formatRelativeTime.
				if (calbedex.getDaysRemaining() != 0) {
					tv_expire_micro_hidden.setText(getDaysRemainingText(calbedex.getDaysRemaining()));
				} else {
					tv_expire_micro_hidden.setText(formatRelativeTime(calbedex.getExpiryDate()));
				}
				break;
			case 24:
				rl_micro_favs.setVisibility(View.VISIBLE);
				tv_title_micro_favs.setText(calbedex.getTitle());
				tv_desc_micro_favs.setText(calbedex.getDescription());
				tv_expire_micro_favs.setText(formatRelativeTime(calbedex.getExpiryDate()));
				break;
			case 25:
				rl_micro_views.setVisibility(View.VISIBLE);
				tv_title_micro_views.setText(calbedex.getTitle());
				tv_desc_micro_views.setText(calbedex.getDescription());
				tv_expire_micro_views.setText(formatRelativeTime(calbedex.getExpiryDate()));
				break;
			case 30:
				rl_micro_read.setVisibility(View.VISIBLE);
				tv_title_micro_read.setText(calbedex.getTitle());
				tv_desc_micro_read.setText(calbedex.getDescription());
				tv_expire_micro_read.setText(formatRelativeTime(calbedex.getExpiryDate()));
				break;
		}
	}

	@Override
	public void setPresenter(MicroPaymentStatusPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view must be bound before showMicropurchases runs, because showCalbedex writes to
		// the bound fields. attachToRoot is false because the fragment manager adds the returned
		// view itself.
		View view = inflater.inflate(2131558518, container, false);
		ButterKnife.bind(this, view);
		showMicropurchases();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If setPresenter has not supplied a presenter, the first resume creates one, and onStop
		// stops that same instance.
		getPresenter().start();
	}

	@Override
	public void onStop() {
		super.onStop();
		getPresenter().stop();
	}
}
