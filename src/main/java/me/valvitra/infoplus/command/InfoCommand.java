/*
 * Registers two command trees under the aliases "info" and "infoplus" and runs the system-info
 * requests they start. The class_2168 tree asks a class_3222 for its report: it sends an
 * InfoRequestPacket tagged with a fresh id and keeps a PendingRequest in a shared map until
 * receiveClientReport or a ten-second timeout removes it. The FabricClientCommandSource tree
 * gathers the report with SystemInfoAPI on a worker thread and hands the result back to the client
 * thread. Both paths end the same way: the report lines are printed to the source, or, for the
 * "export" profile, written to a file under the game directory.
 */
package me.valvitra.infoplus.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.valvitra.infoplus.api.SystemInfoAPI;
import me.valvitra.infoplus.api.SystemInfoOptions;
import me.valvitra.infoplus.network.InfoPlusNetwork;
import me.valvitra.infoplus.network.InfoReport;
import me.valvitra.infoplus.network.InfoRequestPacket;
import me.valvitra.infoplus.network.InfoResponsePacket;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Commands that show system info. The server-side tree asks a connected client for its
 * report over the network. The client-side tree collects info on the local machine only.
 */
public final class InfoCommand {
    /**
     * Both formatters carry the system default zone because an Instant has no calendar fields of
     * its own, and formatting it without a zone throws. Together they produce the eight-digit date
     * and six-digit time parts of an export filename.
     */
    private static final DateTimeFormatter EXPORT_DATE = DateTimeFormatter.ofPattern("yyyyMMdd")
            .withZone(ZoneId.systemDefault());
    private static final DateTimeFormatter EXPORT_TIME = DateTimeFormatter.ofPattern("HHmmss")
            .withZone(ZoneId.systemDefault());
    /**
     * Counter for request ids, starting at 1. getAndIncrement gives each concurrent command a
     * distinct id until the int wraps.
     */
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger(1);
    /**
     * Outstanding remote requests, keyed by id. Both the response handler and the timeout task
     * remove the entry, and ConcurrentHashMap.remove returns the value to only one of them. So
     * each request is either answered or timed out, never both.
     */
    private static final Map<Integer, PendingRequest> PENDING_REQUESTS = new ConcurrentHashMap<>();
    /**
     * A two-thread pool shared by the timeout tasks and local collection. The threads are daemons,
     * so a pending timeout or a slow collection does not keep the JVM from exiting.
     */
    private static final ScheduledExecutorService WORKER = Executors.newScheduledThreadPool(2, task -> {
        Thread thread = new Thread(task, "InfoPlus-Command");
        thread.setDaemon(true);
        return thread;
    });

    private InfoCommand() {
    }

    /**
     * Registers the same tree under both aliases, so /info and /infoplus behave identically.
     */
    public static void registerRemote(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(remoteRoot("info"));
        dispatcher.register(remoteRoot("infoplus"));
    }

    /**
     * Counterpart of registerRemote for FabricClientCommandSource, also registered under both
     * aliases. No branch of this tree sends anything over the network.
     */
    public static void registerLocal(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(localRoot("info"));
        dispatcher.register(localRoot("infoplus"));
    }

    /**
     * Handles a client's response. The pending entry is consumed before the sender is checked. An
     * id that is unknown, already answered or already timed out is ignored without any message.
     */
    public static void receiveClientReport(class_3222 sender, InfoResponsePacket packet) {
        PendingRequest pending = PENDING_REQUESTS.remove(packet.requestId());
        if (pending == null) {
            return;
        }
        // The responder's method_5667 value must equal the targetId stored when the request was
        // made; if it does not, the requester only gets a warning.
        if (!pending.targetId.equals(sender.method_5667())) {
            sendFailure(pending.source, "§c[InfoPlus] Ignored mismatched response from " + sender.method_7334().getName());
            return;
        }

        InfoReport report = packet.report();
        send(
                pending.source,
                "§e[InfoPlus] §rSystem info from " + sender.method_7334().getName() + " §7(" + report.profileName() + " / " + report.runtimeSide() + ")"
        );
        // For the "export" profile, the lines go to a file named after the responding client
        // instead of to chat.
        if (isExport(report)) {
            exportReport(pending.source, sender.method_7334().getName(), sender.method_5667(), report);
        } else {
            sendReportLines(pending.source, report);
        }
    }

