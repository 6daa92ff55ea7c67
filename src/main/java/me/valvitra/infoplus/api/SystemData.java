/*
 * Holds one snapshot of system, JVM and game details in public mutable fields and turns it into
 * display lines. Fields start at placeholder values, mostly "Unknown" and in two cases "Hidden",
 * which stay in place unless something overwrites them. toLines picks the output by profileName:
 * "export" gives pretty-printed JSON split into one line per element, "basic" gives a fixed
 * six-line summary, and any other value gives a detailed report built section by section. Detailed
 * sections are dropped or shortened while their key fields still read as unknown, so the
 * placeholders double as "not collected" markers.
 */
package me.valvitra.infoplus.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SystemData {
    /**
     * Pretty printing is what gives the export profile a multi-line document to split into lines.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * When false, the detailed view adds an error line right after the header but still renders
     * every other section.
     */
    public boolean available = true;
    public String profileName = "custom";
    public String runtimeSide = "UNKNOWN";
    /**
     * Stamped when the object is constructed, so it records creation time rather than when the
     * other fields were filled.
     */
    public long collectedAtEpochMs = Instant.now().toEpochMilli();
    public String errorMessage = "";
    /**
     * Rendered as one "Warning: ..." line per entry at the very end of the detailed view.
     */
    public final List<String> warnings = new ArrayList<>();

    public String cpuModel = "Unknown";
    public int cpuPhysicalCores = 0;
    public int cpuLogicalCores = 0;
    public String cpuVendor = "Unknown";
    public String cpuIdentifier = "Unknown";
    public String cpuFrequency = "Unknown";
    public double cpuLoadPercent = 0.0;

    public String ramTotal = "Unknown";
    public String ramAvailable = "Unknown";
    public String ramUsed = "Unknown";
    public double ramUsedPercent = 0.0;
    public String virtualMemory = "Unknown";
    public final List<String> graphics = new ArrayList<>();
    public final List<String> disks = new ArrayList<>();
    public final List<String> networks = new ArrayList<>();
    public final List<String> fileSystems = new ArrayList<>();
    public final List<String> batteries = new ArrayList<>();

    public String motherboardVendor = "Unknown";
    public String motherboardModel = "Unknown";
    public String motherboardVersion = "Unknown";
    /**
     * "Hidden" is a second placeholder: the detailed view treats it like unknown and omits the
     * serial line, while the export JSON still writes the raw string.
     */
    public String motherboardSerial = "Hidden";
    public String firmwareVendor = "Unknown";
    public String firmwareName = "Unknown";
    public String firmwareVersion = "Unknown";
    public String firmwareReleaseDate = "Unknown";

    public String osInfo = "Unknown";
    public String osFamily = "Unknown";
    public String osManufacturer = "Unknown";
    public int osBitness = 0;
    public String bootTime = "Unknown";
    public long uptimeSeconds = 0L;
    public int processCount = 0;
    public int threadCount = 0;

    public String javaVersion = "Unknown";
    public String javaVendor = "Unknown";
    public String javaVmName = "Unknown";
    public String javaVmVersion = "Unknown";
    /**
     * Same "Hidden" rule as the motherboard serial: suppressed in the detailed view, written as-is
     * in the export.
     */
    public String javaHome = "Hidden";

    public String minecraftVersion = "Unknown";
    public String loaderName = "Fabric";
    public String loaderVersion = "Unknown";
    /**
     * The count and the list are rendered independently: a positive count prints a total line, and
     * each mods entry still prints its own "Mod:" line even when the count is 0.
     */
    public int modCount = 0;
    public final List<String> mods = new ArrayList<>();

    /**
     * The profile match ignores case, and "custom", null or any unrecognized name falls through to
     * the detailed view. Sections are appended in a fixed order ending with warnings, and the
     * returned list is read-only, so callers must copy it before editing.
     */
    public List<String> toLines() {
        if ("export".equalsIgnoreCase(profileName)) {
            return toJsonLines();
        }

        if ("basic".equalsIgnoreCase(profileName)) {
            return toBasicLines();
        }

        List<String> lines = new ArrayList<>();
        lines.add("Profile: " + profileName + " | Runtime: " + runtimeSide);
        // A failure is reported but does not stop rendering, so any field that did get a value
        // still shows below.
        if (!available) {
            lines.add("OSHI Unavailable: " + safe(errorMessage, "Unknown error"));
        }

        addCpuLines(lines);
        addMemoryLines(lines);
        addList(lines, "GPU", graphics);
        addBoardLines(lines);
        addList(lines, "Disk", disks);
        addList(lines, "Network", networks);
        addList(lines, "Battery", batteries);
        addOsLines(lines);
        addList(lines, "File System", fileSystems);
        addJavaLines(lines);
        addMinecraftLines(lines);

        if (!warnings.isEmpty()) {
            addList(lines, "Warning", warnings);
        }

        return Collections.unmodifiableList(lines);
    }

    private List<String> toJsonLines() {
        // Splitting on \R (any line break) turns the pretty-printed document into one element per
        // line, e.g. "{" then "  \"available\": true," and so on, so the export goes through the
        // same line-based path as the other profiles.
        return Collections.unmodifiableList(Arrays.asList(GSON.toJson(toJson()).split("\\R")));
    }

    /**
     * Groups the flat fields into nested objects; values are written exactly as stored,
     * placeholders included, so readers of the JSON must treat "Unknown" and "Hidden" as missing
     * data.
     */
    private JsonObject toJson() {
        JsonObject root = new JsonObject();
        root.addProperty("available", available);
        root.addProperty("profileName", profileName);
        root.addProperty("runtimeSide", runtimeSide);
        root.addProperty("collectedAtEpochMs", collectedAtEpochMs);
        root.addProperty("errorMessage", errorMessage);
        root.add("warnings", toJsonArray(warnings));

        JsonObject cpu = new JsonObject();
        cpu.addProperty("model", cpuModel);
        cpu.addProperty("physicalCores", cpuPhysicalCores);
        cpu.addProperty("logicalCores", cpuLogicalCores);
        cpu.addProperty("vendor", cpuVendor);
        cpu.addProperty("identifier", cpuIdentifier);
        cpu.addProperty("frequency", cpuFrequency);
        cpu.addProperty("loadPercent", cpuLoadPercent);
        root.add("cpu", cpu);

        JsonObject memory = new JsonObject();
        memory.addProperty("total", ramTotal);
        memory.addProperty("available", ramAvailable);
        memory.addProperty("used", ramUsed);
        memory.addProperty("usedPercent", ramUsedPercent);
        memory.addProperty("virtualMemory", virtualMemory);
        root.add("memory", memory);

        JsonObject hardware = new JsonObject();
        hardware.add("graphics", toJsonArray(graphics));
        hardware.add("disks", toJsonArray(disks));
        hardware.add("networks", toJsonArray(networks));
        hardware.add("fileSystems", toJsonArray(fileSystems));
        hardware.add("batteries", toJsonArray(batteries));
        root.add("hardware", hardware);

        JsonObject motherboard = new JsonObject();
        motherboard.addProperty("vendor", motherboardVendor);
        motherboard.addProperty("model", motherboardModel);
        motherboard.addProperty("version", motherboardVersion);
        motherboard.addProperty("serial", motherboardSerial);
        root.add("motherboard", motherboard);

        JsonObject firmware = new JsonObject();
        firmware.addProperty("vendor", firmwareVendor);
        firmware.addProperty("name", firmwareName);
        firmware.addProperty("version", firmwareVersion);
        firmware.addProperty("releaseDate", firmwareReleaseDate);
        root.add("firmware", firmware);

        JsonObject os = new JsonObject();
        os.addProperty("info", osInfo);
        os.addProperty("family", osFamily);
        os.addProperty("manufacturer", osManufacturer);
        os.addProperty("bitness", osBitness);
        os.addProperty("bootTime", bootTime);
        os.addProperty("uptimeSeconds", uptimeSeconds);
        os.addProperty("processCount", processCount);
        os.addProperty("threadCount", threadCount);
        root.add("operatingSystem", os);

        JsonObject javaJson = new JsonObject();
        javaJson.addProperty("version", javaVersion);
        javaJson.addProperty("vendor", javaVendor);
        javaJson.addProperty("vmName", javaVmName);
        javaJson.addProperty("vmVersion", javaVmVersion);
        javaJson.addProperty("home", javaHome);
        root.add("java", javaJson);

        JsonObject minecraft = new JsonObject();
        minecraft.addProperty("version", minecraftVersion);
        minecraft.addProperty("loaderName", loaderName);
        minecraft.addProperty("loaderVersion", loaderVersion);
        minecraft.addProperty("modCount", modCount);
        minecraft.add("mods", toJsonArray(mods));
        root.add("minecraft", minecraft);

        return root;
    }

    /**
     * Copies the strings in order into a new array; an empty list yields [].
     */
    private static JsonArray toJsonArray(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * Always six lines whatever is known; safe swaps null or blank values for "Unknown", and GPUs
     * share one line, e.g. entries A and B give "GPU: A | B".
     */
    private List<String> toBasicLines() {
        List<String> lines = new ArrayList<>();
        lines.add("CPU: " + safe(cpuModel, "Unknown"));
        lines.add(String.format("RAM: %s / %s", safe(ramUsed, "Unknown"), safe(ramTotal, "Unknown")));
        lines.add("GPU: " + (graphics.isEmpty() ? "Unknown" : String.join(" | ", graphics)));
        lines.add("OS: " + safe(osInfo, "Unknown"));
        lines.add("JAVA: " + safe(javaVersion, "Unknown") + " (" + safe(javaVendor, "Unknown") + ")");
        lines.add("Minecraft: " + safe(minecraftVersion, "Unknown") + " | " + safe(loaderName, "Unknown") + " " + safe(loaderVersion, "Unknown"));
        return Collections.unmodifiableList(lines);
    }

    private void addCpuLines(List<String> lines) {
        // The section is skipped only when the model is unknown and both core counts are still 0;
        // a known core count alone is enough to print it.
        if (isUnknown(cpuModel) && cpuPhysicalCores == 0 && cpuLogicalCores == 0) {
            return;
        }

        lines.add("CPU: " + cpuModel);
        // Example: 6 physical, 12 logical, frequency "3.6 GHz", load 12.34 gives "Cores: 6P/12T |
        // 3.6 GHz | Load: 12.3%"; %% emits a literal percent sign.
        lines.add(String.format("Cores: %dP/%dT | %s | Load: %.1f%%", cpuPhysicalCores, cpuLogicalCores, cpuFrequency, cpuLoadPercent));
        if (!isUnknown(cpuVendor) || !isUnknown(cpuIdentifier)) {
            lines.add("CPU ID: " + cpuVendor + " | " + cpuIdentifier);
        }
    }

    private void addMemoryLines(List<String> lines) {
        // Both total and used must be unknown to skip; if only one is known the line still prints
        // with the other shown as "Unknown".
        if (isUnknown(ramTotal) && isUnknown(ramUsed)) {
            return;
        }

        // Example: used "6 GiB", total "16 GiB", available "10 GiB" and 37.5 give "RAM: 6 GiB / 16
        // GiB (Free: 10 GiB, 37.5% used)".
        lines.add(String.format("RAM: %s / %s (Free: %s, %.1f%% used)", ramUsed, ramTotal, ramAvailable, ramUsedPercent));
        if (!isUnknown(virtualMemory)) {
            lines.add("Virtual Memory: " + virtualMemory);
        }
    }

    private void addBoardLines(List<String> lines) {
        // Board and firmware lines are gated separately, so either can print without the other;
        // the parts not checked in the gate may still print as "Unknown".
        if (!isUnknown(motherboardVendor) || !isUnknown(motherboardModel)) {
            lines.add("Motherboard: " + motherboardVendor + " " + motherboardModel + " " + motherboardVersion);
            // The serial prints only when it holds a real value, neither unknown nor the "Hidden"
            // placeholder.
            if (!isUnknown(motherboardSerial) && !"Hidden".equals(motherboardSerial)) {
                lines.add("Motherboard Serial: " + motherboardSerial);
            }
        }

        if (!isUnknown(firmwareVendor) || !isUnknown(firmwareVersion)) {
            lines.add("Firmware: " + firmwareVendor + " " + firmwareName + " " + firmwareVersion + " | " + firmwareReleaseDate);
        }
    }

    private void addOsLines(List<String> lines) {
        // Without OS info the whole section is skipped, even if family, uptime or counts are set.
        if (isUnknown(osInfo)) {
            return;
        }

        lines.add("OS: " + osInfo);
        if (!isUnknown(osFamily) || osBitness > 0) {
            lines.add("OS Detail: " + osFamily + " | " + osManufacturer + " | " + osBitness + "-bit");
        }
        // Any one of these being set prints the line; e.g. only an uptime of 3600 gives "Runtime
        // OS: boot Unknown | uptime 3600s | processes 0 | threads 0".
        if (!isUnknown(bootTime) || uptimeSeconds > 0L || processCount > 0 || threadCount > 0) {
            lines.add("Runtime OS: boot " + bootTime + " | uptime " + uptimeSeconds + "s | processes " + processCount + " | threads " + threadCount);
        }
    }

    private void addJavaLines(List<String> lines) {
        if (isUnknown(javaVersion) && isUnknown(javaVendor)) {
            return;
        }

        lines.add("Java: " + javaVersion + " (" + javaVendor + ")");
        if (!isUnknown(javaVmName) || !isUnknown(javaVmVersion)) {
            lines.add("JVM: " + javaVmName + " " + javaVmVersion);
        }
        // Printed only when set to a real path, neither unknown nor the "Hidden" placeholder.
        if (!isUnknown(javaHome) && !"Hidden".equals(javaHome)) {
            lines.add("Java Home: " + javaHome);
        }
    }

    private void addMinecraftLines(List<String> lines) {
        // Skipped only if both game and loader versions are unknown; loaderName is not checked,
        // since it starts as "Fabric".
        if (isUnknown(minecraftVersion) && isUnknown(loaderVersion)) {
            return;
        }

        lines.add("Minecraft: " + minecraftVersion + " | " + loaderName + " " + loaderVersion);
        if (modCount > 0) {
            lines.add("Mods: " + modCount);
        }
        addList(lines, "Mod", mods);
    }

    /**
     * Prefixes every entry with the label, one line each, e.g. label "Disk" and entries sda and
     * sdb give "Disk: sda" and "Disk: sdb"; an empty list adds nothing.
     */
    private static void addList(List<String> lines, String label, List<String> values) {
        if (values.isEmpty()) {
            return;
        }
        for (String value : values) {
            lines.add(label + ": " + value);
        }
    }

    /**
     * Null, empty or whitespace-only text and the exact string "Unknown" count as missing; the
     * comparison is case-sensitive, so "unknown" counts as known.
     */
    private static boolean isUnknown(String value) {
        return value == null || value.isBlank() || "Unknown".equals(value);
    }

    /**
     * Unlike isUnknown, this passes the literal "Unknown" through and only replaces null or blank
     * values with the fallback.
     */
    private static String safe(String value, String fallback) {
        return value != null && !value.isBlank() ? value : fallback;
    }
}
