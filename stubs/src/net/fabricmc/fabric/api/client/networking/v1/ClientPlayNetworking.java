// Stand-in for Fabric API's ClientPlayNetworking: client receivers by payload type, each client's connection
// to its player on the server, and sending to the server through the registered codec. Payloads from the
// server arrive later, as over a network: they wait in the inbound queue until the host flushes it.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayDeque;
import java.util.Deque;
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
    private static final Deque<Runnable> inbound = new ArrayDeque<>();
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

    /** A payload on its way to [player]'s client; it is handled when the inbound queue is flushed. */
    public static void receive(class_3222 player, class_8710 payload) {
        class_310 client = connections.get(player.method_5667());
        if (client != null) inbound.add(() -> deliver(client, payload));
    }

    /** Hands every payload that has arrived to its client, in order. */
    public static void flush() {
        while (!inbound.isEmpty()) inbound.poll().run();
    }

    @SuppressWarnings("unchecked")
    private static void deliver(class_310 client, class_8710 payload) {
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
