/*
 * Gathers a snapshot of hardware, operating-system, Java and Fabric mod details into a SystemData,
 * controlled by a SystemInfoOptions profile. The collect method works on a copy of the options and
 * takes one shared OSHI SystemInfo, created lazily. It then runs each enabled hardware or OS
 * section through collectSection, so a failing section becomes a warning instead of aborting the
 * rest. Runtime details that don't need OSHI are gathered last, and also when OSHI cannot start,
 * in which case the data is marked unavailable. Most text fields go through safe, so null or blank
 * values become readable placeholders.
 */
package me.valvitra.infoplus.api;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import oshi.SystemInfo;
import oshi.hardware.Baseboard;
import oshi.hardware.CentralProcessor;
import oshi.hardware.ComputerSystem;
import oshi.hardware.Firmware;
import oshi.hardware.GlobalMemory;
import oshi.hardware.GraphicsCard;
import oshi.hardware.HWDiskStore;
import oshi.hardware.NetworkIF;
import oshi.hardware.PowerSource;
import oshi.hardware.VirtualMemory;
import oshi.software.os.FileSystem;
import oshi.software.os.OSFileStore;
import oshi.software.os.OperatingSystem;
import oshi.util.FormatUtil;

/**
 * Public entry point for Info+ system information collection.
 */
