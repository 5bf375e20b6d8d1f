/*
 * Shows one image full screen, taking imagePath, imageThumbPath and isFile from the launching
 * intent. onCreate schedules a delayed progress indicator and loads the image into photoView, and
 * the load listeners clear showProgress so the indicator appears only if loading outlasts 300 ms.
 * Local files load with automatic disk caching and no thumbnail; other paths also load a thumbnail
 * from imageThumbPath and use full disk caching. onResume switches to a full-screen layout and
 * paints both system bars with the black value, and onStop restores primary_dark to them.
 */
package co.uk.rennelia.gaydar.utils.views;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.databinding.FullScreenImageBinding;
import co.uk.rennelia.gaydar.media_helpers.ImageLoader;
import co.uk.rennelia.gaydar.utils.ResourceUtils;

import co.uk.rennelia.gaydar.R;
import co.uk.rennelia.gaydar.utils.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageViewFullScreen extends AppCompatActivity {
	private FullScreenImageBinding binding;
	private String imagePath;
	private String imageThumbPath;
	private boolean isFile;
	private boolean showProgress = true;
	private int originalUiVisibility = 0;

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation behaves like the back button, which closes the screen.
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = FullScreenImageBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		Utils.configureWindow(getWindow());

		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();

		imageThumbPath = getIntent().getStringExtra("imageThumbPath");
		imagePath = getIntent().getStringExtra("imagePath");
		isFile = getIntent().getBooleanExtra("isFile", false);

		// The indicator shows only if no load callback has cleared showProgress within 300 ms, so
		// fast loads never flash it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(showProgress) {
					binding.loadingProgress.setVisibility(View.VISIBLE);
				}
			}
		}, 300);

		if (isFile) {
			ImageLoader.with(this)
					.load(imagePath)
					.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
					.error(R.drawable.ic_image_error)
					.listener(new RequestListener() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
							showProgress = false;
							binding.loadingProgress.setVisibility(View.GONE);
							// Returning false lets the library go on to show the error drawable.
							return false;
						}

						public boolean hideProgress(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
							showProgress = false;
							binding.loadingProgress.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Object r, Object m, Target t, DataSource d, boolean i) {
							// The untyped callback casts the resource and delegates to
							// hideProgress, whose false result lets the library still set the
							// image into the view.
							return hideProgress((Drawable)r, m, t, d, i);
						}
					})
					.into(binding.photoView);
		} else {
			// The thumbnail is displayed until the full image arrives and has its own error
			// drawable.
			RequestBuilder<Drawable> thb = Glide
					.with(this)
					.load(imageThumbPath)
					.error(R.drawable.ic_image_error);

			ImageLoader.with(this)
					.load(imagePath)
					.thumbnail(thb)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.ic_image_error)
					.listener(new RequestListener() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
							showProgress = false;
							binding.loadingProgress.setVisibility(View.GONE);
							return false;
						}

						public boolean hideProgress(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
							showProgress = false;
							binding.loadingProgress.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Object r, Object m, Target t, DataSource d, boolean i) {
							return hideProgress((Drawable)r, m, t, d, i);
						}
					})
					.into(binding.photoView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the image loader's memory cache when the screen is destroyed.
		ImageLoader.get(this).clearMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Lets the content lay out behind the status bar while keeping the layout stable.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		int black = -16777216;
		ResourceUtils.setStatusBarColor(this, black);
		ResourceUtils.setNavigationBarColor(this, black);
	}

	@Override
	protected void onStop() {
		try {
			// Restores the bar colours as the screen stops. Any failure is printed rather than
			// thrown, so super.onStop still runs.
			int defaultStatusColor = ResourceUtils.getColor(this, R.color.primary_dark);
			ResourceUtils.setNavigationBarColor(this, defaultStatusColor);
			ResourceUtils.setStatusBarColor(this, defaultStatusColor);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onStop();
	}

}
