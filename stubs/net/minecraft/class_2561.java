// Stand-in for Minecraft's Text (intermediary class_2561): plain text, § colour codes kept as written.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }
}
