/*
 * Adapts two pools to the o5.a_2.a_3 interface. Bitmap requests and returns go to bitmapPool, and
 * byte and int arrays go to arrayPool. When arrayPool is null, arrays are freshly allocated.
 */
package gif;

import android.graphics.Bitmap;

import u5.b_2;
import u5.d_2;

public final class BitmapArrayPool implements o5.a_2.a_3 {
  private final d_2 bitmapPool;
  private final b_2 arrayPool;

  public BitmapArrayPool(d_2 bitmapPool, b_2 arrayPool) {
    this.bitmapPool = bitmapPool;
    this.arrayPool = arrayPool;
  }

  @Override
  public Bitmap a(int width, int height, Bitmap.Config config) {
    return bitmapPool.e(width, height, config);
  }

  @Override
  public byte[] e(int size) {
    if (arrayPool == null) {
      return new byte[size];
    }
    return arrayPool.e(size, byte[].class);
  }

  @Override
  public int[] b(int size) {
    if (arrayPool == null) {
      return new int[size];
    }
    return arrayPool.e(size, int[].class);
  }

  @Override
  public void c(Bitmap bitmap) {
    bitmapPool.c(bitmap);
  }

  @Override
  public void d(byte[] bytes) {
    // With no arrayPool, returned byte arrays are simply dropped, and the same holds for int
    // arrays in f.
    if (arrayPool == null) {
      return;
    }
    arrayPool.d(bytes);
  }

  @Override
  public void f(int[] array) {
    if (arrayPool == null) {
      return;
    }
    arrayPool.d(array);
  }
}
