package emoji.font;

import android.graphics.Typeface;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Builds a codepoint trie over every emoji in the metadata so text can be matched against known
 * sequences.
 */
public final class EmojiProcessor {
    /**
     * Typeface that contains the emoji glyphs
     */
    private final Typeface typeface;
    /**
     * root node of the TrieNode that contains all the emojis to be hit on
     */
    private final TrieNode rootNode;
    /**
     * flatbuffers list object to read data from
     */
    private final g2.b_2 metadata;
    /**
     * The codepoints of the emojis as chars, two slots per emoji
     */
    private final char[] chars;

    private EmojiProcessor(@NonNull final Typeface typeface,
                           @SuppressWarnings("SameParameterValue") @NonNull final g2.b_2 metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
        // The root is pre-sized for 1024 children. Deeper nodes start at capacity 1 and grow as
        // needed.
        this.rootNode = new TrieNode(1024);
        // Two slots per emoji because a supplementary codepoint needs a surrogate pair. A BMP
        // codepoint fills only the first slot.
        this.chars = new char[metadata.j() * 2];

        buildLookup(metadata);
    }

    private void buildLookup(final g2.b_2 metadata) {
        //iterate through the list and add all the emojis to the root node, so we can point to them as we parse the text
        int count = metadata.j();
        for (int i = 0; i < count; i++) {
            final e1.b_2 emoji = new e1.b_2(this, i);

            // Emoji i is written at offset i * 2, e.g. emoji 3 fills chars[6] and chars[7].
            Character.toChars(emoji.f(), chars, i * 2);
            addToTrie(emoji);
        }
    }

    /**
     * Create an EmojiProcessor instance from the emoji metadata in the given buffer.
     *
     * @param typeface typeface used to render the emojis
     * @param source   metadata instance that has the emoji data
     */
    @NonNull
    public static EmojiProcessor create(@NonNull final Typeface typeface,
                                        @NonNull final ByteBuffer source) throws IOException {
        return new EmojiProcessor(typeface, EmojiMetadataReader.read(source));
    }

    public char[] getChars() {
        return chars;
    }

    public g2.b_2 getMetadata() {
        return metadata;
    }

    int getEmojiCount() {
        return metadata.k();
    }

    /**
     * returns the root node that contains the trie structure for the emojis in the text
     */
    @NonNull
    TrieNode getRootNode() {
        return rootNode;
    }

    /**
     * returns the typeface to render emojis in the text
     */
    @NonNull
    Typeface getTypeface() {
        return typeface;
    }

    /**
     * adds the emoji to the trie
     */
    void addToTrie(@NonNull final e1.b_2 metadata) {
        t0.h_2.h(metadata, "emoji metadata cannot be null");
        // A zero-length sequence is rejected because end would be -1.
        t0.h_2.b(metadata.c() > 0, "invalid metadata codepoint length");
        // end is the inclusive index of the last codepoint.
        rootNode.put(metadata, 0 /*start*/, metadata.c() - 1/*end*/);
    }

    /**
     * Node that maps to a set of emojis
     */
    static class TrieNode {
        /**
         * children of this node, keyed by codepoint
         */
        private final SparseArray children;
        /**
         * If {@code null}, this node is only part of a sequence but not a sequence itself
         */
        @Nullable
        private e1.b_2 data;

        private TrieNode() {
            this(1);
        }

        TrieNode(int i) {
            children = new SparseArray(i);
        }

        @Nullable
        TrieNode getChild(int key) {
            return children == null ? null : (TrieNode) children.get(key);
        }

        @Nullable
        final e1.b_2 getData() {
            return data;
        }

        /**
         * Adds one codepoint per trie level and creates missing children. The node for the last
         * codepoint (start == end) holds the emoji. A second emoji with the same sequence replaces
         * the first one's data.
         */
        void put(@NonNull e1.b_2 emojiMetadata, int start, int end) {
            TrieNode root = getChild(emojiMetadata.b(start));
            if (root == null) {
                root = new TrieNode();
                children.put(emojiMetadata.b(start), root);
            }
            if (end > start) {
                root.put(emojiMetadata, start + 1, end);
            } else {
                root.data = emojiMetadata;
            }
        }
    }
}
