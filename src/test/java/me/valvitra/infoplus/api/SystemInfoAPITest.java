/*
 * Runs SystemInfoAPI.collect on the machine running the tests and checks that the include flags,
 * the entry limit and a null request each shape the SystemData it returns.
 */
package me.valvitra.infoplus.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SystemInfoAPITest {
    @Test
    void collectOnThisMachineHonoursItsFlags() {
        SystemInfoOptions options = new SystemInfoOptions();
        options.includeJavaRuntime = true;
        options.includeMods = true;
        // A limit of 1 trims the mod list but not modCount, as the asserts below show.
        options.maxEntriesPerSection = 1;

        SystemData data = SystemInfoAPI.collect(options);

        assertEquals("custom", data.profileName);
        assertEquals(System.getProperty("java.version"), data.javaVersion);
        // The Java runtime section is on, yet javaHome stays Hidden until includeLocalPaths is
        // set.
        assertEquals("Hidden", data.javaHome);
        assertEquals("Unknown", data.cpuModel);
        // The count covers every mod; the list stops at the limit.
        assertTrue(data.modCount >= 3, "minecraft, fabricloader and infoplus");
        assertEquals(1, data.mods.size());

        options.includeLocalPaths = true;
        assertEquals(System.getProperty("java.home"), SystemInfoAPI.collect(options).javaHome);
    }

    @Test
    void nullRequestIsBasic() {
        // Null options give the basic profile; the asserts also expect the CLIENT side and
        // Minecraft 1.20.1 here.
        SystemData data = SystemInfoAPI.collect(null);

        assertEquals("basic", data.profileName);
        assertEquals("CLIENT", data.runtimeSide);
        assertEquals("1.20.1", data.minecraftVersion);
        // errorMessage is the failure text shown if collection went wrong.
        assertTrue(data.available, data.errorMessage);
        assertTrue(data.mods.isEmpty() && data.disks.isEmpty(), "basic leaves mods and disks out");
    }
}
