package com.velnetia.thomas.audioplayerdlna.ftp;

import static org.junit.Assert.assertTrue;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * FtpHelper against Apache FtpServer on 127.0.0.1 of the test JVM's network namespace.
 */
public class FtpHelperTest {
    FtpServer server;

    @After
    public void tearDown() {
        // The missing-server test never calls serve, so server is still null there.
        if (server != null) server.stop();
    }

    void serve(boolean refuse) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        if (refuse) {
            // The ftplet runs at connect time, so the client gets the 530 reply in place of the
            // usual greeting and is then disconnected.
            factory.getFtplets().put("refuse", new DefaultFtplet() {
                @Override
                public FtpletResult onConnect(FtpSession session) throws org.apache.ftpserver.ftplet.FtpException {
                    session.write(new DefaultFtpReply(530, "Not accepting connections"));
                    return FtpletResult.DISCONNECT;
                }
            });
        }
        server = factory.createServer();
        server.start();
    }

    /** What FtpHelper prints while it checks the server; the test's process goes on after it. */
    String check() {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        // This runs after setOut, so System.out is already the capturing stream and error output
        // lands in the same buffer.
        System.setErr(System.out);
        System.setProperty("ftp.server", "127.0.0.1");
        try {
            new FtpHelper();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }

    @Test
    public void greetingServerPrintsItsReply() throws Exception {
        serve(false);
        String output = check();
        assertTrue(output, output.contains("Connected to 127.0.0.1.") && output.contains("220"));
    }

    @Test
    public void refusingServerIsReported() throws Exception {
        serve(true);
        String output = check();
        assertTrue(output, output.contains("530") && output.contains("FTP server refused connection."));
    }

    @Test
    public void missingServerIsReported() {
        String output = check();
        // With nothing listening, the check is expected to print the connection exception rather
        // than throw it.
        assertTrue(output, output.contains("java.net.ConnectException"));
    }
}
