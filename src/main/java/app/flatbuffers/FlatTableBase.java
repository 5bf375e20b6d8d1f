package app.flatbuffers;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * Base class for tables read from a ByteBuffer; subclasses add their own accessors.
 */
public abstract class FlatTableBase {
  protected int bb_pos;
  protected ByteBuffer bb;

  // Looks up a field in the vtable, return an offset into the object, or 0 if the field is not
  // present.
  protected int __offset(int vtableOffset) {
    // The table starts with a signed offset back to its vtable. Example: bb_pos 100 with a stored
    // value of 20 puts the vtable at 80.
    int vtable = bb_pos - bb.getInt(bb_pos);
    // The first short of the vtable is its size in bytes. Offsets at or beyond that size read as
    // absent.
    return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
  }

  // Retrieves the vector field stored starting at the passed in offset.
  protected int __vector(int offset) {
    // Makes the field offset absolute before the stored relative offset is followed.
    offset += bb_pos;
    return offset + bb.getInt(offset) + 4; // data starts after the length
  }

  /**
   * Adds the relative offset stored at an absolute position to that position.
   */
  protected int __indirect(int offset) {
    return offset + bb.getInt(offset);
  }

  protected int __getIndirectInt(int o) {
    int offset = o + bb_pos;
    offset += bb.getInt(offset);
    return bb.getInt(offset); // length of the vector
  }

  /**
   * A CharsetDecoder is not thread-safe, so each thread gets its own.
   */
  private static final ThreadLocal decoderCache = new ThreadLocal() {
    @Override protected CharsetDecoder initialValue() {
        return Charset.forName("UTF-8").newDecoder();
    }
  };
  public static final ThreadLocal utf8Charset = new ThreadLocal() {
   @Override
   protected Charset initialValue() {
     return Charset.forName("UTF-8");
   }
  };
  private static final ThreadLocal localCache = new ThreadLocal();
}
