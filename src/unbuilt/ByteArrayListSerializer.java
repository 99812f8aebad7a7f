/*
 * Serializes byte arrays as collections of single-byte elements. Encoding reports the array length
 * and writes each byte as its own element. Decoding starts from a ByteListBuilder over an existing
 * or empty array and appends each decoded byte at the builder's position.
 */
package unnamed;

import kotlinx.serialization.KSerializer;

public final class ByteArrayListSerializer extends PrimitiveArraySerializerBase {
    public static final ByteArrayListSerializer INSTANCE = new ByteArrayListSerializer(ByteElementSerializer.INSTANCE);

    public ByteArrayListSerializer(KSerializer serializer) {
        super(serializer);
    }

    @Override
    public int collectionSize(Object value) {
        byte[] bytes = (byte[]) value;
        // getClass() here and below only forces a NullPointerException on null input.
        bytes.getClass();
        return bytes.length;
    }

    @Override
    public void readElement(ElementDecoder decoder, int index, Object value) {
        ByteListBuilder builder = (ByteListBuilder) value;
        builder.getClass();
        byte element = decoder.decodeByteElement(this.descriptor, index);
        // Growth must happen before the write, because position may already equal the buffer
        // length.
        Builders.growIfNeeded(builder);
        builder.buffer[builder.position++] = element;
    }

    @Override
    public Object toBuilder(Object value) {
        byte[] bytes = (byte[]) value;
        bytes.getClass();
        ByteListBuilder builder = new ByteListBuilder();
        builder.buffer = bytes;
        // position starts at the array length, so appended bytes go after the existing ones; for a
        // 3-byte array the next decoded element lands at index 3.
        builder.position = bytes.length;
        builder.ensureCapacity(10);
        return builder;
    }

    @Override
    public Object empty() {
        return new byte[0];
    }

    @Override
    public void writeContent(ElementEncoder encoder, Object value, int size) {
        byte[] bytes = (byte[]) value;
        encoder.getClass();
        bytes.getClass();
        int index = 0;
        while (index < size) {
            byte element = bytes[index];
            encoder.beginElement(this.descriptor, index);
            encoder.encodeByte(element);
            ++index;
        }
    }
}
