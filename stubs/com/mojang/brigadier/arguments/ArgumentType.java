// Stand-in for brigadier's ArgumentType (not served by any registry reached here). The stand-in
// dispatcher hands each argument one word.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String word);
}
