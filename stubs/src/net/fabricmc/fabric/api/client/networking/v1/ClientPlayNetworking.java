// Stand-in for Fabric API's ClientPlayNetworking: client receivers by payload type, each client's connection
// to its player on the server, and sending to the server through the registered codec.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> receivers = new HashMap<>();
    private static final Map<UUID, class_310> connections = new HashMap<>();
    /** told of every payload a client receives, before its receiver runs */
    public static BiConsumer<class_310, class_8710> onReceive = (client, payload) -> {};

    private ClientPlayNetworking() {}

    /** connects [client] as its player */
    public static void connect(class_310 client) { connections.put(client.player.method_5667(), client); }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return receivers.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(class_8710 payload) {
        class_3222 player = class_310.method_1551().player;
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.transmit(PayloadTypeRegistry.playC2S(), payload, player.field_13995.method_30611()));
    }

    /** A payload that reached [player]'s client from the server; that client is served while it is handled. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        class_310 client = connections.get(player.method_5667());
        if (client == null) return;
        class_310 previous = class_310.method_1551();
        class_310.serve(client);
        try {
            onReceive.accept(client, payload);
            PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) receivers.get(payload.method_56479().id());
            if (handler != null) handler.receive(payload, () -> client);
        } finally {
            class_310.serve(previous);
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
