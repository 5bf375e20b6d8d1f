package app.fetcher;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * get() returns the stored array and getSize() returns its length. recycle() does nothing.
 */
public class ByteArrayFetcher implements Resource<byte[]> {

    private final byte[] bytes;

    public ByteArrayFetcher(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public byte[] get(){
        return this.bytes;
    }

    @Override
    public int getSize() {
        return this.bytes.length;
    }

    @Override
    public void recycle() {
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }
}
