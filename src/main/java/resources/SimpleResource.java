/*
 * Wraps one non-null object as a Glide Resource that reports size 1, frees nothing on recycle, and
 * returns the wrapped object and its runtime class.
 */
package resources;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;

public abstract class SimpleResource implements Resource {
    protected final Object data;

    public SimpleResource(Object obj) {
        // Null is rejected here, so get and getResourceClass never see a null value.
        this.data = Preconditions.checkNotNull(obj);
    }

    /**
     * Does nothing.
     */
    @Override
    public void recycle() {
    }

    /**
     * Returns 1.
     */
    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public Class getResourceClass() {
        return data.getClass();
    }

    @Override
    public final Object get() {
        return data;
    }
}
