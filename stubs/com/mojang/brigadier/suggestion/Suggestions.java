// Stand-in for brigadier's Suggestions (not served by any registry reached here): the suggested
// words, in the order they were found.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> texts;

    public Suggestions(List<String> texts) {
        this.texts = texts;
    }

    public List<String> texts() {
        return this.texts;
    }
}
