// Stand-in for Brigadier's CommandDispatcher: parses a command line word by word down the tree (a matching
// literal first, else each argument in turn), checks each node's requirement and runs the last node's command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Whether the first word names a command this source may use. */
    public boolean knows(String input, S source) {
        String first = input.split(" ", 2)[0];
        return root.children.stream().anyMatch(c -> c.name.equals(first) && c.requirement.test(source));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = parse(root, reader, source, args);
        if (node == null || node.command == null) throw error(unknown(input, reader));
        return node.command.run(new CommandContext<>(source, input, args));
    }

    private static Message unknown(String input, StringReader reader) {
        return () -> "Unknown or incomplete command, see below for error\n" + input.substring(0, reader.getCursor()) + "<--[HERE]";
    }

    private static CommandSyntaxException error(Message m) { return new CommandSyntaxException(m); }

    /** The node the whole line ends on, or null when no path matches. An argument's own error is thrown. */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        int start = reader.getCursor();
        if (node != root) {
            // After an argument, trailing characters give null here and so, in the end, the
            // unknown-command error; Brigadier throws its expected-whitespace error instead.
            if (reader.peek() != ' ') return null;
            reader.skip();
            start = reader.getCursor();
        }
        String word = reader.getRemaining().split(" ", 2)[0];
        for (CommandNode<S> child : node.children) {
            if (child.type == null && child.name.equals(word) && child.requirement.test(source)) {
                reader.setCursor(start + word.length());
                return parse(child, reader, source, args);
            }
        }
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : node.children) {
            if (child.type == null || !child.requirement.test(source)) continue;
            reader.setCursor(start);
            try {
                Object value = child.type.parse(reader);
                Map<String, Object> attempt = new HashMap<>(args);
                attempt.put(child.name, value);
                CommandNode<S> end = parse(child, reader, source, attempt);
                if (end != null) {
                    args.putAll(attempt);
                    return end;
                }
            } catch (CommandSyntaxException e) {
                if (firstError == null) firstError = e;
            }
        }
        // The first argument error is thrown even when several arguments failed; Brigadier's
        // execute throws an argument's own error only when it is the only one.
        if (firstError != null) throw firstError;
        reader.setCursor(start);
        return null;
    }
}
