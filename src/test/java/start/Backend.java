package start;

import java.io.File;
import java.net.Socket;

/**
 * Starts the backend replacement (stubs/java/backend) as its own process on loopback, and points
 * the app at it with the setting -Dsymera.server=127.0.0.1 (see the README).
 */
public class Backend {
    static Process process;

    public static void start() throws Exception {
        System.setProperty("symera.server", "127.0.0.1");
        // Butterknife's click debouncing is one static flag that only the main looper of the test
        // that clicked turns back on: each test begins with it on.
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ClassNotFoundException e) {
            // not in a Robolectric sandbox
        }
        if (listening()) return;
        File data = new File(System.getProperty("basedir", "."), "target/backend-data");
        process = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "backend.BackendServer", data.getPath())
                .redirectErrorStream(true).redirectOutput(new File(data.getParentFile(), "backend.log")).start();
        // Kept JVM-wide: each Robolectric sandbox loads this class anew, and any of them may stop it.
        System.setProperty("symera.backend.pid", String.valueOf(process.pid()));
        for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(100);
        Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
    }

    public static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 51702)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Stops the backend that start() started, and waits until its port is free. */
    public static void stop() {
        String pid = System.getProperty("symera.backend.pid");
        if (pid != null) ProcessHandle.of(Long.parseLong(pid)).ifPresent(ProcessHandle::destroy);
        System.clearProperty("symera.backend.pid");
        process = null;
        try {
            for (int i = 0; pid != null && i < 100 && listening(); i++) Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
