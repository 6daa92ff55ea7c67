package me.valvitra.infoplus.network;

import java.util.Set;
import java.util.concurrent.CompletableFuture;

import me.valvitra.infoplus.InfoPlusMod;
import me.valvitra.infoplus.api.SystemInfoAPI;
import me.valvitra.infoplus.command.InfoCommand;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * One channel carries both directions: requests from the server, responses from the client.
 */
public final class InfoPlusNetwork {
    public static final class_2960 CHANNEL = new class_2960(InfoPlusMod.MOD_ID, "main");

    private InfoPlusNetwork() {
    }

    /**
     * Server side. Receivers run on the network thread, so the packet is read there, while its
     * buffer is still valid, and handled on the server thread.
     */
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(CHANNEL, (server, player, handler, buffer, responseSender) -> {
            InfoResponsePacket packet = new InfoResponsePacket(buffer);
            server.execute(() -> InfoCommand.receiveClientReport(player, packet));
        });
    }

    /**
     * Client side. Collection takes a while, so it runs off the network thread. A failed
     * collection still answers, with the null report that InfoResponsePacket turns into its
     * placeholder, so the server is not left waiting for its timeout.
     */
    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(CHANNEL, (client, handler, buffer, responseSender) -> {
            InfoRequestPacket request = new InfoRequestPacket(buffer);
            CompletableFuture
                    .supplyAsync(() -> InfoReport.from(SystemInfoAPI.collect(request.options())))
                    .whenComplete((report, throwable) -> {
                        if (throwable != null) {
                            InfoPlusMod.LOGGER.warn("Info+ failed to collect a requested report", throwable);
                        }
                        class_2540 response = PacketByteBufs.create();
                        new InfoResponsePacket(request.requestId(), report).encode(response);
                        responseSender.sendPacket(CHANNEL, response);
                    });
        });
    }

    public static boolean hasCompatibleClient(class_3222 player) {
        return ServerPlayNetworking.canSend(player, CHANNEL);
    }

    public static String describeClient(class_3222 player) {
        Set<class_2960> channels = ServerPlayNetworking.getSendable(player);
        return channels.isEmpty() ? "no mod channels" : channels.stream().map(class_2960::toString).sorted().toList().toString();
    }

    public static void sendRequest(class_3222 player, InfoRequestPacket packet) {
        class_2540 buffer = PacketByteBufs.create();
        packet.encode(buffer);
        ServerPlayNetworking.send(player, CHANNEL, buffer);
    }
}
