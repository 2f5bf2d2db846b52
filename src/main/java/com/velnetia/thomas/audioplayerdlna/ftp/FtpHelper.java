package com.velnetia.thomas.audioplayerdlna.ftp;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

public class FtpHelper {
   FTPClient mClient =new FTPClient();
    FTPClientConfig config =new FTPClientConfig();


    /**
     * Constructing this object connects, checks the reply, logs out and then ends the whole
     * process, because the finally block always calls System.exit.
     */
    public FtpHelper()
    {
        String server=System.getProperty("ftp.server", "192.168.0.200");

        boolean exitCode =false;


        try {
            mClient.connect(server);

            // After connection attempt, you should check the reply code to verify
            // success.
            System.out.println("Connected to " + server + ".");
            System.out.print(mClient.getReplyString());

            int reply = mClient.getReplyCode();

            // Any reply outside the positive completion range closes the connection and exits with
            // status 1.
            if (!FTPReply.isPositiveCompletion(reply)) {
                mClient.disconnect();
                System.err.println("FTP server refused connection.");
                System.exit(1);
            }

            mClient.logout();

        } catch (IOException e) {
            exitCode = true;
            e.printStackTrace();
        } finally {
            if (mClient.isConnected()) {
                try {
                    mClient.disconnect();
                } catch (IOException f) {
                    // do nothing
                }
            }
            // Exit status is 1 only when an IOException was caught, otherwise 0.
            System.exit(exitCode ? 1 : 0);
        }




    }
    public void connect()
    {
    }
    public void disconnect()
    {
    }
}
