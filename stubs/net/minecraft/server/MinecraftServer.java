// Stand-in for Minecraft's MinecraftServer: players, run directory, command manager and the one
// server thread on which its tasks run.
package net.minecraft.server;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_2170;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final File runDirectory;
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> new Thread(task, "Server thread"));

    public MinecraftServer(File runDirectory) {
        this.runDirectory = runDirectory;
        this.commandManager = new class_2170(class_2170.class_5364.field_25419, new class_7157() {
        });
    }

    public class_3324 method_3760() {
        return this.playerManager;
    }

    public File method_3831() {
        return this.runDirectory;
    }

    public class_2170 getCommandManager() {
        return this.commandManager;
    }

    public void execute(Runnable task) {
        this.thread.execute(task);
    }

    /**
     * Only shuts down the task thread; Minecraft's real server also saves its worlds and
     * disconnects players when it stops.
     */
    public void stop() {
        this.thread.shutdown();
    }
}
