/*
 * Glide ResourceDecoder that accepts any input as a File and hands it back wrapped in a
 * FileResource, without reading or resizing it. handles and decode only cast the input and
 * delegate to the File-typed helpers.
 */
package app.file.loader;

import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public class FileLoaderFactory implements ResourceDecoder {
    @Override
    public boolean handles(Object data, Options options) {
        return isFileSupported((File) data, options);
    }

    public boolean isFileSupported(File data, Options options) {
        // No check is made, so any File is claimed; a non-File input fails earlier, at the cast in
        // handles.
        return true;
    }

    @Override
    public Resource decode(Object data, int width, int height, Options options) {
        return createFetcher((File) data, width, height, options);
    }

    public Resource createFetcher(File data, int width, int height, Options options) {
        // Width, height and options are ignored; only the file is passed to FileResource.
        return new FileResource(data);
    }
}
