// Small working replacement for Matisse (com.zhihu.matisse, the photo picker), used because no registry
// here serves that library.
// Not an SDK class (the library's one is internal): the settings of the picker last opened.
package com.zhihu.matisse;

import android.content.Context;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

final class SelectionSpec {
    private static SelectionSpec current = new SelectionSpec();

    Set<MimeType> mimeTypes = EnumSet.noneOf(MimeType.class);
    boolean mediaTypeExclusive = true;
    boolean showSingleMediaType;
    int themeId;
    int orientation;
    boolean countable;
    int maxSelectable = 1;
    final List<Filter> filters = new ArrayList<>();
    boolean capture;
    CaptureStrategy captureStrategy;
    int spanCount = 3;
    int gridExpectedSize;
    float thumbnailScale = 0.5f;
    ImageEngine imageEngine;
    boolean autoHideToobar;
    boolean originalable;
    int originalMaxSize = Integer.MAX_VALUE;
    OnSelectedListener onSelectedListener;
    OnCheckedListener onCheckedListener;
    Context context;

    private SelectionSpec() {}

    static synchronized SelectionSpec fresh() {
        current = new SelectionSpec();
        return current;
    }

    static synchronized SelectionSpec get() {
        return current;
    }
}
