// Stand-in for Fabric API's ClientPlayNetworking: the client's channel receivers. receive is the
// stand-in's own host-side member.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static boolean registerGlobalReceiver(class_2960 channelName, PlayChannelHandler channelHandler) {
        return RECEIVERS.putIfAbsent(channelName, channelHandler) == null;
    }

    /**
     * The channels a client declares to the server when it joins.
     */
    public static Set<class_2960> getGlobalReceivers() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    /**
     * A packet from the server, on the network thread. One on a channel without a receiver is
     * dropped.
     */
    public static void receive(class_634 handler, class_2960 channelName, class_2540 buf) {
        PlayChannelHandler receiver = RECEIVERS.get(channelName);
        if (receiver != null) {
            receiver.receive(handler.client, handler, buf, handler.toServer);
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
