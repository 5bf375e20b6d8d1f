/*
 * A Glide Transformation singleton that returns each resource unchanged and adds nothing to the
 * disk cache key.
 */
package resources;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public final class IdentityTransform implements Transformation {
    private static final Transformation instance = new IdentityTransform();

    private IdentityTransform() {
    }

    public static IdentityTransform getInstance() {
        // The cast holds because the only value ever assigned to instance is an IdentityTransform.
        return (IdentityTransform) instance;
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }
}
