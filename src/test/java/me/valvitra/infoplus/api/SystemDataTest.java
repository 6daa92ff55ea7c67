/*
 * Checks the three renderings that SystemData.toLines chooses by profile name: six fixed lines for
 * basic, one line per filled section for full, and JSON for export. Each test fills a fresh
 * SystemData by hand, so nothing is collected from the machine.
 */
package me.valvitra.infoplus.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.jupiter.api.Test;

class SystemDataTest {
    @Test
    void basicViewIsSixLinesWhateverIsKnown() {
        SystemData data = new SystemData();
        // With "BASIC" the test still expects the basic view, so toLines must match the profile
        // name without regard to case.
        data.profileName = "BASIC";
        data.cpuModel = "Ryzen 5";
        data.graphics.add("GPU A");
        // Two GPUs share one line, joined with " | "; every unset field prints as Unknown.
        data.graphics.add("GPU B");

        assertEquals(List.of(
                "CPU: Ryzen 5",
                "RAM: Unknown / Unknown",
                "GPU: GPU A | GPU B",
                "OS: Unknown",
                "JAVA: Unknown (Unknown)",
                "Minecraft: Unknown | Fabric Unknown"
        ), data.toLines());
    }

    @Test
    void fullViewDropsSectionsStillAtTheirDefaults() {
        SystemData data = new SystemData();
        data.profileName = "full";
        data.runtimeSide = "CLIENT";
        // With available false the OSHI line appears, showing Unknown error because errorMessage
        // is left unset.
        data.available = false;
        // Only the vendor is set, so the two other motherboard fields print as Unknown, while
        // sections left wholly at their defaults, such as CPU, get no line.
        data.motherboardVendor = "ASUS";
        data.javaVersion = "17.0.15";
        data.javaVendor = "Debian";

        // The serial and Java home keep their "Hidden" defaults, so neither line appears.
        assertEquals(List.of(
                "Profile: full | Runtime: CLIENT",
                "OSHI Unavailable: Unknown error",
                "Motherboard: ASUS Unknown Unknown",
                "Java: 17.0.15 (Debian)"
        ), data.toLines());
    }

    @Test
    void exportViewIsJsonThatParsesBack() {
        SystemData data = new SystemData();
        data.profileName = "export";
        // The newline must come back out of the JSON intact, since the lines are joined with \n
        // before parsing.
        data.errorMessage = "first\nsecond";
        data.mods.add("infoplus 1.0.0");

        JsonObject json = JsonParser.parseString(String.join("\n", data.toLines())).getAsJsonObject();

        assertEquals("export", json.get("profileName").getAsString());
        assertEquals("first\nsecond", json.get("errorMessage").getAsString());
        // Unset fields still appear in the JSON with their defaults, the serial as Hidden.
        assertEquals("Hidden", json.getAsJsonObject("motherboard").get("serial").getAsString());
        assertEquals("infoplus 1.0.0", json.getAsJsonObject("minecraft").getAsJsonArray("mods").get(0).getAsString());
    }
}
