/*
 * Seek map for audio whose data is a run of equal-sized blocks. The constructor derives the frame
 * count from the byte span and the block size. getSeekPoints converts a time into a block index,
 * then into a byte offset, and adds the following block when the requested time falls between two
 * blocks.
 */
package app.media;

import app.extractor.SeekMap;
import app.extractor.SeekPoint;

import app.util.Util;

final class ConstantBitrateSeekMap implements SeekMap {

    private final SampleFormat format;
    private final int samplesPerFrame;
    private final long dataStart;
    private final long durationUs;
    private final long frameCount;

    public ConstantBitrateSeekMap(SampleFormat format, int samplesPerFrame, long inputLength, long dataSize) {
        this.format = format;
        this.samplesPerFrame = samplesPerFrame;
        this.dataStart = inputLength;
        // Integer division drops any trailing partial block.
        frameCount = (dataSize - inputLength) / format.blockSize;
        durationUs = timeUsForFrame(frameCount);
    }

    private long timeUsForFrame(long frameIndex) {
        return Util.scaleLargeValue(frameIndex * (long) this.samplesPerFrame, 1000000L, this.format.sampleRate);
    }

    @Override
    public boolean isSeekable() {

        return true;

    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // Example with sampleRate 8000, samplesPerFrame 1, blockSize 2 and dataStart 44: timeUs
        // 500100 gives 500100*8000/1000000 = 4000 after truncation, and the offset becomes 44 +
        // 2*4000 = 8044.
        long frameIndex = Util.constrainValue((timeUs * (long) this.format.sampleRate) / (((long) samplesPerFrame) * 1000000L), 0L, frameCount - 1L);

        long inputLength = this.dataStart + ((long) this.format.blockSize * frameIndex);
        long timeUsForFrame = this.timeUsForFrame(frameIndex);
        SeekPoint mx_player_seek_point = new SeekPoint(timeUsForFrame, (long) inputLength);

        // A single point is returned when the block starts at or after the requested time, or when
        // no later block exists.
        if (timeUsForFrame >= timeUs || frameIndex == this.frameCount - 1L) {
            return new SeekMap.SeekPoints(mx_player_seek_point);
        }

        long nextFrame = frameIndex + 1L;

        return new SeekMap.SeekPoints(mx_player_seek_point,
                new SeekPoint(timeUsForFrame(nextFrame), this.dataStart + (nextFrame * (long) this.format.blockSize)));
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }



}
