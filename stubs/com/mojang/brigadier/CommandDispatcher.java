// Stand-in for brigadier's CommandDispatcher (not served by any registry reached here). It parses
// input word by word, which is all that word() arguments and literals need. execute(String, S)
// and suggest are this stand-in's own host-side members.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    /**
     * Registering a literal that exists already merges the two trees.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        this.root.addChild(node);
        return node;
    }

    /**
     * Runs the input, given without its leading slash. Input that does not end on a node with a
     * command is an error, as in the game.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(input.split(" ", -1), source, arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Suggestions for the last word of the input; none where the words before it lead nowhere.
     */
    public CompletableFuture<Suggestions> suggest(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        Map<String, Object> arguments = new HashMap<>();
        try {
            CommandNode<S> node = start == 0 ? this.root : walk(input.substring(0, start - 1).split(" ", -1), source, arguments);
            CommandContext<S> context = new CommandContext<>(source, arguments);
            for (CommandNode<S> child : node.getChildren()) {
                child.listSuggestions(context, builder);
            }
        } catch (CommandSyntaxException ignored) {
            // The words before the last lead nowhere, so there is nothing to suggest.
        }
        return builder.buildFuture();
    }

    private CommandNode<S> walk(String[] words, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = this.root;
        StringBuilder read = new StringBuilder();
        for (String word : words) {
            read.append(read.length() == 0 ? "" : " ").append(word);
            node = node.match(word, source, arguments);
            if (node == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + read + "<--[HERE]");
            }
        }
        return node;
    }
}
