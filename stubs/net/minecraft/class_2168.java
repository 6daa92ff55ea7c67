// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a server
// command, with what permission level, and where its messages go. The constructor is the
// stand-in's own.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;
    private final Consumer<class_2561> output;

    /**
     * A null player is the server console.
     */
    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel, Consumer<class_2561> output) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (this.player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return this.player;
    }

    public MinecraftServer method_9211() {
        return this.server;
    }

    public boolean method_9259(int level) {
        return this.permissionLevel >= level;
    }

    @Override
    public Collection<String> method_9262() {
        return this.server.method_3760().getPlayers().stream().map(player -> player.method_7334().getName()).toList();
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        this.output.accept(feedback.get());
    }

    public void method_9213(class_2561 message) {
        this.output.accept(message);
    }
}
