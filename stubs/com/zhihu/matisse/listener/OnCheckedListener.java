// Small working replacement for Matisse (com.zhihu.matisse, the photo picker), used because no registry
// here serves that library. The "original image" toggle of the picker's own
// screen; the system picker has none, so it is not called.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
