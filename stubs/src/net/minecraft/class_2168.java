// Stand-in for Minecraft 1.21.1 server/command/ServerCommandSource: who runs a command, where and with which
// permission level; feedback goes to the entity when it is a player, else to the server console.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;
    private final Consumer<class_2561> console;

    public class_2168(MinecraftServer server, class_1297 entity, int level, Consumer<class_2561> console) {
        this.server = server;
        this.entity = entity;
        this.level = level;
        this.console = console;
    }

    public MinecraftServer method_9211() { return server; }

    /** getEntity() */
    public class_1297 method_9228() { return entity; }

    /** getPlayerOrThrow() */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 p) return p;
        throw new CommandSyntaxException(class_2561.method_43471("permissions.requires.player"));
    }

    /** getWorld() */
    public class_3218 method_9225() { return server.method_30002(); }

    /** hasPermissionLevel(level) */
    public boolean method_9259(int level) { return this.level >= level; }

    /** sendMessage(text) */
    public void method_45068(class_2561 message) {
        if (entity instanceof class_3222 p) p.method_43496(message);
        else console.accept(message);
    }

    /** sendFeedback(supplier, broadcastToOps) */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { method_45068(feedback.get()); }

    /** sendError(text): shown in red */
    public void method_9213(class_2561 message) {
        method_45068(class_2561.method_43473().method_10852(message).method_54663(0xFF5555));
    }
}
