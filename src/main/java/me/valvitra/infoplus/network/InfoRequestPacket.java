/*
 * Carries a server's request for a client report: an id plus the complete SystemInfoOptions. The
 * server builds one from id and options and calls encode; the client rebuilds it with the buffer
 * constructor, collects with options() and echoes requestId() in its response.
 */
package me.valvitra.infoplus.network;

import me.valvitra.infoplus.api.SystemInfoOptions;

import net.minecraft.class_2540;

public final class InfoRequestPacket {
    /**
     * Written first and copied unchanged into the client's response.
     */
    private final int requestId;
    private final SystemInfoOptions options;

    /**
     * The options object is kept, not copied, so changes made to it before encode still reach the
     * packet.
     */
    public InfoRequestPacket(int requestId, SystemInfoOptions options) {
        this.requestId = requestId;
        this.options = options;
    }

    /**
     * Starts from a fresh SystemInfoOptions and overwrites its fields, so the "custom" default
     * name never survives; a field that is not read here keeps its default on the client.
     */
    public InfoRequestPacket(class_2540 buffer) {
        // Read order must mirror encode: request id first, then every options field.
        this.requestId = buffer.method_10816();
        this.options = new SystemInfoOptions();
        this.options.profileName = buffer.method_19772();
        this.options.includeCpu = buffer.readBoolean();
        this.options.includeMemory = buffer.readBoolean();
        this.options.includeGraphics = buffer.readBoolean();
        this.options.includeMotherboard = buffer.readBoolean();
        this.options.includeFirmware = buffer.readBoolean();
        this.options.includeDisks = buffer.readBoolean();
        this.options.includeNetwork = buffer.readBoolean();
        this.options.includeBattery = buffer.readBoolean();
        this.options.includeOperatingSystem = buffer.readBoolean();
        this.options.includeFileSystems = buffer.readBoolean();
        this.options.includeHardwareIdentifiers = buffer.readBoolean();
        this.options.includeLocalPaths = buffer.readBoolean();
        this.options.includeJavaRuntime = buffer.readBoolean();
        this.options.includeMinecraftRuntime = buffer.readBoolean();
        this.options.includeMods = buffer.readBoolean();
        // Travels last; zero or less still means no limit after the trip.
        this.options.maxEntriesPerSection = buffer.method_10816();
    }

    /**
     * Must follow the reading constructor field by field: one field out of place shifts every
     * later read, so swapping includeCpu and includeMemory here would turn a CPU-only request into
     * a memory-only one on the client.
     */
    public void encode(class_2540 buffer) {
        buffer.method_10804(this.requestId);
        buffer.method_10814(this.options.profileName);
        buffer.writeBoolean(this.options.includeCpu);
        buffer.writeBoolean(this.options.includeMemory);
        buffer.writeBoolean(this.options.includeGraphics);
        buffer.writeBoolean(this.options.includeMotherboard);
        buffer.writeBoolean(this.options.includeFirmware);
        buffer.writeBoolean(this.options.includeDisks);
        buffer.writeBoolean(this.options.includeNetwork);
        buffer.writeBoolean(this.options.includeBattery);
        buffer.writeBoolean(this.options.includeOperatingSystem);
        buffer.writeBoolean(this.options.includeFileSystems);
        buffer.writeBoolean(this.options.includeHardwareIdentifiers);
        buffer.writeBoolean(this.options.includeLocalPaths);
        buffer.writeBoolean(this.options.includeJavaRuntime);
        buffer.writeBoolean(this.options.includeMinecraftRuntime);
        buffer.writeBoolean(this.options.includeMods);
        buffer.method_10804(this.options.maxEntriesPerSection);
    }

    public int requestId() {
        return this.requestId;
    }

    /**
     * Returns the held instance itself, so a caller that changes it changes this packet.
     */
    public SystemInfoOptions options() {
        return this.options;
    }
}
