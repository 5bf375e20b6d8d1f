/*
 * Fills an ImageViewFullScreen's PhotoView and loading ProgressBar from the given view by numeric
 * id through RequiredViewFinder; unbind does nothing, so both fields stay set.
 */
package co.uk.rennelia.gaydar.utils.views;

import android.view.View;
import android.widget.ProgressBar;

import binding.RequiredViewFinder;

import butterknife.Unbinder;

import com.github.chrisbanes.photoview.PhotoView;

public class ImageViewFullScreen_ViewBinding implements Unbinder {
    public ImageViewFullScreen_ViewBinding(ImageViewFullScreen target, View view) {
        target.photoView = RequiredViewFinder.findViewAsType(view, 2131362405, "field 'photoView'", PhotoView.class);
        target.pb_loadingPicture = RequiredViewFinder.findViewAsType(view, 2131362717, "field 'pb_loadingPicture'", ProgressBar.class);
    }

    @Override
    public void unbind() {

    }
}
