// Stand-in for Minecraft 1.21.1 command/argument/EntityArgumentType: one entity or player, given by player
// name, UUID or a selector (@s, @p, @e[name=...], @e[type=...]); resolved against the command's source.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class class_2186 implements ArgumentType<String> {
    private final boolean playersOnly;

    private class_2186(boolean playersOnly) { this.playersOnly = playersOnly; }

    /** player() */
    public static class_2186 method_9305() { return new class_2186(true); }

    /** entity() */
    public static class_2186 method_9309() { return new class_2186(false); }

    @Override public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            int depth = 0;
            while (reader.canRead() && (depth > 0 || reader.peek() != ' ')) {
                if (reader.peek() == '[') depth++;
                if (reader.peek() == ']') depth--;
                reader.skip();
            }
        } else {
            reader.readUnquotedString();
        }
        String token = reader.getString().substring(start, reader.getCursor());
        if (token.isEmpty()) throw new CommandSyntaxException(class_2561.method_43471("argument.entity.invalid"));
        // Rejects @e and @n even with type=player, which Minecraft accepts for player arguments.
        if (playersOnly && (token.startsWith("@e") || token.startsWith("@n")))
            throw new CommandSyntaxException(class_2561.method_43471("argument.player.entities"));
        return token;
    }

    /** getEntity(context, name) */
    public static class_1297 method_9313(CommandContext<class_2168> ctx, String name) throws CommandSyntaxException {
        class_1297 e = resolve(ctx.getSource(), ctx.getArgument(name, String.class));
        if (e == null) throw new CommandSyntaxException(class_2561.method_43471("argument.entity.notfound.entity"));
        return e;
    }

    /** getPlayer(context, name) */
    public static class_3222 method_9315(CommandContext<class_2168> ctx, String name) throws CommandSyntaxException {
        if (resolve(ctx.getSource(), ctx.getArgument(name, String.class)) instanceof class_3222 p) return p;
        throw new CommandSyntaxException(class_2561.method_43471("argument.entity.notfound.player"));
    }

    private static class_1297 resolve(class_2168 source, String token) {
        class_3218 world = source.method_9225();
        List<class_1297> all = world.entities();
        class_1297 self = source.method_9228();
        switch (token) {
            case "@s": return self;
            case "@p": {
                if (self == null) return source.method_9211().method_3760().method_14571().stream().findFirst().orElse(null);
                return all.stream().filter(e -> e instanceof class_3222)
                    .min(Comparator.comparingDouble(e -> e.method_33571().method_1025(self.method_33571()))).orElse(null);
            }
            default:
        }
        if (token.startsWith("@")) {
            String filter = token.contains("[") ? token.substring(token.indexOf('[') + 1, token.lastIndexOf(']')) : "";
            boolean players = token.startsWith("@a") || token.startsWith("@p");
            // Takes the first match in list order, where Minecraft picks the nearest entity for @n
            // and a random one for @r.
            return all.stream().filter(e -> !players || e instanceof class_3222)
                .filter(e -> matches(e, filter)).findFirst().orElse(null);
        }
        class_3222 player = source.method_9211().method_3760().method_14566(token);
        if (player != null) return player;
        try {
            return world.method_14190(UUID.fromString(token));
        } catch (IllegalArgumentException notUuid) {
            return null;
        }
    }

    private static boolean matches(class_1297 e, String filter) {
        for (String part : filter.split(",")) {
            if (part.isBlank()) continue;
            String[] kv = part.split("=", 2);
            String value = kv.length > 1 ? kv[1].trim() : "";
            switch (kv[0].trim()) {
                case "name" -> { if (!e.method_5477().getString().equals(value)) return false; }
                // Compares the Java class's simple name, not the entity type id as Minecraft does.
                case "type" -> { if (!e.getClass().getSimpleName().equalsIgnoreCase(value.replace("minecraft:", ""))) return false; }
                default -> { }
            }
        }
        return true;
    }
}
