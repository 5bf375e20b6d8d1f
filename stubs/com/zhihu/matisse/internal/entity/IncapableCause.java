// Small working replacement for Matisse (com.zhihu.matisse, the photo picker), used because no registry
// here serves that library. Why a filter refuses an item, and how to tell the user.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    public static final int TOAST = 0x00;
    public static final int DIALOG = 0x01;
    public static final int NONE = 0x02;

    private int form = TOAST;
    private String title;
    private String message;

    public IncapableCause(String message) { this.message = message; }
    public IncapableCause(String title, String message) { this.title = title; this.message = message; }
    public IncapableCause(int form, String message) { this.form = form; this.message = message; }
    public IncapableCause(int form, String title, String message) { this.form = form; this.title = title; this.message = message; }

    public int getForm() { return form; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
}
