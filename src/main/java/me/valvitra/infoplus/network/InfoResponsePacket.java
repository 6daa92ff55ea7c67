/*
 * Carries a request id paired with an InfoReport, writing both to a buffer and rebuilding them
 * from one in the same order.
 */
package me.valvitra.infoplus.network;

import java.util.List;

import net.minecraft.class_2540;

public final class InfoResponsePacket {
    private final int requestId;
    private final InfoReport report;

    public InfoResponsePacket(int requestId, InfoReport report) {
        this.requestId = requestId;
        // A null report becomes a placeholder stamped with the current time, so encode never calls
        // encode on null.
        this.report = report == null
                ? new InfoReport("unknown", "UNKNOWN", System.currentTimeMillis(), false, "No report", List.of())
                : report;
    }

    public InfoResponsePacket(class_2540 buffer) {
        // Reads follow the order encode writes: request id first, then the report.
        this.requestId = buffer.method_10816();
        this.report = InfoReport.decode(buffer);
    }

    public void encode(class_2540 buffer) {
        buffer.method_10804(this.requestId);
        this.report.encode(buffer);
    }

    public int requestId() {
        return this.requestId;
    }

    public InfoReport report() {
        return this.report;
    }
}
