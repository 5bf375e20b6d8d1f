/*
 * Keeps a static MediaCallback whose presence gates opening the Matisse image picker from a
 * fragment; the picker itself gets a new GAGlideModule as its image engine, and selections and
 * checkbox changes are only logged.
 */
package co.uk.rennelia.gaydar.media_helpers;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import co.uk.rennelia.gaydar.R;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import timber.log.Timber;

import java.util.List;

public abstract class PickerLauncher {

    private static MediaCallback imageEngine;


    public static void setImageEngine(MediaCallback imageEngine) {
        PickerLauncher.imageEngine = imageEngine;
    }

    public static void clearImageEngine() {
        PickerLauncher.imageEngine = null;
    }

    public static boolean hasImageEngine() {
        return imageEngine != null;
    }

    public static void launchPicker(Fragment fragment) {
        // With no callback set nothing opens, so setImageEngine must run first and
        // clearImageEngine disables launching.
        if (!hasImageEngine()) {
            return;
        }

        // Single image selection with camera capture saved through the file provider authority
        // from resources, GIFs checked by GifSizeFilter, and the result returned to the fragment
        // under request code 113.
        Matisse.from(fragment)
                .choose(MimeType.ofImage(),false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(
                        true,
                        fragment.getString(R.string.file_provider),
                        "ExampleApp"
                        ))
                .maxSelectable(1)
                .addFilter(new GifSizeFilter(
                        320,
                        320,
                        5 * 1024 * 1024
                        ))
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GAGlideModule())
                .setOnSelectedListener((uriList,pathList) -> onPathsSelected(uriList,pathList))
                .originalEnable(false)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(isChecked -> onCheckChanged(isChecked))
                .forResult(113);
    }



    /**
     * Logs the selected file paths through Timber.
     */
    private static void onPathsSelected(List<Uri> uriList,List<String> pathList) {
        Timber.d("onSelected: pathList=%s",pathList);

    }


    private static void onCheckChanged(boolean isChecked) {
        Timber.d(
                "pickImage onCheck: isChecked= %s",
                isChecked
                );
    }


}
