package com.velnetia.thomas.audioplayerdlna.ftp;

import static org.junit.Assert.assertEquals;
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

import java.io.File;
import java.nio.file.Files;

/**
 * Job 20: FtpHelper in a child JVM (it ends its process) against Apache FtpServer on 127.0.0.1 of
 * the test JVM's network namespace.
 */
public class FtpHelperTest {
    FtpServer server;
    String output;

    /** The child JVM's entry: what the app does when it checks its FTP server. */
    public static void main(String[] args) {
        new FtpHelper();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    void serve(boolean refuse) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        if (refuse) {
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

    int check() throws Exception {
        File out = File.createTempFile("ftp", ".txt");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "-Dftp.server=127.0.0.1", FtpHelperTest.class.getName())
                .redirectErrorStream(true).redirectOutput(out).start();
        int code = p.waitFor();
        output = Files.readString(out.toPath());
        return code;
    }

    @Test
    public void greetingServerExitsWithZero() throws Exception {
        serve(false);
        assertEquals(0, check());
        assertTrue(output, output.contains("Connected to 127.0.0.1.") && output.contains("220"));
    }

    @Test
    public void refusingServerExitsWithOne() throws Exception {
        serve(true);
        assertEquals(1, check());
        assertTrue(output, output.contains("530") && output.contains("FTP server refused connection."));
    }

    @Test
    public void noServerExitsWithOne() throws Exception {
        assertEquals(1, check());
    }
}
