/*
 * Formats a millisecond count as an hours, minutes and seconds string.
 */
package com.velnetia.thomas.audioplayerdlna.util;

public class Divers {


    public static String transformMilisecondeToString(int miliseconde) {
        int seconde = miliseconde/1000;
        int minute = seconde/60;
        seconde = seconde%60;
        int heure = minute/60;
        minute = minute%60;

        // Example: 3725000 gives 1h2min5s; below one hour the hours part is omitted.
        return (heure>0?Integer.toString(heure)+"h":"") +
                Integer.toString(minute)+"min" +
                Integer.toString(seconde)+"s";

    }
}
