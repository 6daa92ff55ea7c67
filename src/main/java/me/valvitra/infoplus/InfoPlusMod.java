/*
 * Fabric entry point for the mod: on initialization it registers the mod's network handling first,
 * then hooks the command-registration event so InfoCommand.registerRemote is handed each
 * dispatcher the event supplies, and finally logs that the mod has loaded.
 */
package me.valvitra.infoplus;

import me.valvitra.infoplus.command.InfoCommand;
import me.valvitra.infoplus.network.InfoPlusNetwork;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InfoPlusMod implements ModInitializer {
    public static final String MOD_ID = "infoplus";
    public static final String MOD_NAME = "Info+";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        InfoPlusNetwork.register();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            InfoCommand.registerRemote(dispatcher));
        LOGGER.info("{} loaded", MOD_NAME);
    }
}
