// Stand-in for Minecraft 1.21.1 command/argument/UuidArgumentType.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.UUID;

public final class class_5242 implements ArgumentType<UUID> {
    /** uuid() */
    public static class_5242 method_27643() { return new class_5242(); }

    /** getUuid(context, name) */
    public static UUID method_27645(CommandContext<?> ctx, String name) { return ctx.getArgument(name, UUID.class); }

    @Override public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.digit(reader.peek(), 16) >= 0 || reader.peek() == '-')) reader.skip();
        try {
            String s = reader.getString().substring(start, reader.getCursor());
            // Requires exactly 36 characters; the game's parser passes the matched run straight to
            // UUID.fromString, which accepts shorter groups.
            if (s.length() != 36) throw new IllegalArgumentException(s);
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            reader.setCursor(start);
            throw new CommandSyntaxException(class_2561.method_43471("argument.uuid.invalid"));
        }
    }
}
