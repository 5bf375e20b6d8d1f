package app.fetcher;

import n6.k_2;

import t5.c_2;

/**
 * get() returns the stored array and c() returns its length. b() does nothing.
 */
public class ByteArrayFetcher implements c_2<byte[]> {

    private final byte[] bytes;

    public ByteArrayFetcher(byte[] bytes) {
        this.bytes = k_2.d(bytes);
    }

    @Override
    public byte[] get(){
        return this.bytes;
    }

    @Override
    public int c() {
        return this.bytes.length;
    }

    @Override
    public void b() {
    }

    @Override
    public Class<byte[]> d() {
        return byte[].class;
    }
}
