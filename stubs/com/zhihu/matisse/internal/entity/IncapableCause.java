// Small working replacement for Matisse (com.zhihu.matisse, the photo picker), used because no registry
// here serves that library. Why a filter refuses an item, and how to tell the user.
package com.zhihu.matisse.internal.entity;

/**
 * Lacks Matisse's DIALOG form and title.
 */
public class IncapableCause {
    public static final int TOAST = 0x00;
    public static final int NONE = 0x02;

    private int form = TOAST;
    private String message;

    public IncapableCause(int form, String message) { this.form = form; this.message = message; }

    public int getForm() { return form; }
    public String getMessage() { return message; }
}
