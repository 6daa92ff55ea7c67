// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the players online.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    /**
     * Exact, case-sensitive name; null when nobody of that name is online.
     */
    public class_3222 method_14566(String name) {
        return this.players.stream().filter(player -> player.method_7334().getName().equals(name)).findFirst().orElse(null);
    }

    public List<class_3222> getPlayers() {
        return this.players;
    }
}
