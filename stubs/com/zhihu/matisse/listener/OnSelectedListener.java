// Small working replacement for Matisse (com.zhihu.matisse, the photo picker), used because no registry
// here serves that library. Selection changes inside the picker's own screen;
// the system picker this replacement hands on to reports none, so it is not called.
package com.zhihu.matisse.listener;

import android.net.Uri;
import java.util.List;

public interface OnSelectedListener {
    void onSelected(List<Uri> uriList, List<String> pathList);
}
