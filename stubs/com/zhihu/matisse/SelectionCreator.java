// Small working replacement for Matisse (com.zhihu.matisse, the photo picker), used because no registry
// here serves that library. The picker's settings, set by the app's call chain;
// forResult hands on to Android's content picker (ACTION_GET_CONTENT, openable, the chosen MIME
// types, several items when maxSelectable > 1), started from the activity or fragment given to
// Matisse.from, with the request code given.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        this.spec = SelectionSpec.fresh();
        spec.mimeTypes = mimeTypes.isEmpty() ? EnumSet.noneOf(MimeType.class) : EnumSet.copyOf(mimeTypes);
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator countable(boolean countable) { spec.countable = countable; return this; }
    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        spec.maxSelectable = maxSelectable;
        return this;
    }
    public SelectionCreator addFilter(Filter filter) {
        if (filter == null) throw new IllegalArgumentException("filter cannot be null");
        spec.filters.add(filter);
        return this;
    }
    public SelectionCreator capture(boolean enable) { spec.capture = enable; return this; }
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) { spec.captureStrategy = captureStrategy; return this; }
    public SelectionCreator originalEnable(boolean enable) { spec.originalable = enable; return this; }
    public SelectionCreator maxOriginalSize(int size) { spec.originalMaxSize = size; return this; }
    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) { spec.autoHideToobar = enable; return this; }
    public SelectionCreator restrictOrientation(int orientation) { spec.orientation = orientation; return this; }
    public SelectionCreator gridExpectedSize(int size) { spec.gridExpectedSize = size; return this; }
    public SelectionCreator thumbnailScale(float scale) {
        if (scale <= 0f || scale > 1f) throw new IllegalArgumentException("Thumbnail scale must be between (0.0, 1.0]");
        spec.thumbnailScale = scale;
        return this;
    }
    public SelectionCreator imageEngine(ImageEngine imageEngine) { spec.imageEngine = imageEngine; return this; }
    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) { spec.onSelectedListener = listener; return this; }
    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) { spec.onCheckedListener = listener; return this; }

    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) return;
        // obtainResult later reads this context and the filters from the shared spec; Matisse
        // instead returns a selection already filtered on its own screen, so here a result
        // arriving after a process restart meets a fresh spec and passes unfiltered.
        spec.context = activity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ArrayList<String> types = new ArrayList<>();
        for (MimeType t : spec.mimeTypes) types.add(t.toString());
        if (types.size() == 1) {
            intent.setType(types.get(0));
        } else {
            boolean allImages = true, allVideos = true;
            for (String t : types) { allImages &= MimeType.isImage(t); allVideos &= MimeType.isVideo(t); }
            intent.setType(types.isEmpty() ? "*/*" : allImages ? "image/*" : allVideos ? "video/*" : "*/*");
            if (types.size() > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        // Only the MIME types and whether maxSelectable exceeds 1 reach the system picker;
        // countable, capture, mediaTypeExclusive, grid, thumbnail and engine settings, which
        // Matisse's screen honours, are only stored.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable > 1);
        Fragment fragment = matisse.getFragment();
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }
}
