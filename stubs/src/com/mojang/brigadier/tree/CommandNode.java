// Stand-in for Brigadier's CommandNode: a literal or an argument, its requirement, command and children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    public final String name;
    /** null for a literal */
    public final ArgumentType<?> type;
    public final Predicate<S> requirement;
    public Command<S> command;
    public final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    /** Adds a child, merging it into an existing literal of the same name. */
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> c : children) {
            if (c.name.equals(node.name) && c.type == null && node.type == null) {
                if (node.command != null) c.command = node.command;
                node.children.forEach(c::addChild);
                return;
            }
        }
        children.add(node);
    }
}
