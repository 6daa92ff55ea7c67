// Stand-in for Fabric API's ServerPlayNetworking: the server's channel receivers, and what each
// player's client declared it can receive. receive is the stand-in's own host-side member.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    /**
     * False, and the first receiver kept, when the channel has one already.
     */
    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler channelHandler) {
        return RECEIVERS.putIfAbsent(channelName, channelHandler) == null;
    }

    public static Set<class_2960> getSendable(class_3222 player) {
        return player.networkHandler.clientChannels;
    }

    public static boolean canSend(class_3222 player, class_2960 channelName) {
        return getSendable(player).contains(channelName);
    }

    public static void send(class_3222 player, class_2960 channelName, class_2540 buf) {
        player.networkHandler.toClient.sendPacket(channelName, buf);
    }

    /**
     * A packet from the player's client, on the network thread. One on a channel without a
     * receiver is dropped.
     */
    public static void receive(class_3244 handler, class_2960 channelName, class_2540 buf) {
        PlayChannelHandler receiver = RECEIVERS.get(channelName);
        if (receiver != null) {
            receiver.receive(handler.player.server, handler.player, handler, buf, handler.toClient);
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
