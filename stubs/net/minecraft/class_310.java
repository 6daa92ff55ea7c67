// Stand-in for Minecraft's MinecraftClient (intermediary class_310): a client's session, run
// directory and its own thread. One JVM here holds several, so there is no getInstance.
package net.minecraft;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class class_310 {
    public final File field_1697;
    private final class_320 session;
    private final ExecutorService thread;

    public class_310(class_320 session, File runDirectory) {
        this.session = session;
        this.field_1697 = runDirectory;
        this.thread = Executors.newSingleThreadExecutor(task -> new Thread(task, "Client thread " + session.method_1676()));
    }

    public class_320 method_1548() {
        return this.session;
    }

    public void execute(Runnable task) {
        this.thread.execute(task);
    }

    public void stop() {
        this.thread.shutdown();
    }
}
