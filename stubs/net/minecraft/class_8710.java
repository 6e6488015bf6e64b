// Stand-in for Minecraft's CustomPayload (class_8710): a payload on a mod's own channel.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** A codec from an instance writer and a reading constructor. */
    static <B extends class_2540, T extends class_8710> class_9139<B, T> method_56484(
            class_9143<B, T> writer, class_9141<B, T> reader) {
        return new class_9139<>() {
            @Override
            public T decode(B buf) {
                return reader.decode(buf);
            }

            @Override
            public void encode(B buf, T value) {
                writer.encode(value, buf);
            }
        };
    }

    /** The channel id of a payload type. */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}
