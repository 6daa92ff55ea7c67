// Stand-in for brigadier's CommandNode (not served by any registry reached here): one class for
// the root, literals (no argument type) and arguments.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> suggestionsProvider;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement, SuggestionProvider<S> suggestionsProvider) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.suggestionsProvider = suggestionsProvider;
    }

    public Command<S> getCommand() {
        return this.command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return this.children.values();
    }

    public boolean canUse(S source) {
        return this.requirement.test(source);
    }

    /**
     * A child of a name already present merges into it, so a tree may be registered again.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = this.children.putIfAbsent(node.name, node);
        if (existing != null) {
            if (node.command != null) {
                existing.command = node.command;
            }
            node.children.values().forEach(existing::addChild);
        }
    }

    /**
     * The child that takes this word, recording an argument's value. A literal is tried before an
     * argument, and a child whose requirement fails cannot be reached.
     */
    public CommandNode<S> match(String word, S source, Map<String, Object> arguments) {
        CommandNode<S> literal = this.children.get(word);
        if (literal != null && literal.type == null && literal.canUse(source)) {
            return literal;
        }
        for (CommandNode<S> child : this.children.values()) {
            if (child.type != null && child.canUse(source)) {
                arguments.put(child.name, child.type.parse(word));
                return child;
            }
        }
        return null;
    }

    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        if (!canUse(context.getSource())) {
            return;
        }
        if (this.type == null) {
            if (this.name.startsWith(builder.getRemaining().toLowerCase(Locale.ROOT))) {
                builder.suggest(this.name);
            }
        } else if (this.suggestionsProvider != null) {
            this.suggestionsProvider.getSuggestions(context, builder).join();
        }
    }
}
