package me.valvitra.infoplus;

import me.valvitra.infoplus.command.InfoCommand;
import me.valvitra.infoplus.network.InfoPlusNetwork;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;

public final class InfoPlusClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Lets a server with Info+ ask this client for its report.
        InfoPlusNetwork.registerClient();
        // The local command also works on servers without Info+.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            InfoCommand.registerLocal(dispatcher));
    }
}
