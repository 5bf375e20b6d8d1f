/*
 * Reads one table's fields from a ByteBuffer by vtable slot: each getter looks up its slot's
 * offset and reads the value relative to the table's position.
 */
package app.flatbuffers;

import java.nio.ByteBuffer;

public final class FlatTable extends FlatTableBase {

  /**
   * __init or __reset must run before any getter, because every getter reads bb and bb_pos.
   * __reset lets one instance be reused for another table.
   */
  public FlatTable __init(int i, ByteBuffer _bb) { __reset(i, _bb); return this; }
  public void __reset(int i, ByteBuffer _bb) { bb_pos = i; bb = _bb; }

  // Absent fields read as 0 or false.
  public int getIntElement(int j) { int o = __offset(16); return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0; }
  /**
   * Returns the element count stored just before the vector in slot 16, or 0 when that slot is
   * absent.
   */
  public int getIntVectorLength() { int o = __offset(16); return o != 0 ? __getIndirectInt(o) : 0; }

  public boolean getBoolean() { int o = __offset(6); return o != 0 && bb.get(o + bb_pos) != 0; }

  public short getShortField() { int o = __offset(14); return o != 0 ? bb.getShort(o + bb_pos) : 0; }

  public int getIntField() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public short getShortField2() { int o = __offset(8); return o != 0 ? bb.getShort(o + bb_pos) : 0; }

  public short getShortField3() { int o = __offset(12); return o != 0 ? bb.getShort(o + bb_pos) : 0; }

}
