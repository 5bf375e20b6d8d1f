/*
 * Finds where the emoji metadata starts inside a font buffer laid out as an OpenType table
 * directory, and hands that position to androidx.emoji2's flatbuffer reader. read duplicates the
 * buffer and walks the directory through ByteBufferReader to the 'meta' table. It then walks the
 * meta table's entries to the emoji entry and returns the MetadataList rooted at that absolute
 * offset. Not finding either table raises IOException.
 */
package emoji.font;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

abstract class EmojiMetadataReader {

    /**
     * Absolute start of the emoji data within the buffer; the length is kept but never read.
     */
    private static class TableInfo {
        private final long start;

        @SuppressWarnings("unused")
        private final long length;

        TableInfo(long start, long length) {
            this.start = start;
            this.length = length;
        }

        long getStart() {
            return this.start;
        }
    }

    private interface MetadataSource {
        void skip(int i);

        int readInt();

        long readUnsignedInt();

        long getPosition();

        int readUnsignedShort();
    }

    /**
     * Reads big-endian values and advances the buffer's position with each read.
     */
    private static class ByteBufferReader implements MetadataSource {
        private final ByteBuffer buffer;

        ByteBufferReader(ByteBuffer buffer) {
            this.buffer = buffer;
            buffer.order(ByteOrder.BIG_ENDIAN);
        }

        @Override
        public void skip(int i) {
            this.buffer.position(this.buffer.position() + i);
        }

        @Override
        public int readInt() {
            return this.buffer.getInt();
        }

        @Override
        public long readUnsignedInt() {
            return EmojiMetadataReader.toUnsignedLong(this.buffer.getInt());
        }

        @Override
        public long getPosition() {
            return this.buffer.position();
        }

        @Override
        public int readUnsignedShort() {
            return EmojiMetadataReader.toUnsignedInt(this.buffer.getShort());
        }
    }

    /**
     * Keeps the low 32 bits without sign extension: -1 becomes 4294967295.
     */
    static long toUnsignedLong(int value) {
        return ((long) value) & 4294967295L;
    }

    /**
     * Same for 16 bits: (short) -1 becomes 65535.
     */
    static int toUnsignedInt(short value) {
        return ((int) value) & 65535;
    }

    static androidx.emoji2.text.flatbuffer.MetadataList read(ByteBuffer buffer) throws IOException {
        // The duplicate has its own position and byte order, so the caller's buffer is left as it
        // was.
        ByteBuffer source = buffer.duplicate();
        TableInfo table = readMetadataTable(new ByteBufferReader(source));
        source.position((int) table.getStart());

        return androidx.emoji2.text.flatbuffer.MetadataList.getRootAsMetadataList(source);
    }

    /**
     * The header is read as 4 skipped bytes, a 2-byte table count and 6 skipped bytes, then
     * 16-byte records of tag, 4 skipped bytes, offset and 4 skipped bytes.
     */
    private static TableInfo readMetadataTable(MetadataSource source) throws IOException {
        source.skip(4);
        int tableCount = source.readUnsignedShort();
        // A count above 100 is treated as an unreadable buffer.
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        source.skip(6);
        long tableOffset = -1;
        for (int i = 0; i < tableCount; i++) {
            int tag = source.readInt();
            source.skip(4);
            long offset = source.readUnsignedInt();
            source.skip(4);
            // 'meta' table tag
            if (1835365473 == tag) {
                tableOffset = offset;
                break;
            }
        }
        if (tableOffset != -1) {
            // skip is relative, so the distance from the current position is used: after 3 records
            // the position is 12 + 3 * 16 = 60, and a table at 400 needs a skip of 340.
            source.skip((int) (tableOffset - source.getPosition()));
            source.skip(12);
            // Entries in the meta table are 12 bytes each: tag, offset and length, with offsets
            // relative to the start of the meta table.
            long subTableCount = source.readUnsignedInt();
            for (int i2 = 0; i2 < subTableCount; i2++) {
                int tag2 = source.readInt();
                long offset2 = source.readUnsignedInt();
                long length = source.readUnsignedInt();
                // 'Emji' or 'emji' entry tag
                if (1164798569 == tag2 || 1701669481 == tag2) {
                    // Adding the meta table's offset makes the start absolute, which read then
                    // uses as the buffer position.
                    return new TableInfo(tableOffset + offset2, length);
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }

}
