package co.uk.rennelia.gaydar.media_helpers;

import a4.h_2;

import ak.a_2;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import co.uk.rennelia.gaydar.R;

import com.zhihu.matisse.MimeType;

import java.util.List;

public abstract class PickerLauncher {

    /**
     * Held statically until clearImageEngine is called, so it outlives the fragment that set it.
     */
    private static h_2 imageEngine;


    public static void setImageEngine(h_2 imageEngine) {
        PickerLauncher.imageEngine = imageEngine;
    }

    public static void clearImageEngine() {
        PickerLauncher.imageEngine = null;
    }

    public static boolean hasImageEngine() {
        return imageEngine != null;
    }

    public static void launchPicker(Fragment fragment) {
        // Without an image engine the picker is silently not opened.
        if (!hasImageEngine()) {
            return;
        }

        bg.a_2.b(fragment)
                .a(MimeType.g(),false)
                .e(true)
                .c(true)
                .d(new fg.a_2(
                        true,
                        fragment.getString(R.string.file_provider),
                        "ExampleApp"
                        ))
                .j(1)
                .a(new GifSizeFilter(
                        320,
                        320,
                        5 * 1024 * 1024
                        ))
                .g(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .l(1)
                .o(0.85f)
                .h(new GAGlideModule())
                .n((uriList,pathList) -> onPathsSelected(uriList,pathList))
                .k(false)
                .i(10)
                .b(true)
                .m(isChecked -> onCheckChanged(isChecked))
                .f(113);
    }



    /**
     * Selections are only logged. Nothing else is done with the returned URIs or paths.
     */
    private static void onPathsSelected(List<Uri> uriList,List<String> pathList) {
        a_2.b("onSelected: pathList=%s",pathList);

    }


    private static void onCheckChanged(boolean isChecked) {
        a_2.b(
                "pickImage onCheck: isChecked= %s",
                isChecked
                );
    }


}
