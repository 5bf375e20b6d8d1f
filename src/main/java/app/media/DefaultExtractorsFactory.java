/*
 * Factory that supplies the audio extractors from AudioExtractor and routes URI-based requests
 * through the shared helper.
 */
package app.media;

import android.net.Uri;

import app.extractor.Extractor;
import app.extractor.ExtractorsFactory;
import app.extractor.ExtractorsFactoryHelper;

import java.util.Map;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        return AudioExtractor.newExtractors();
    }

    @Override
    public Extractor[] createExtractorsForUri(Uri uri, Map map) {

        // The helper receives this factory, so the URI and its map are handled with the same
        // extractor set.
        return ExtractorsFactoryHelper.createForUri(this, uri, map);

    }
}
