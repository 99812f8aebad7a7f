/*
 * Presents a byte source as a java.io.InputStream, with kind choosing the backing. Kind 0 reads
 * directly from a MemoryBuffer. Any other kind reads from a BufferedByteSource, refilling its
 * MemoryBuffer from upstream in requests of up to 8192 bytes whenever it runs empty. The buffered
 * variant calls Check.illegalState with "closed" once its source is closed. close is forwarded
 * only for that variant.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteSourceInputStream extends InputStream {
    public final int kind;
    public final ByteSource source;

    public ByteSourceInputStream(ByteSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    private final void noOp() {
    }

    public int available() {
        switch (kind) {
            case 0:
                ByteSource plainSource = this.source;
                MemoryBuffer buffer = (MemoryBuffer) plainSource;
                // The buffer size is a long, and available returns an int, so the size is clamped
                // to Integer.MAX_VALUE; a 3-gigabyte buffer reports 2147483647.
                return (int) Math.min(buffer.size, 2147483647L);
            default:
                ByteSource wrappedSource = this.source;
                BufferedByteSource bufferedSource = (BufferedByteSource) wrappedSource;
                if (!bufferedSource.closed) {
                    return (int) Math.min(bufferedSource.buffer.size, 2147483647L);
                }
                Check.illegalState("closed");
                return 0;
        }
    }

    public void close() {
        switch (kind) {
            case 0:
                // Closing the plain-buffer variant does nothing, so the buffer stays readable.
                return;
            default:
                ByteSource wrappedSource = this.source;
                BufferedByteSource bufferedSource = (BufferedByteSource) wrappedSource;
                bufferedSource.close();
                return;
        }
    }

    public int read() {
        switch (kind) {
            case 0:
                ByteSource plainSource = this.source;
                MemoryBuffer buffer = (MemoryBuffer) plainSource;
                if (buffer.size > 0) {
                    // Masking with 0xFF turns the signed byte into 0..255, keeping -1 free to mean
                    // end of stream; a byte of -1 is returned as 255.
                    return buffer.readByte() & 0xFF;
                }
                return -1;
            default:
                ByteSource wrappedSource = this.source;
                BufferedByteSource bufferedSource = (BufferedByteSource) wrappedSource;
                MemoryBuffer sourceBuffer = bufferedSource.buffer;
                if (!bufferedSource.closed) {
                    // Only an empty buffer triggers a refill; -1 from upstream means no more bytes
                    // and becomes end of stream.
                    if (sourceBuffer.size == 0 && bufferedSource.upstream.read(sourceBuffer, 8192L) == -1) {
                        return -1;
                    }
                    return sourceBuffer.readByte() & 0xFF;
                }
                Check.illegalState("closed");
                return 0;
        }
    }

    public String toString() {
        switch (kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                ByteSource plainSource = this.source;
                sb.append((MemoryBuffer) plainSource);
                sb.append(".inputStream()");
                return sb.toString();
            default:
                StringBuilder sb2 = new StringBuilder();
                ByteSource wrappedSource = this.source;
                sb2.append((BufferedByteSource) wrappedSource);
                sb2.append(".inputStream()");
                return sb2.toString();
        }
    }

    public long transferTo(OutputStream outputStream) throws IOException {
        switch (kind) {
            case 0:
            // Kind 0 and every kind other than 1 fall back to the generic InputStream copy loop,
            // which is built on read.
            default:
                return super.transferTo(outputStream);
            case 1:
                {
                    outputStream.getClass();
                    ByteSource wrappedSource = this.source;
                    BufferedByteSource source = (BufferedByteSource) wrappedSource;
                    MemoryBuffer buffer = source.buffer;
                    if (!source.closed) {
                        long total = 0;
                        // Each pass drains whatever is buffered and refills from upstream only
                        // when the buffer is empty, until upstream reports -1.
                        while (buffer.size != 0 || source.upstream.read(buffer, 8192L) != -1) {
                            long remaining = buffer.size;
                            // The whole buffered amount is counted before writing; it is then
                            // written segment by segment, starting from head.
                            total += remaining;
                            Bounds.checkOffsetAndCount(remaining, 0L, remaining);
                            BufferChunk segment = buffer.head;
                            while (remaining > 0) {
                                segment.getClass();
                                // A segment holds bytes from pos to limit, so each write takes the
                                // smaller of that span and what is left. With 10000 bytes buffered
                                // in segments of 8192 and 1808, the writes are 8192 then 1808.
                                int amount = (int) Math.min(remaining, segment.limit - segment.pos);
                                outputStream.write(segment.data, segment.pos, amount);
                                int newOffset = segment.pos += amount;
                                buffer.size -= amount;
                                remaining -= amount;
                                // A fully written segment is unlinked from the head of the buffer
                                // and handed to ChunkPool.recycle, and writing continues with the
                                // next segment.
                                if (newOffset == segment.limit) {
                                    BufferChunk next = buffer.head = segment.pop();
                                    ChunkPool.recycle(segment);
                                    segment = next;
                                }
                            }
                        }
                        return total;
                    }
                    Check.illegalState("closed");
                    return 0;
                }
        }
    }

    public int read(byte[] bytes, int offset, int length) {
        switch (kind) {
            case 0:
                bytes.getClass();
                ByteSource plainSource = this.source;
                MemoryBuffer buffer = (MemoryBuffer) plainSource;
                // The plain variant leaves argument checking and end-of-stream handling to
                // MemoryBuffer.read.
                return buffer.read(bytes, offset, length);
            default:
                bytes.getClass();
                ByteSource wrappedSource = this.source;
                BufferedByteSource bufferedSource = (BufferedByteSource) wrappedSource;
                MemoryBuffer sourceBuffer = bufferedSource.buffer;
                if (!bufferedSource.closed) {
                    // Offset and length are checked against the array length before any refill
                    // from upstream.
                    Bounds.checkOffsetAndCount(bytes.length, offset, length);
                    if (sourceBuffer.size == 0 && bufferedSource.upstream.read(sourceBuffer, 8192L) == -1) {
                        return -1;
                    }
                    return sourceBuffer.read(bytes, offset, length);
                }
                Check.illegalState("closed");
                return 0;
        }
    }
}
