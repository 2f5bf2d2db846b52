/*
 * Appends timestamped lines to a text file in a Notes folder on external storage, but only when
 * logging is enabled. The file name is fixed once, from the minute the class loads, so every call
 * in a run writes to the same file. Each line also carries its own timestamp to the second.
 */
package com.velnetia.thomas.utillibrary;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogOnPhone {

    final static String path;

    static {
        path = Environment.getExternalStorageDirectory().toString();
    }

    final static Date now = new Date();
    final static SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm");

    final static String result = formatter.format(now);

    /**
     * While false, log returns immediately without touching storage.
     */
    static boolean doLog = false;

    public static void log(String str) {

        if (!doLog){
            return;
        }

        Date date = new Date();
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String timestamp = formatter1.format(date);

        try
        {

                File root = new File(Environment.getExternalStorageDirectory(), "Notes");
                if (!root.exists()) {
                    root.mkdirs();
                }
                File gpxfile = new File(root, result + ".txt");

                // An existing file is opened in append mode, while a missing one is created by
                // FileWriter, so earlier lines are kept.
                if (gpxfile.exists())
                {
                    try (OutputStream output = new FileOutputStream (gpxfile, true)) {

                        str = timestamp + " : " + str + "\n";
                        byte[] data = str.getBytes();
                        output.write(data);
                    }
                }else {
                    try (FileWriter writer = new FileWriter(gpxfile)) {

                        str = timestamp + " : " + str + "\n";
                        writer.append(str);
                        writer.flush();
                    }
                }
        }
        catch(IOException e)
        {
            // I/O failures are only printed, so callers never see an exception from logging.
            e.printStackTrace();
        }
    }



}
