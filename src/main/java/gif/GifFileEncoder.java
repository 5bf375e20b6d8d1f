/*
 * Writes a GIF resource to a file by passing its GifDrawable's buffer to a_2.f, and declares
 * EncodeStrategy.SOURCE for every option set.
 */
package gif;

import android.util.Log;

import com.bumptech.glide.load.EncodeStrategy;

import java.io.File;
import java.io.IOException;

import n6.a_2;

import q5.e_2;
import q5.g_2;

import t5.c_2;

public class GifFileEncoder implements g_2 {

  @Override
  public EncodeStrategy a(e_2 options) {
    return EncodeStrategy.SOURCE;
  }

  @Override
  public boolean b(Object data, File file, e_2 options) {
    c_2<GifDrawable> drawable = (c_2<GifDrawable>) data;
    return writeGif(drawable, file, options);
  }

  public boolean writeGif(c_2<GifDrawable> resource, File file, e_2 options) {
    GifDrawable gifDrawable = resource.get();
    boolean success = true;
    // An IOException from the write makes the method return false rather than propagate; no other
    // exception is caught.
    try {
      a_2.f(gifDrawable.getBuffer(), file);
    } catch (IOException e) {
      Log.isLoggable("GifEncoder", Log.WARN);
      success = false;
    }
    return success;
  }
}
