// Stand-in for Minecraft 1.21.1 server/network/ServerPlayerEntity: a player on the server, with an op level;
// the chat it is sent goes to its connection.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.function.Consumer;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    /** server */
    public final MinecraftServer field_13995;
    private final int opLevel;
    private final Consumer<class_2561> connection;

    public class_3222(MinecraftServer server, GameProfile profile, int opLevel, Consumer<class_2561> connection) {
        super(profile);
        this.field_13995 = server;
        this.opLevel = opLevel;
        this.connection = connection;
    }

    @Override public boolean method_5687(int level) { return opLevel >= level; }

    @Override public void method_43496(class_2561 message) { connection.accept(message); }
}
