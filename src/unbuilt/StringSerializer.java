/*
 * kotlinx.serialization serializer for plain strings. Its descriptor is the primitive STRING kind
 * named kotlin.String. Values pass straight through the decoder's and encoder's string methods.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class StringSerializer implements KSerializer {
    public static final StringSerializer instance = new StringSerializer();
    public static final PrimitiveDescriptor descriptor = new PrimitiveDescriptor("kotlin.String", PrimitiveKinds.STRING);

    @Override
    public final Object deserialize(Decoder decoder) {
        return decoder.decodeString();
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        String str = (String) obj;
        // A non-string value fails the cast and a null one fails the null check, so only real
        // strings reach the encoder.
        str.getClass();
        encoder.encodeString(str);
    }
}
