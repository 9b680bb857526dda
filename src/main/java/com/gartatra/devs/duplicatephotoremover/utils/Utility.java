/*
 * Turns a byte count into a short readable size with a unit, for display.
 */
package com.gartatra.devs.duplicatephotoremover.utils;

import java.text.DecimalFormat;

public class Utility {

    /**
     * Each unit is 1024 times the one before it, and the value is shown with up to two decimals.
     * For example, 1536 gives "1.5 KB", and 2621440 gives "2.5 MB". Negative sizes fall into the
     * bytes branch.
     */
    public static String bytes2String(long size) {
        DecimalFormat df = new DecimalFormat();
        String retval;
        // Rounds so that 1500 / 1024 = 1.4648… becomes "1.46".
        df.setMaximumFractionDigits(2);

        if (size < 1024) {
            try {
                retval = df.format(size) + " Byte(s)";
            } catch (Exception e) {
                retval = size + " Byte(s)";
            }
        } else{
            if (size < 1048576) { // kilobyte
                retval = df.format((double) size / 1024) + " KB";
            } else if (size < 1073741824) { // megabyte
                retval = df.format((double) size / 1048576) + " MB";
            } else if (size < 1099511627776l) { // gigabyte
                retval = df.format((double) size / 1073741824) + " GB";
            } else { // terabyte
                retval = df.format((double) size / 1099511627776l) + " TB";
            }
        }



        return retval;
    }

}