public final class SystemInfoAPI {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemInfoAPI.class);
    /**
     * Boot time is formatted in the JVM's default time zone with this fixed pattern, so the same
     * instant prints differently on machines in different zones.
     */
    private static final DateTimeFormatter DATE_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    /**
     * Created at most once by getSystemInfo and then reused by every collect call; volatile lets
     * the unsynchronized first read in getSystemInfo see a fully built instance.
     */
    private static volatile SystemInfo systemInfo;

    /**
     * Only static methods are offered, so no instances are created.
     */
    private SystemInfoAPI() {
    }

    /**
     * Shorthand for collect with the basic preset.
     */
    public static SystemData collectBasic() {
        return collect(SystemInfoOptions.basic());
    }

    /**
     * Shorthand for collect with the full preset.
     */
    public static SystemData collectFull() {
        return collect(SystemInfoOptions.full());
    }

    public static SystemData collect(SystemInfoOptions requestedOptions) {
        // A null request falls back to the basic preset; otherwise the method works on a copy
        // rather than the caller's object.
        SystemInfoOptions options = requestedOptions == null
                ? SystemInfoOptions.basic()
                : requestedOptions.copy();
        SystemData data = new SystemData();
        // A missing or blank profile name is recorded as "custom".
        data.profileName = safe(options.profileName, "custom");
        data.runtimeSide = FabricLoader.getInstance().getEnvironmentType().name();

        SystemInfo info;
        // Throwable is caught, not just Exception, so errors such as a missing native or class
        // dependency during OSHI setup still produce a result. That result holds only runtime
        // details, available is false and the error type and message are recorded.
        try {
            info = getSystemInfo();
        } catch (Throwable throwable) {
            data.available = false;
            data.errorMessage = throwable.getClass().getSimpleName() + ": " + safe(throwable.getMessage(), "failed to initialize OSHI");
            LOGGER.warn("Info+ failed to initialize OSHI", throwable);
            collectRuntimeOnly(data, options);
            return data;
        }

        if (options.includeCpu) {
            collectSection(data, "CPU", () -> collectCpu(info, data));
        }
        if (options.includeMemory) {
            collectSection(data, "Memory", () -> collectMemory(info, data));
        }
        if (options.includeGraphics) {
            collectSection(data, "Graphics", () -> collectGraphics(info, data, options));
        }
        // Motherboard and firmware are read from the same ComputerSystem, so one section handles
        // both and collectComputerSystem checks each flag again.
        if (options.includeMotherboard || options.includeFirmware) {
            collectSection(data, "Computer system", () -> collectComputerSystem(info, data, options));
        }
        if (options.includeDisks) {
            collectSection(data, "Disks", () -> collectDisks(info, data, options));
        }
        if (options.includeNetwork) {
            collectSection(data, "Network", () -> collectNetwork(info, data, options));
        }
        if (options.includeBattery) {
            collectSection(data, "Battery", () -> collectBattery(info, data, options));
        }
        if (options.includeOperatingSystem) {
            collectSection(data, "Operating system", () -> collectOperatingSystem(info, data));
        }
        if (options.includeFileSystems) {
            collectSection(data, "File systems", () -> collectFileSystems(info, data, options));
        }
        // Runs after all hardware sections, outside collectSection, so Java and Fabric details are
        // filled in whatever the OSHI sections did.
        collectRuntimeOnly(data, options);
        return data;
    }

    /**
     * Double-checked locking: the fast path skips the lock once the instance exists. If the
     * constructor throws, the field stays null and the next call tries again.
     */
    private static SystemInfo getSystemInfo() {
        SystemInfo current = systemInfo;
        if (current != null) {
            return current;
        }
        synchronized (SystemInfoAPI.class) {
            if (systemInfo == null) {
                systemInfo = new SystemInfo();
            }
            return systemInfo;
        }
    }

    private static void collectCpu(SystemInfo info, SystemData data) throws InterruptedException {
        CentralProcessor processor = info.getHardware().getProcessor();
        // With no processor data the CPU fields are left untouched rather than set to
        // placeholders.
        if (processor == null || processor.getProcessorIdentifier() == null) {
            return;
        }
        CentralProcessor.ProcessorIdentifier identifier = processor.getProcessorIdentifier();
        data.cpuModel = safe(identifier.getName(), "Unknown");
        data.cpuVendor = safe(identifier.getVendor(), "Unknown");
        data.cpuIdentifier = safe(identifier.getIdentifier(), "Unknown");
        data.cpuPhysicalCores = processor.getPhysicalProcessorCount();
        data.cpuLogicalCores = processor.getLogicalProcessorCount();

        // The vendor frequency is in hertz; when it is zero or negative the maximum frequency is
        // tried. For example 3_600_000_000 becomes "3.60 GHz", and Locale.ROOT keeps the dot as
        // decimal separator.
        long vendorFrequency = identifier.getVendorFreq();
        if (vendorFrequency <= 0) {
            vendorFrequency = processor.getMaxFreq();
        }
        data.cpuFrequency = vendorFrequency > 0
                ? String.format(Locale.ROOT, "%.2f GHz", vendorFrequency / 1_000_000_000.0)
                : "Unknown";

        // Load is measured between two tick snapshots taken a short interval apart.
        long[] ticks = processor.getSystemCpuLoadTicks();
        // Load needs two tick snapshots, so the thread waits 200 ms between them. On interrupt the
        // flag is restored and the exception rethrown, and collectSection records "CPU:
        // interrupted".
        try {
            Thread.sleep(200L);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            throw exception;
        }
        // The between-ticks load is a fraction from 0 to 1, so 0.25 is stored as 25.0.
        data.cpuLoadPercent = processor.getSystemCpuLoadBetweenTicks(ticks) * 100.0;
    }

    private static void collectMemory(SystemInfo info, SystemData data) {
        GlobalMemory memory = info.getHardware().getMemory();
        long total = memory.getTotal();
        long available = memory.getAvailable();
        // Clamped at zero in case available exceeds total. With total 16 GiB and available 4 GiB,
        // used is 12 GiB and the percentage 75.0; a zero total gives 0.0 instead of dividing by
        // zero.
        long used = Math.max(0L, total - available);

        data.ramTotal = FormatUtil.formatBytes(total);
        data.ramAvailable = FormatUtil.formatBytes(available);
        data.ramUsed = FormatUtil.formatBytes(used);
        data.ramUsedPercent = total > 0 ? (used * 100.0) / total : 0.0;

        VirtualMemory virtualMemory = memory.getVirtualMemory();
        if (virtualMemory != null) {
            data.virtualMemory = String.format(
                    "swap %s / %s, virtual max %s",
                    FormatUtil.formatBytes(virtualMemory.getSwapUsed()),
                    FormatUtil.formatBytes(virtualMemory.getSwapTotal()),
                    FormatUtil.formatBytes(virtualMemory.getVirtualMax())
            );
        }
    }

    private static void collectGraphics(SystemInfo info, SystemData data, SystemInfoOptions options) {
        // At most maxEntriesPerSection cards are reported, each as one pipe-separated line.
        List<GraphicsCard> cards = limit(info.getHardware().getGraphicsCards(), options);
        for (GraphicsCard card : cards) {
            data.graphics.add(String.format(
                    "%s | %s | VRAM %s | device %s | version %s",
                    safe(card.getName(), "Unknown GPU"),
                    safe(card.getVendor(), "Unknown vendor"),
                    FormatUtil.formatBytes(card.getVRam()),
                    safe(card.getDeviceId(), "Unknown"),
                    safe(card.getVersionInfo(), "Unknown")
            ));
        }
    }

    private static void collectComputerSystem(SystemInfo info, SystemData data, SystemInfoOptions options) {
        ComputerSystem computerSystem = info.getHardware().getComputerSystem();
        if (computerSystem == null) {
            return;
        }

        if (options.includeMotherboard) {
            Baseboard baseboard = computerSystem.getBaseboard();
            if (baseboard != null) {
                data.motherboardVendor = safe(baseboard.getManufacturer(), "Unknown");
                data.motherboardModel = safe(baseboard.getModel(), "Unknown");
                data.motherboardVersion = safe(baseboard.getVersion(), "Unknown");
                // Serial numbers are replaced by "Hidden" unless hardware identifiers were
                // requested.
                data.motherboardSerial = options.includeHardwareIdentifiers
                        ? safe(baseboard.getSerialNumber(), "Unknown")
                        : "Hidden";
            }
        }

        if (options.includeFirmware) {
            Firmware firmware = computerSystem.getFirmware();
            if (firmware != null) {
                data.firmwareVendor = safe(firmware.getManufacturer(), "Unknown");
                data.firmwareName = safe(firmware.getName(), "Unknown");
                data.firmwareVersion = safe(firmware.getVersion(), "Unknown");
                data.firmwareReleaseDate = safe(firmware.getReleaseDate(), "Unknown");
            }
        }
    }

    private static void collectDisks(SystemInfo info, SystemData data, SystemInfoOptions options) {
        List<HWDiskStore> disks = limit(info.getHardware().getDiskStores(), options);
        for (HWDiskStore disk : disks) {
            StringBuilder line = new StringBuilder();
            // Falls back from model to name, then to "Unknown disk", when each earlier value is
            // null or blank.
            line.append(safe(disk.getModel(), safe(disk.getName(), "Unknown disk")));
            line.append(" | size ").append(FormatUtil.formatBytes(disk.getSize()));
            // Read and write counts are appended as raw numbers, unformatted.
            line.append(" | reads ").append(disk.getReads());
            line.append(" | writes ").append(disk.getWrites());
            if (options.includeHardwareIdentifiers) {
                line.append(" | serial ").append(safe(disk.getSerial(), "Unknown"));
            }
            data.disks.add(line.toString());
        }
    }

    private static void collectNetwork(SystemInfo info, SystemData data, SystemInfoOptions options) {
        List<NetworkIF> interfaces = limit(info.getHardware().getNetworkIFs(), options);
        for (NetworkIF network : interfaces) {
            // Refreshes the interface's counters and state before they are read, so rx and tx
            // reflect the moment of collection.
            network.updateAttributes();
            StringBuilder line = new StringBuilder();
            line.append(safe(network.getDisplayName(), safe(network.getName(), "Unknown NIC")));
            line.append(" | speed ").append(formatSpeed(network.getSpeed()));
            line.append(" | rx ").append(FormatUtil.formatBytes(network.getBytesRecv()));
            line.append(" | tx ").append(FormatUtil.formatBytes(network.getBytesSent()));
            // MAC and IP addresses are added only when hardware identifiers are requested; an
            // empty address list adds nothing to the line.
            if (options.includeHardwareIdentifiers) {
                line.append(" | mac ").append(safe(network.getMacaddr(), "Unknown"));
                String[] ipv4 = network.getIPv4addr();
                String[] ipv6 = network.getIPv6addr();
                if (ipv4.length > 0) {
                    line.append(" | ipv4 ").append(Arrays.toString(ipv4));
                }
                if (ipv6.length > 0) {
                    line.append(" | ipv6 ").append(Arrays.toString(ipv6));
                }
            }
            data.networks.add(line.toString());
        }
    }

    private static void collectBattery(SystemInfo info, SystemData data, SystemInfoOptions options) {
        List<PowerSource> batteries = limit(info.getHardware().getPowerSources(), options);
        for (PowerSource battery : batteries) {
            // The remaining capacity is a fraction, so 0.87 is shown as "87%" after %.0f rounding.
            double remaining = battery.getRemainingCapacityPercent() * 100.0;
            double timeRemaining = battery.getTimeRemainingEstimated();
            // A negative estimate is shown as "unknown"; otherwise the seconds are truncated to
            // whole seconds and formatted as elapsed time.
            String timeText = timeRemaining < 0 ? "unknown" : FormatUtil.formatElapsedSecs((long) timeRemaining);
            data.batteries.add(String.format(
                    Locale.ROOT,
                    "%s | %.0f%% | remaining %s | charging %s",
                    safe(battery.getName(), "Battery"),
                    remaining,
                    timeText,
                    battery.isCharging()
            ));
        }
    }

    private static void collectOperatingSystem(SystemInfo info, SystemData data) {
        OperatingSystem os = info.getOperatingSystem();
        data.osInfo = safe(os.toString(), "Unknown OS");
        data.osFamily = safe(os.getFamily(), "Unknown");
        data.osManufacturer = safe(os.getManufacturer(), "Unknown");
        data.osBitness = os.getBitness();
        data.uptimeSeconds = os.getSystemUptime();
        data.processCount = os.getProcessCount();
        data.threadCount = os.getThreadCount();
        // Boot time is in epoch seconds; when it is not positive, bootTime keeps whatever value it
        // had before.
        long bootTime = os.getSystemBootTime();
        if (bootTime > 0) {
            data.bootTime = DATE_TIME.format(Instant.ofEpochSecond(bootTime));
        }
    }

    private static void collectFileSystems(SystemInfo info, SystemData data, SystemInfoOptions options) {
        FileSystem fileSystem = info.getOperatingSystem().getFileSystem();
        List<OSFileStore> fileStores = limit(fileSystem.getFileStores(), options);
        for (OSFileStore fileStore : fileStores) {
            String name = safe(fileStore.getName(), "Unknown FS");
            // Mount points are local paths, so they are hidden unless includeLocalPaths is set.
            String mount = options.includeLocalPaths ? safe(fileStore.getMount(), "Unknown mount") : "Hidden";
            long total = fileStore.getTotalSpace();
            long usable = fileStore.getUsableSpace();
            // Everything that is not usable counts as used, clamped at zero; a 500 GB store with
            // 120 GB usable shows 380 GB used.
            long used = Math.max(0L, total - usable);
            data.fileSystems.add(String.format(
                    "%s | %s | type %s | used %s / %s",
                    name,
                    mount,
                    safe(fileStore.getType(), "Unknown"),
                    FormatUtil.formatBytes(used),
                    FormatUtil.formatBytes(total)
            ));
        }
    }

    /**
     * Needs no OSHI, which is why it is also called from the OSHI failure path in collect.
     */
    private static void collectRuntimeOnly(SystemData data, SystemInfoOptions options) {
        FabricLoader loader = FabricLoader.getInstance();
        if (options.includeJavaRuntime) {
            data.javaVersion = safe(System.getProperty("java.version"), "Unknown");
            data.javaVendor = safe(System.getProperty("java.vendor"), "Unknown");
            data.javaVmName = safe(System.getProperty("java.vm.name"), "Unknown");
            data.javaVmVersion = safe(System.getProperty("java.vm.version"), "Unknown");
            // The Java home directory is a local path and follows the same includeLocalPaths rule
            // as mount points.
            data.javaHome = options.includeLocalPaths
                    ? safe(System.getProperty("java.home"), "Unknown")
                    : "Hidden";
        }
        if (options.includeMinecraftRuntime) {
            // Versions come from the mod containers with ids "minecraft" and "fabricloader"; if
            // either is absent, "Unknown" is stored.
            data.minecraftVersion = loader.getModContainer("minecraft")
                    .map(container -> container.getMetadata().getVersion().getFriendlyString())
                    .orElse("Unknown");
            data.loaderName = "Fabric";
            data.loaderVersion = loader.getModContainer("fabricloader")
                    .map(container -> container.getMetadata().getVersion().getFriendlyString())
                    .orElse("Unknown");
        }
        if (options.includeMods) {
            Collection<ModContainer> mods = loader.getAllMods();
            // modCount keeps the full total even when the list below is truncated: 150 mods with a
            // limit of 50 give modCount 150 and 50 entries.
            data.modCount = mods.size();
            for (ModContainer mod : limit(mods.stream().toList(), options)) {
                data.mods.add(mod.getMetadata().getId() + " " + mod.getMetadata().getVersion().getFriendlyString());
            }
        }
    }

    /**
     * Isolates one section: any failure becomes a warning such as "Disks: SomeException -
     * message", with the stack trace only at debug level. An interrupt restores the thread's flag
     * and is recorded separately.
     */
    private static void collectSection(SystemData data, String section, ThrowingRunnable runnable) {
        try {
            runnable.run();
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
            data.warnings.add(section + ": interrupted");
        } catch (Throwable throwable) {
            data.warnings.add(section + ": " + throwable.getClass().getSimpleName() + " - " + safe(throwable.getMessage(), "unknown error"));
            LOGGER.debug("Info+ failed to collect section {}", section, throwable);
        }
    }

    /**
     * A limit of zero or less means no limit. With five values and a limit of three, the first
     * three are returned as a subList view of the original list.
     */
    private static <T> List<T> limit(List<T> values, SystemInfoOptions options) {
        int max = options.maxEntriesPerSection;
        return max > 0 && values.size() > max ? values.subList(0, max) : values;
    }

    private static String formatSpeed(long bitsPerSecond) {
        // Zero or negative speeds are treated as unreported; other values are scaled with a unit
        // prefix before "bps".
        if (bitsPerSecond <= 0) {
            return "Unknown";
        }
        return FormatUtil.formatValue(bitsPerSecond, "bps");
    }

    private static String safe(String value, String fallback) {
        // Null or blank gives the fallback; other values are trimmed, so "  Intel  " becomes
        // "Intel" and "   " becomes the fallback.
        return value == null || value.isBlank() ? fallback : value.trim();
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, which lets collectCpu propagate
     * InterruptedException to collectSection.
     */
    @FunctionalInterface
    private interface ThrowingRunnable {
        void run() throws Exception;
    }
}
