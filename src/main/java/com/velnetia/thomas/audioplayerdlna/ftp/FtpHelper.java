package com.velnetia.thomas.audioplayerdlna.ftp;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;

public class FtpHelper {
   FTPClient mClient =new FTPClient();
    FTPClientConfig config =new FTPClientConfig();


    /**
     * Constructing this object connects, checks the reply, logs out and disconnects.
     */
    public FtpHelper()
    {
        String server=System.getProperty("ftp.server", "192.168.0.200");


        try {
            mClient.connect(server);

            // After connection attempt, you should check the reply code to verify
            // success.
            System.out.println("Connected to " + server + ".");
            System.out.print(mClient.getReplyString());

            int reply = mClient.getReplyCode();

            // Any reply outside the positive completion range closes the connection.
            if (!FTPReply.isPositiveCompletion(reply)) {
                mClient.disconnect();
                System.err.println("FTP server refused connection.");
                return;
            }

            mClient.logout();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mClient.isConnected()) {
                try {
                    mClient.disconnect();
                } catch (IOException f) {
                    // do nothing
                }
            }
        }




    }
    public void connect()
    {
    }
    public void disconnect()
    {
    }
}
