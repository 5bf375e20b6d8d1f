// Small working replacement for Matisse (com.zhihu.matisse, the photo picker), used because no registry
// here serves that library. Where camera captures go (kept as given).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
