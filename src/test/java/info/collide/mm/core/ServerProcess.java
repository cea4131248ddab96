/*
 * Starts the server program as a child process and waits until its RMI registry on the chosen port
 * answers a lookup of the server name. A test can therefore connect as soon as the constructor
 * returns. stop ends the process, waits for it to exit and then deletes the working directory
 * tree.
 */
package info.collide.mm.core;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;

/**
 * Runs the sync server program (MmServer main) in its own process, in a
 * temporary working directory (where it writes its persistence files),
 * on a free loopback port.
 */
public class ServerProcess {

    public final int port;

    public final File dir;

    private final Process process;

    public ServerProcess(String... options) throws Exception {
        this(freePort(), options);
    }

    public ServerProcess(int port, String... options) throws Exception {
        this.port = port;
        dir = Files.createTempDirectory("mmserver").toFile();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Five fixed entries (java launcher, -cp, this JVM's class path, the server's main class
        // and its port option); the caller's options follow from index 5.
        String[] cmd = new String[5 + options.length];
        cmd[0] = java;
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = MmServer.class.getName();
        cmd[4] = "-r=" + port;
        System.arraycopy(options, 0, cmd, 5, options.length);
        // Output and error both go to server.out in the working directory.
        process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "server.out")).start();
        // Up to 150 lookups 200 ms apart, roughly 30 s, before giving up; a failed lookup only
        // means the registry is not up yet.
        for (int i = 0; i < 150; i++) {
            try {
                LocateRegistry.getRegistry("localhost", port).lookup(MmServer.SERVER_NAME);
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        // Destroyed before throwing, so the child process is not left running.
        process.destroy();
        throw new IllegalStateException("server did not start on port " + port);
    }

    public boolean isAlive() {
        return process.isAlive();
    }

    /** stops the server and removes its working directory */
    public void stop() {
        process.destroy();
        try {
            // Waiting for the exit keeps the server from writing into dir while it is being
            // deleted; an interrupt just skips the wait.
            process.waitFor();
        } catch (InterruptedException e) {
        }
        delete(dir);
    }

    static void delete(File f) {
        // listFiles gives null for a plain file, so the recursion deletes children first and each
        // directory is empty when its own delete runs.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children)
                delete(c);
        }
        f.delete();
    }

    public static int freePort() throws Exception {
        // Port 0 lets the system choose a free port; the socket is closed so that the server can
        // bind that port.
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }
}
