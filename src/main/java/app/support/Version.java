/*
 * Immutable three-part version whose components, each 0 to 255, are packed into one int at
 * construction. Comparison, equality and hashing all work on that packed int, and toString prints
 * major.minor.patch. CURRENT is built through VersionConstants.
 */
package app.support;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class Version implements Comparable<Version> {
  public static final Version.Companion COMPANION = new Version.Companion(null);
  public static final Version CURRENT = VersionConstants.createVersion();
  private final int major;
  private final int minor;
  private final int patch;
  /**
   * Packed form: major in bits 16 to 23, minor in 8 to 15, patch in 0 to 7.
   */
  private final int packed;

  public Version(int major, int minor, int patch) {
    super();
    this.major = major;
    this.minor = minor;
    this.patch = patch;
    this.packed = this.pack(this.major, this.minor, this.patch);
  }

  private final int pack(int major, int minor, int patch) {
    boolean inRange;
    if ((new IntRange(0, 255)).contains(major) && (new IntRange(0, 255)).contains(minor) && (new IntRange(0, 255)).contains(patch)) {
      inRange = true;
    } else {
      inRange = false;
    }

    // Any component outside 0..255 throws IllegalArgumentException, so the bit fields can never
    // overlap.
    if (!inRange) {
      String message = "Version components are out of range: " + major + "." + minor + "." + patch;
      throw new IllegalArgumentException(message.toString());
    } else {
      // Example: 1.8.10 gives 65536 + 2048 + 10 = 67594.
      return (major << 16) + (minor << 8) + patch;
    }
  }

  public int compareVersion(Version other) {
    Intrinsics.checkNotNullParameter(other, "other");
    // Packed values lie between 0 and 16777215, so the subtraction cannot overflow, and its sign
    // orders the two versions.
    return this.packed - other.packed;
  }

  @Override
  public int compareTo(Version other) {
    return compareVersion(other);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    Version version;
    if (other instanceof Version) {
      version = (Version) other;
    } else {
      version = null;
    }
    if (version == null) {
      return false;
    }
    return this.packed == version.packed;
  }

  @Override
  public int hashCode() {
    return this.packed;
  }

  @Override
  public String toString() {
    return this.major + "." + this.minor + "." + this.patch;
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }
}
