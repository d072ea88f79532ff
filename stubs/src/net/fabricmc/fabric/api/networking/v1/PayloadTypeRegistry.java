// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, one registry a direction.
// transmit() is the connection: it writes the payload's id and body with the registered codec on a netty
// buffer and reads them back with the codec registered under the id it reads, as the other side does.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>("c2s");
    private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>("s2c");

    private final String direction;
    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) { this.direction = direction; }

    public static PayloadTypeRegistry<class_9129> playC2S() { return C2S; }

    public static PayloadTypeRegistry<class_9129> playS2C() { return S2C; }

    public <T extends class_8710> class_8710.class_9154<T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null) throw new IllegalArgumentException("Packet type " + id.id() + " is already registered!");
        return id;
    }

    @SuppressWarnings("unchecked")
    public static class_8710 transmit(PayloadTypeRegistry<class_9129> registry, class_8710 payload, class_5455 registries) {
        class_2960 id = payload.method_56479().id();
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) registry.codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload " + id + " is not registered for " + registry.direction);
        class_9129 buf = new class_9129(Unpooled.buffer(), registries);
        buf.method_10812(id);
        codec.encode(buf, payload);
        class_2960 readId = buf.method_10810();
        class_8710 decoded = ((class_9139<class_9129, class_8710>) registry.codecs.get(readId)).decode(buf);
        if (buf.readableBytes() > 0)
            throw new IllegalStateException("Packet " + readId + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
        return decoded;
    }
}
