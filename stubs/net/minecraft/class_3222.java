// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a connected player. Its
// fields are the stand-in's own.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 {
    public final MinecraftServer server;
    public final int permissionLevel;
    private final GameProfile profile;
    /**
     * Set once the player's connection is made.
     */
    public class_3244 networkHandler;

    public class_3222(MinecraftServer server, GameProfile profile, int permissionLevel) {
        this.server = server;
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    public UUID method_5667() {
        return this.profile.getId();
    }

    public GameProfile method_7334() {
        return this.profile;
    }
}
