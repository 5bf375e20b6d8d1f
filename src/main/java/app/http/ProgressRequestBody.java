/*
 * Streams a file as an HTTP request body in chunks of at most 2048 bytes. After each chunk is
 * flushed, it reports the running byte total to the listener. contentLength comes from the file
 * size, so on a full write the last reported total equals that length.
 */
package app.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okhttp3.internal.Util;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener{
        void onProgress(long progress);
    }

    private final File file;
    private final String mediaType;
    private final ProgressListener listener;

    public ProgressRequestBody(File file, String mediaType, ProgressListener listener)
    {
        this.file = file;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    @Override
    public long contentLength(){
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long totalProgress = 0;

        Source source = null;

        try{
            source = Okio.source(file);
            long length;
            // Each pass reads up to 2048 bytes straight into the sink's buffer. read returns -1 at
            // end of file.
            while ((length = source.read(sink.buffer(), 2048)) != -1){
                totalProgress += length;

                // Flushing before reporting makes the total track bytes pushed on, not just bytes
                // read. totalProgress restarts at 0 on each writeTo call, so a body written twice
                // reports from 0 again.
                sink.flush();

                listener.onProgress(totalProgress);
            }
        }
        finally {
            Util.closeQuietly(source);
        }
    }
}
