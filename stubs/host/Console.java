// Stand-in for the host: a Minecraft 1.20.1 server with Fabric and its players' clients, in one
// JVM, driven by lines of text. It loads the mod through the loader stand-in and does the host's
// part and no more. Every message a source receives is printed as "[who] text".
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_634;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public final class Console {
    private final Consumer<String> out;
    private final MinecraftServer server;
    private final Map<String, Client> clients = new ConcurrentHashMap<>();
    /**
     * Packets are handed over on this thread, as the game's network thread does.
     */
    private final ExecutorService network = Executors.newSingleThreadExecutor(task -> new Thread(task, "Netty IO"));

    /**
     * Players are "Name", "Name:op" (permission level 4) or "Name:vanilla" (a client without the
     * mod). The server runs in runDirectory, each client in runDirectory/clients/Name.
     */
    public Console(File runDirectory, List<String> players, Consumer<String> out) {
        this.out = out;
        FabricLoaderImpl.INSTANCE.launch();
        this.server = new MinecraftServer(runDirectory);
        for (String player : players) {
            connect(player, runDirectory);
        }
    }

    public static void main(String[] args) throws IOException {
        Console console = new Console(new File("."), List.of(args), System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && console.handle(line)) {
            // Each line runs on the thread of whoever typed it.
        }
        console.stop();
    }

    private void connect(String spec, File runDirectory) {
        String[] parts = spec.split(":", 2);
        String name = parts[0];
        String kind = parts.length > 1 ? parts[1] : "";
        boolean modded = !kind.equals("vanilla");
        // The UUID an offline-mode server gives.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(this.server, new GameProfile(uuid, name), kind.equals("op") ? 4 : 0);
        class_310 client = new class_310(new class_320(name, uuid), new File(runDirectory, "clients/" + name));
        class_634 clientEnd = new class_634(client, (channel, buffer) ->
                this.network.execute(() -> ServerPlayNetworking.receive(player.networkHandler, channel, buffer)));
        // A vanilla client declares no channel and ignores every mod packet.
        player.networkHandler = modded
                ? new class_3244(player, ClientPlayNetworking.getGlobalReceivers(), (channel, buffer) ->
                        this.network.execute(() -> ClientPlayNetworking.receive(clientEnd, channel, buffer)))
                : new class_3244(player, Set.of(), (channel, buffer) -> { });
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        if (modded) {
            ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {
            });
        }
        this.clients.put(name, new Client(client, dispatcher));
        this.server.method_3760().getPlayers().add(player);
    }

    /**
     * Runs one input line: "console /cmd", "Name /cmd", "Name@client /cmd", or any of these after
     * "tab ". Returns false for "stop".
     */
    public boolean handle(String line) {
        String input = line.strip();
        if (input.equals("stop")) {
            return false;
        }
        boolean tab = input.startsWith("tab ");
        if (tab) {
            input = input.substring(4);
        }
        int space = input.indexOf(' ');
        String who = space < 0 ? input : input.substring(0, space);
        String command = space < 0 ? "" : input.substring(space + 1).replaceFirst("^/", "");
        if (who.endsWith("@client")) {
            Client client = this.clients.get(who.substring(0, who.length() - "@client".length()));
            if (client == null) {
                System.err.println("No such client: " + who);
                return true;
            }
            FabricClientCommandSource source = new FabricClientCommandSource() {
                @Override
                public void sendFeedback(class_2561 message) {
                    print(who, message.getString());
                }

                @Override
                public void sendError(class_2561 message) {
                    print(who, message.getString());
                }

                @Override
                public class_310 getClient() {
                    return client.client();
                }
            };
            client.client().execute(() -> run(client.dispatcher(), source, who, command, tab));
            return true;
        }
        class_3222 player = this.server.method_3760().method_14566(who);
        if (player == null && !who.equals("console")) {
            System.err.println("No such player: " + who);
            return true;
        }
        int level = player == null ? 4 : player.permissionLevel;
        class_2168 source = new class_2168(this.server, player, level, message -> print(who, message.getString()));
        this.server.execute(() -> run(this.server.getCommandManager().getDispatcher(), source, who, command, tab));
        return true;
    }

    private <S> void run(CommandDispatcher<S> dispatcher, S source, String who, String command, boolean tab) {
        if (tab) {
            print(who, "Suggestions: " + String.join(", ", dispatcher.suggest(command, source).join().texts()));
            return;
        }
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            print(who, exception.getMessage());
        }
    }

    private void print(String who, String text) {
        this.out.accept("[" + who + "] " + text);
    }

    /**
     * Work already queued still runs; nothing new is taken.
     */
    public void stop() {
        this.server.stop();
        this.clients.values().forEach(client -> client.client().stop());
        this.network.shutdown();
    }

    private record Client(class_310 client, CommandDispatcher<FabricClientCommandSource> dispatcher) {
    }
}
