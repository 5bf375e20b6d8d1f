package app.file.loader;

import app.file.loader.b_2;

import java.io.File;

import q5.e_2;
import q5.f_2;

import t5.c_2;

/**
 * Treats every input as a File.
 */
public class FileLoaderFactory implements f_2 {
    @Override
    public boolean a(Object data, e_2 options) {
        // Data that is not a File throws ClassCastException here.
        return isFileSupported((File) data, options);
    }

    public boolean isFileSupported(File data, e_2 options) {
        // Always true; options are not read.
        return true;
    }

    @Override
    public c_2 b(Object data, int width, int height, e_2 options) {
        return createFetcher((File) data, width, height, options);
    }

    public c_2 createFetcher(File data, int width, int height, e_2 options) {
        // Width, height and options are ignored; only the file is passed to b_2.
        return new b_2(data);
    }
}
