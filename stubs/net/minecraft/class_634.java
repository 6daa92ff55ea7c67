// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): the client's end of
// its connection to the server.
package net.minecraft;

import net.fabricmc.fabric.api.networking.v1.PacketSender;

public class class_634 {
    public final class_310 client;
    public final PacketSender toServer;

    public class_634(class_310 client, PacketSender toServer) {
        this.client = client;
        this.toServer = toServer;
    }
}
