/*
 * Applies a wrapped bitmap transformation to a GIF. Only the first frame is transformed eagerly.
 * The wrapped transformation and that transformed frame are then handed to the GifDrawable, and
 * the same resource is returned. Digest, equality and hash all come from the wrapped
 * transformation.
 */
package gif;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

import n6.k_2;

import q5.h_2;

import t5.c_2;

import u5.d_2;

public class GifFrameTransformation implements h_2 {

  private final h_2 wrapped;

  public GifFrameTransformation(h_2 wrapped) {
    this.wrapped = k_2.d(wrapped);
  }

  // Runs the wrapped transformation on the first frame and returns the transformed frame.
  @SuppressWarnings("unchecked")
  private Bitmap getFirstFrame(Context context, GifDrawable gifDrawable, int width, int height) {
    d_2 pool = com.bumptech.glide.b_2.c(context).f();
    Bitmap firstFrame = gifDrawable.getFirstFrame();

    c_2<Bitmap> frameResource = new a6.g_2(firstFrame, pool);
    c_2<Bitmap> transformedFrameResource =
            wrapped.b(context, frameResource, width, height);
    // If the transformation returned a different resource, b() is called on the wrapper of the
    // original frame. If it returned an equal one, b() is skipped because that resource is the
    // result still in use.
    if (!frameResource.equals(transformedFrameResource)) {
      frameResource.b();
    }

    return transformedFrameResource.get();
  }

  @Override
  public void a(MessageDigest messageDigest) {
    wrapped.a(messageDigest);
  }

  @Override
  public c_2 b(Context context, c_2 resource, int resourceWidth, int resourceHeight) {
    GifDrawable gifDrawable = (GifDrawable) resource.get();

    Bitmap gifFrame = getFirstFrame(context, gifDrawable, resourceWidth, resourceHeight);

    // The drawable now holds the transformation and its transformed first frame; the resource
    // itself is returned unchanged.
    gifDrawable.setFrameTransformation(wrapped, gifFrame);

    return resource;
  }

  @Override
  public boolean equals(Object o) {
    // Two instances are equal exactly when their wrapped transformations are equal, which matches
    // hashCode.
    if (o instanceof GifFrameTransformation) {
      GifFrameTransformation other = (GifFrameTransformation) o;
      return wrapped.equals(other.wrapped);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return wrapped.hashCode();
  }
}