    /**
     * The bare root and the basic, full and export literals all target the sender itself through
     * requestSelf. The player word argument targets another connected client and is gated by
     * requires on method_9259(2). Its suggestions come from the source's method_9262. A bare
     * player name defaults to the basic profile.
     */
    private static LiteralArgumentBuilder<class_2168> remoteRoot(String name) {
        return class_2170.method_9247(name)
                .executes(context -> requestSelf(context.getSource(), SystemInfoOptions.basic()))
                .then(class_2170.method_9247("basic")
                        .executes(context -> requestSelf(context.getSource(), SystemInfoOptions.basic())))
                .then(class_2170.method_9247("full")
                        .executes(context -> requestSelf(context.getSource(), SystemInfoOptions.full())))
                .then(class_2170.method_9247("export")
                        .executes(context -> requestSelf(context.getSource(), SystemInfoOptions.export())))
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .requires(source -> source.method_9259(2))
                        .suggests((context, builder) -> class_2172.method_9265(context.getSource().method_9262(), builder))
                        .executes(context -> requestNamedClient(
                                context.getSource(),
                                StringArgumentType.getString(context, "player"),
                                SystemInfoOptions.basic()
                        ))
                        .then(class_2170.method_9247("basic")
                                .executes(context -> requestNamedClient(
                                        context.getSource(),
                                        StringArgumentType.getString(context, "player"),
                                        SystemInfoOptions.basic()
                                )))
                        .then(class_2170.method_9247("full")
                                .executes(context -> requestNamedClient(
                                        context.getSource(),
                                        StringArgumentType.getString(context, "player"),
                                        SystemInfoOptions.full()
                                )))
                        .then(class_2170.method_9247("export")
                                .executes(context -> requestNamedClient(
                                        context.getSource(),
                                        StringArgumentType.getString(context, "player"),
                                        SystemInfoOptions.export()
                                ))));
    }

    /**
     * Mirrors remoteRoot, but every branch runs on the local machine. The player argument accepts
     * only the local player's own name, and suggestLocalPlayer offers just that name.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> localRoot(String name) {
        return ClientCommandManager.literal(name)
                .executes(context -> collectLocal(context.getSource(), SystemInfoOptions.basic()))
                .then(ClientCommandManager.literal("basic")
                        .executes(context -> collectLocal(context.getSource(), SystemInfoOptions.basic())))
                .then(ClientCommandManager.literal("full")
                        .executes(context -> collectLocal(context.getSource(), SystemInfoOptions.full())))
                .then(ClientCommandManager.literal("export")
                        .executes(context -> collectLocal(context.getSource(), SystemInfoOptions.export())))
                .then(ClientCommandManager.argument("player", StringArgumentType.word())
                        .suggests((context, builder) -> suggestLocalPlayer(context.getSource(), builder))
                        .executes(context -> collectNamedLocal(
                                context.getSource(),
                                StringArgumentType.getString(context, "player"),
                                SystemInfoOptions.basic()
                        ))
                        .then(ClientCommandManager.literal("basic")
                                .executes(context -> collectNamedLocal(
                                        context.getSource(),
                                        StringArgumentType.getString(context, "player"),
                                        SystemInfoOptions.basic()
                                )))
                        .then(ClientCommandManager.literal("full")
                                .executes(context -> collectNamedLocal(
                                        context.getSource(),
                                        StringArgumentType.getString(context, "player"),
                                        SystemInfoOptions.full()
                                )))
                        .then(ClientCommandManager.literal("export")
                                .executes(context -> collectNamedLocal(
                                        context.getSource(),
                                        StringArgumentType.getString(context, "player"),
                                        SystemInfoOptions.export()
                                ))));
    }

    /**
     * If method_9207 throws, the exception is swallowed and a usage hint is shown instead. The
     * command then returns 0.
     */
    private static int requestSelf(class_2168 source, SystemInfoOptions options) {
        try {
            return requestClient(source, source.method_9207(), options);
        } catch (Exception ignored) {
            sendFailure(source, "§c[InfoPlus] Usage: /info <player> [basic|full|export]");
            return 0;
        }
    }

    /**
     * Looks up the target by name through method_14566. A null result fails the command with 0
     * before anything is sent.
     */
    private static int requestNamedClient(class_2168 source, String playerName, SystemInfoOptions options) {
        class_3222 target = source.method_9211().method_3760().method_14566(playerName);
        if (target == null) {
            sendFailure(source, "§c[InfoPlus] Player not found: " + playerName);
            return 0;
        }
        return requestClient(source, target, options);
    }

    /**
     * Sends the request and returns 1 at once; the report arrives later through
     * receiveClientReport. A target without a compatible channel fails before an id is allocated,
     * so no pending entry is left behind.
     */
    private static int requestClient(class_2168 source, class_3222 target, SystemInfoOptions options) {
        if (!InfoPlusNetwork.hasCompatibleClient(target)) {
            sendFailure(
                    source,
                    "§c[InfoPlus] " + target.method_7334().getName()
                            + " does not have a compatible Info+ client channel (infoplus:main). Detected: "
                            + InfoPlusNetwork.describeClient(target)
            );
            return 0;
        }

        // The entry is stored before the packet is sent, so even an immediate reply finds it in
        // the map.
        int requestId = REQUEST_IDS.getAndIncrement();
        PENDING_REQUESTS.put(requestId, new PendingRequest(source, target.method_5667(), target.method_7334().getName()));
        send(source, "§e[InfoPlus] §rRequesting " + options.profileName + " system info from " + target.method_7334().getName() + "...");
        InfoPlusNetwork.sendRequest(target, new InfoRequestPacket(requestId, options));

        // Drop the request and notify the sender if no response arrives in time
        WORKER.schedule(() -> {
            // Runs ten seconds later on a WORKER thread. A null result means a reply already
            // consumed the entry. The failure message is posted through method_9211().execute, so
            // it is sent from that executor rather than from the worker thread.
            PendingRequest timedOut = PENDING_REQUESTS.remove(requestId);
            if (timedOut != null && source.method_9211() != null) {
                source.method_9211().execute(() ->
                        sendFailure(source, "§c[InfoPlus] Request to " + timedOut.targetName + " timed out."));
            }
        }, 10, TimeUnit.SECONDS);
        return 1;
    }

    private static int collectLocal(class_2168 source, SystemInfoOptions options, MainThreadExecutor mainThreadExecutor) {
        send(source, "§e[InfoPlus] §rFetching " + options.profileName + " local system info...");
        CompletableFuture
                .supplyAsync(() -> SystemInfoAPI.collect(options), WORKER)
                .whenComplete((data, throwable) -> mainThreadExecutor.execute(source, () -> {
                    if (throwable != null) {
                        sendFailure(source, "§c[InfoPlus] Failed to collect local info: " + throwable.getMessage());
                        return;
                    }
                    InfoReport report = InfoReport.from(data);
                    send(source, "§e[InfoPlus] §rLocal system info §7(" + report.profileName() + " / " + report.runtimeSide() + ")");
                    if (isExport(report)) {
                        ExportIdentity identity = exportIdentity(source);
                        exportReport(source, identity.playerName(), identity.playerUuid(), report);
                    } else {
                        sendReportLines(source, report);
                    }
                }));
        return 1;
    }

    /**
     * Returns 1 as soon as collection is queued. SystemInfoAPI.collect runs on WORKER so the
     * client thread is not blocked. whenComplete routes both the result and any failure through
     * getClient().execute, where all feedback is sent.
     */
    private static int collectLocal(FabricClientCommandSource source, SystemInfoOptions options) {
        source.sendFeedback(class_2561.method_43470("§e[InfoPlus] §rFetching " + options.profileName + " local system info..."));
        CompletableFuture
                .supplyAsync(() -> SystemInfoAPI.collect(options), WORKER)
                .whenComplete((data, throwable) -> source.getClient().execute(() -> {
                    if (throwable != null) {
                        source.sendError(class_2561.method_43470("§c[InfoPlus] Failed to collect local info: " + throwable.getMessage()));
                        return;
                    }

                    InfoReport report = InfoReport.from(data);
                    source.sendFeedback(class_2561.method_43470("§e[InfoPlus] §rLocal system info §7(" + report.profileName() + " / " + report.runtimeSide() + ")"));
                    if (isExport(report)) {
                        // The export is named with the name from method_1676 and the UUID from
                        // method_44717, both read from method_1548 of the client.
                        exportReport(source, source.getClient().method_1548().method_1676(), source.getClient().method_1548().method_44717(), report);
                    } else {
                        sendReportLines(source, report);
                    }
                }));
        return 1;
    }

    /**
     * Accepts only the local player's own name, compared without regard to case, so "NAME" matches
     * "name". Any other name fails with 0 and a hint that names the local player.
     */
    private static int collectNamedLocal(FabricClientCommandSource source, String playerName, SystemInfoOptions options) {
        String localName = source.getClient().method_1548().method_1676();
        if (!localName.equalsIgnoreCase(playerName)) {
            source.sendError(class_2561.method_43470("§c[InfoPlus] Client-side command can only show local info. Use /info " + localName + " or run the command on a server with Info+ installed."));
            return 0;
        }
        return collectLocal(source, options);
    }

    /**
     * Offers exactly one suggestion, the local name, whatever has been typed so far.
     */
    private static CompletableFuture<Suggestions> suggestLocalPlayer(FabricClientCommandSource source, SuggestionsBuilder builder) {
        builder.suggest(source.getClient().method_1548().method_1676());
        return builder.buildFuture();
    }

    private static void sendReportLines(class_2168 source, InfoReport report) {
        sendReportLines(source, report.lines());
    }

    /**
     * A null list and an empty list both print a single "No data returned." line. Otherwise each
     * line gets its own prefixed message after formatReportLine.
     */
    private static void sendReportLines(class_2168 source, List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            send(source, "§7- §rNo data returned.");
            return;
        }
        for (String line : lines) {
            send(source, "§7- §r" + formatReportLine(line));
        }
    }

    private static void sendReportLines(FabricClientCommandSource source, InfoReport report) {
        sendReportLines(source, report.lines());
    }

    /**
     * Produces the same output as the class_2168 overload, but through sendFeedback.
     */
    private static void sendReportLines(FabricClientCommandSource source, List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            source.sendFeedback(class_2561.method_43470("§7- §rNo data returned."));
            return;
        }
        for (String line : lines) {
            source.sendFeedback(class_2561.method_43470("§7- §r" + formatReportLine(line)));
        }
    }

    /**
     * Exports are written under the directory given by method_3831 of method_9211. An IOException
     * is reported to the requester instead of being thrown.
     */
    private static void exportReport(class_2168 source, String playerName, UUID playerUuid, InfoReport report) {
        try {
            Path path = writeExport(source.method_9211().method_3831().toPath(), playerName, playerUuid, report);
            send(source, "§a[InfoPlus] Export saved: §f" + path.toAbsolutePath());
        } catch (IOException exception) {
            sendFailure(source, "§c[InfoPlus] Failed to export JSON: " + exception.getMessage());
        }
    }

    /**
     * Client variant; the base directory is the client's field_1697.
     */
    private static void exportReport(FabricClientCommandSource source, String playerName, UUID playerUuid, InfoReport report) {
        try {
            Path path = writeExport(source.getClient().field_1697.toPath(), playerName, playerUuid, report);
            source.sendFeedback(class_2561.method_43470("§a[InfoPlus] Export saved: §f" + path.toAbsolutePath()));
        } catch (IOException exception) {
            source.sendError(class_2561.method_43470("§c[InfoPlus] Failed to export JSON: " + exception.getMessage()));
        }
    }

    /**
     * Writes the report to infoplus/exports inside the given directory, creating any missing
     * folders, with a name of the form name-uuid-date-time.json. The timestamp comes from the
     * report's collectedAtEpochMs, not the current clock. Files.writeString with no options
     * replaces an existing file, so two exports of one player in the same second leave only the
     * later one. The content is the lines joined by the platform separator, with one more
     * separator at the end.
     */
    private static Path writeExport(Path gameDirectory, String playerName, UUID playerUuid, InfoReport report)
            throws IOException {
        Path directory = gameDirectory.resolve("infoplus").resolve("exports");
        Files.createDirectories(directory);

        Instant collectedAt = Instant.ofEpochMilli(report.collectedAtEpochMs());
        String date = EXPORT_DATE.format(collectedAt);
        String time = EXPORT_TIME.format(collectedAt);
        String filename = sanitizeFilePart(playerName) + "-"
                + sanitizeFilePart(String.valueOf(playerUuid)) + "-"
                + date + "-" + time + ".json";
        Path path = directory.resolve(filename);
        Files.writeString(
                path,
                String.join(System.lineSeparator(), report.lines()) + System.lineSeparator(),
                StandardCharsets.UTF_8
        );
        return path;
    }

    /**
     * Null or blank input becomes "unknown". Every character other than a letter, digit, dot,
     * underscore or hyphen becomes an underscore, so "a b/c" yields "a_b_c", while a UUID string
     * passes through unchanged.
     */
    private static String sanitizeFilePart(String value) {
        if (value == null || value.isBlank()) {
            return "unknown";
        }
        return value.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * The match ignores case, so a profile named "EXPORT" is also written to a file.
     */
    private static boolean isExport(InfoReport report) {
        return "export".equalsIgnoreCase(report.profileName());
    }

    private static ExportIdentity exportIdentity(class_2168 source) {
        try {
            class_3222 player = source.method_9207();
            return new ExportIdentity(player.method_7334().getName(), player.method_5667());
        } catch (Exception ignored) {
            return new ExportIdentity("local", new UUID(0L, 0L));
        }
    }

    /**
     * Highlights the key of a "key: value" line by splitting at the first ": ". For "Memory: 16
     * GB" the separator is at index 6, giving "§bMemory:§r 16 GB". The colon stays in the coloured
     * part and the space is put back after the reset. A line without ": " passes through
     * unchanged, and null becomes an empty string.
     */
    private static String formatReportLine(String line) {
        if (line == null) {
            return "";
        }

        int separator = line.indexOf(": ");
        if (separator < 0) {
            return line;
        }

        return "§b" + line.substring(0, separator + 1) + "§r " + line.substring(separator + 2);
    }

    /**
     * All normal output goes through here, as a supplier of literal text built by method_43470.
     */
    private static void send(class_2168 source, String message) {
        source.method_9226(() -> class_2561.method_43470(message), false);
    }

    /**
     * Failure counterpart of send; the literal text goes to method_9213.
     */
    private static void sendFailure(class_2168 source, String message) {
        source.method_9213(class_2561.method_43470(message));
    }

    /**
     * Records who asked and who was asked. targetName is kept because the timeout message has only
     * this record to work from.
     */
    private record PendingRequest(class_2168 source, UUID targetId, String targetName) {
    }

    private record ExportIdentity(String playerName, UUID playerUuid) {
    }

    @FunctionalInterface
    public interface MainThreadExecutor {
        void execute(class_2168 source, Runnable task);
    }
}
