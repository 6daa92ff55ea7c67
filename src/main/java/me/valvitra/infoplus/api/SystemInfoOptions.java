package me.valvitra.infoplus.api;

/**
 * What SystemInfoAPI collects. Fields are public and mutable so other mods can build their own
 * request; a new instance collects nothing until its flags are set.
 */
public final class SystemInfoOptions {
    public String profileName = "custom";
    public boolean includeCpu;
    public boolean includeMemory;
    public boolean includeGraphics;
    public boolean includeMotherboard;
    public boolean includeFirmware;
    public boolean includeDisks;
    public boolean includeNetwork;
    public boolean includeBattery;
    public boolean includeOperatingSystem;
    public boolean includeFileSystems;
    /**
     * Serial numbers, MAC and IP addresses.
     */
    public boolean includeHardwareIdentifiers;
    /**
     * Mount points and the Java home directory.
     */
    public boolean includeLocalPaths;
    public boolean includeJavaRuntime;
    public boolean includeMinecraftRuntime;
    public boolean includeMods;
    /**
     * Zero or less means no limit.
     */
    public int maxEntriesPerSection;

    /**
     * Exactly what the six-line basic view prints.
     */
    public static SystemInfoOptions basic() {
        SystemInfoOptions options = new SystemInfoOptions();
        options.profileName = "basic";
        options.includeCpu = true;
        options.includeMemory = true;
        options.includeGraphics = true;
        options.includeOperatingSystem = true;
        options.includeJavaRuntime = true;
        options.includeMinecraftRuntime = true;
        return options;
    }

    /**
     * Every section and the mod list. Identifiers and local paths stay off because the report
     * leaves this machine.
     */
    public static SystemInfoOptions full() {
        SystemInfoOptions options = basic();
        options.profileName = "full";
        options.includeMotherboard = true;
        options.includeFirmware = true;
        options.includeDisks = true;
        options.includeNetwork = true;
        options.includeBattery = true;
        options.includeFileSystems = true;
        options.includeMods = true;
        return options;
    }

    /**
     * The profile name alone makes SystemData render JSON and InfoCommand save it.
     */
    public static SystemInfoOptions export() {
        SystemInfoOptions options = full();
        options.profileName = "export";
        return options;
    }

    public SystemInfoOptions copy() {
        SystemInfoOptions copy = new SystemInfoOptions();
        copy.profileName = profileName;
        copy.includeCpu = includeCpu;
        copy.includeMemory = includeMemory;
        copy.includeGraphics = includeGraphics;
        copy.includeMotherboard = includeMotherboard;
        copy.includeFirmware = includeFirmware;
        copy.includeDisks = includeDisks;
        copy.includeNetwork = includeNetwork;
        copy.includeBattery = includeBattery;
        copy.includeOperatingSystem = includeOperatingSystem;
        copy.includeFileSystems = includeFileSystems;
        copy.includeHardwareIdentifiers = includeHardwareIdentifiers;
        copy.includeLocalPaths = includeLocalPaths;
        copy.includeJavaRuntime = includeJavaRuntime;
        copy.includeMinecraftRuntime = includeMinecraftRuntime;
        copy.includeMods = includeMods;
        copy.maxEntriesPerSection = maxEntriesPerSection;
        return copy;
    }
}
