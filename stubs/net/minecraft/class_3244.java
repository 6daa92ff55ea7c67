// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): the server's end of
// one player's connection, with the channels that player's client declared.
package net.minecraft;

import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PacketSender;

public class class_3244 {
    public final class_3222 player;
    public final Set<class_2960> clientChannels;
    public final PacketSender toClient;

    public class_3244(class_3222 player, Set<class_2960> clientChannels, PacketSender toClient) {
        this.player = player;
        this.clientChannels = clientChannels;
        this.toClient = toClient;
    }
}
