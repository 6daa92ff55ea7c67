// Stand-in for brigadier's CommandSyntaxException (not served by any registry reached here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
