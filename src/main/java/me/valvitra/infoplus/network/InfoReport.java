/*
 * Carries a collected report over the channel as its header fields plus the lines SystemData
 * already rendered. from() snapshots a SystemData, encode() writes the fields in one fixed order
 * with the line count ahead of the lines, and decode() reads them back in that same order. Change
 * either method and the other must change with it.
 */
package me.valvitra.infoplus.network;

import java.util.ArrayList;
import java.util.List;

import me.valvitra.infoplus.api.SystemData;

import net.minecraft.class_2540;

/**
 * A collected report as it crosses the network: the header fields and the already rendered lines,
 * so the server never needs the client's SystemData.
 */
public record InfoReport(
        String profileName,
        String runtimeSide,
        long collectedAtEpochMs,
        boolean available,
        String errorMessage,
        List<String> lines
) {
    /**
     * The lines are rendered here, on the collecting side, so their form follows the profile that
     * toLines reads: an export profile, for example, ships JSON lines.
     */
    public static InfoReport from(SystemData data) {
        return new InfoReport(data.profileName, data.runtimeSide, data.collectedAtEpochMs, data.available, data.errorMessage, data.toLines());
    }

    /**
     * Read order must mirror encode.
     */
    public static InfoReport decode(class_2540 buffer) {
        String profileName = buffer.method_19772();
        String runtimeSide = buffer.method_19772();
        long collectedAtEpochMs = buffer.readLong();
        boolean available = buffer.readBoolean();
        String errorMessage = buffer.method_19772();
        // The count comes first so the loop knows how many lines follow; a report with no lines
        // reads zero and ends with an empty list.
        int count = buffer.method_10816();
        List<String> lines = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            lines.add(buffer.method_19772());
        }
        // List.copyOf hands the record an unmodifiable list.
        return new InfoReport(profileName, runtimeSide, collectedAtEpochMs, available, errorMessage, List.copyOf(lines));
    }

    /**
     * Writes profile, side, time, availability and error, then the count and each line, the exact
     * order decode reads.
     */
    public void encode(class_2540 buffer) {
        buffer.method_10814(this.profileName);
        buffer.method_10814(this.runtimeSide);
        buffer.writeLong(this.collectedAtEpochMs);
        buffer.writeBoolean(this.available);
        buffer.method_10814(this.errorMessage);
        buffer.method_10804(this.lines.size());
        for (String line : this.lines) {
            buffer.method_10814(line);
        }
    }
}
