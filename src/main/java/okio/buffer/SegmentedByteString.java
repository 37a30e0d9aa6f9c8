/*
 * Presents the first byteCount bytes of a Buffer as a ByteString without copying them. It keeps
 * references to the segments' backing arrays, plus a directory that maps string offsets to
 * positions in those arrays. Byte lookups find the right segment by binary search over cumulative
 * end offsets. Comparisons, hashing, toByteArray and write walk the segments in order, while the
 * text and transform operations first copy into a flat ByteString and delegate to it.
 */
package okio.buffer;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
  final transient byte[][] segments;
  // End offset of each segment within this string, followed by each segment's start position in its array.
  final transient int[] directory;

  /**
   * Requires byteCount to fit within buffer.size. The first pass only counts how many segments are
   * needed, so that both arrays can be sized exactly.
   */
  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // Stops as soon as the running total reaches byteCount, so segments beyond the requested bytes
    // are never visited.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += (s.limit - s.pos);
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    this.segments = new byte[segmentCount][];
    // The first half holds cumulative end offsets and the second half holds start positions, so
    // segment i uses directory[i] and directory[segments.length + i].
    this.directory = new int[segmentCount * 2];
    offset = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      offset += (s.limit - s.pos);
      // The last segment may hold more bytes than were requested.
      if (offset > byteCount) {
        offset = byteCount;
      }
      // Example: a 5-byte segment at pos 0, then an 8-byte segment at pos 10, with byteCount 10,
      // give ends [5, 10] (the second is clamped from 13) and starts [0, 10].
      directory[segmentCount] = offset;
      directory[segments.length + segmentCount] = s.pos;
      // Flags each segment whose array is now referenced by this string.
      s.shared = true;
      segmentCount++;
    }
  }

  /** Returns the index of the segment that contains the byte at {@code pos}. */
  private int segmentIndex(int pos) {
    // End offsets are exclusive, so the byte at pos lives in the first segment whose end is at
    // least pos + 1. With ends [5, 10], pos 4 finds 5 at index 0. Pos 5 searches for 6, is not
    // found, and ~i turns the insertion point into index 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  private ByteString copyAsByteString() {
    return new ByteString(toByteArray());
  }

  @Override public String A() {
    return copyAsByteString().A();
  }

  @Override byte[] internalArray() {
    return toByteArray();
  }

  @Override public boolean rangeEquals(
      int offset, ByteString other, int otherOffset, int byteCount) {
    // Out-of-range requests return false rather than throwing.
    if (offset < 0 || offset > size() - byteCount) {
      return false;
    }

    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      int segmentSize = directory[segment] - segmentOffset;
      // Each step covers the rest of the request or the rest of the current segment, whichever is
      // shorter. With the directory above, offset 7 and byteCount 3 give segment 1, segmentOffset
      // 5, step 3 and segmentPos 7 - 5 + 10 = 12.
      int stepSize = Math.min(byteCount, segmentOffset + segmentSize - offset);
      int segmentPos = offset - segmentOffset + directory[segments.length + segment];
      // Hands this segment's array to the other string, so that string applies its own layout.
      if (!other.rangeEquals(otherOffset, segments[segment], segmentPos, stepSize)) {
        return false;
      }

      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
      // Every step after the first begins at the start of the next segment.
      segment++;
    }
    return true;
  }

  @Override public boolean rangeEquals(
      int offset, byte[] other, int otherOffset, int byteCount) {
    // Unlike the ByteString overload, this one also checks bounds on the plain array.
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }

    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      int segmentSize = directory[segment] - segmentOffset;
      int stepSize = Math.min(byteCount, segmentOffset + segmentSize - offset);
      int segmentPos = offset - segmentOffset + directory[segments.length + segment];
      if (!Util.arrayRangeEquals(
          segments[segment], segmentPos, other, otherOffset, stepSize)) {
        return false;
      }

      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
      segment++;
    }
    return true;
  }

  @Override public ByteString F() {
    return copyAsByteString().F();
  }

  @Override public ByteString G() {
    return copyAsByteString().G();
  }

  @Override public int size() {
    // The last cumulative end offset is the total length.
    return directory[segments.length - 1];
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return copyAsByteString().substring(beginIndex, endIndex);
  }

  @Override public ByteString K() {
    return copyAsByteString().K();
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int segmentOffset = 0;
    int end = segments.length;
    for (int s = 0; s < end; s++) {
      int segmentPos = directory[end + s];
      int nextSegmentOffset = directory[s];
      // Each segment contributes its end offset minus the previous end offset, taken from its own
      // start position.
      System.arraycopy(segments[s], segmentPos, result, segmentOffset,
          nextSegmentOffset - segmentOffset);
      segmentOffset = nextSegmentOffset;
    }
    return result;
  }

  @Override public String M() {
    return copyAsByteString().M();
  }

  @Override void write(Buffer buffer) {
    int segmentOffset = 0;
    int end = segments.length;
    for (int s = 0; s < end; s++) {
      int segmentPos = directory[end + s];
      int nextSegmentOffset = directory[s];
      // The new segment spans this segment's bytes in the same array, from segmentPos for its
      // length.
      Segment segment = new Segment(segments[s], segmentPos,
          segmentPos + (nextSegmentOffset - segmentOffset), true, false);
      if (buffer.head == null) {
        // When the buffer is empty, the segment becomes a one-element circular list. Otherwise it
        // is pushed onto the current tail, head.prev.
        buffer.head = segment.next = segment.prev = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      segmentOffset = nextSegmentOffset;
    }
    // The size is added once, using the total of all segment lengths.
    buffer.size += segmentOffset;
  }

  @Override public String a() {
    return copyAsByteString().a();
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ByteString) {
      ByteString byteString = (ByteString) o;
      // Checks sizes first so that rangeEquals never runs past the other string's length.
      return byteString.size() == size() && rangeEquals(0, byteString, 0, size());
    } else {
      return false;
    }
  }

  /**
   * The hash equals Arrays.hashCode over the bytes in order and is cached in hash. A true hash of
   * 0 is indistinguishable from "not computed", so it is recomputed on every call.
   */
  @Override public int hashCode() {
    int result = hash;
    if (result != 0) return result;

    result = 1;
    int segmentOffset = 0;
    int end = segments.length;
    for (int s = 0; s < end; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[end + s];
      int nextSegmentOffset = directory[s];
      for (int i = segmentPos, limit = segmentPos + (nextSegmentOffset - segmentOffset); i < limit; i++) {
        result = 31 * result + segment[i];
      }
      segmentOffset = nextSegmentOffset;
    }
    return hash = result;
  }

  @Override public String toString() {
    return copyAsByteString().toString();
  }

  @Override public byte getByte(int pos) {
    // Checks bounds against the total size, then maps pos into its segment's array. With the
    // directory above, pos 7 reads index 12 of segment 1.
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    return segments[segment][pos - segmentOffset + segmentPos];
  }
}
