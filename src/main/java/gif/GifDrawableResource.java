/*
 * Wraps a GifDrawable as a c6.j_2 resource. Each override casts the inherited field e back to
 * GifDrawable.
 */
package gif;

public class GifDrawableResource extends c6.j_2 {
    public GifDrawableResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public void a() {
      ((GifDrawable) e).getFirstFrame().prepareToDraw();
    }

    @Override
    public void b() {
        ((GifDrawable) e).stop();
        ((GifDrawable) e).clear();
    }

    @Override
    public int c() {
        return ((GifDrawable) e).getSize();
    }

    @Override
    public Class d() {
        return GifDrawable.class;
    }
}
