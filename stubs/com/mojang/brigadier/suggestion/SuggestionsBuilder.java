// Stand-in for brigadier's SuggestionsBuilder (not served by any registry reached here).
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /**
     * The partly typed word that the suggestions complete.
     */
    public String getRemaining() {
        return this.input.substring(this.start);
    }

    public SuggestionsBuilder suggest(String text) {
        this.result.add(text);
        return this;
    }

    public Suggestions build() {
        return new Suggestions(List.copyOf(this.result));
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
