/*
 * Static helpers that turn durations, the current clock, byte counts and camera recording names
 * into display strings.
 */
package com.zalvenix.i9211tmci.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

    /**
     * Takes milliseconds and prints minutes:seconds; 125000 gives "02:05". Minutes are not wrapped
     * into hours, so 3600000 gives "60:00".
     */
    public static String formatDuration(int duration) {
        return String.format("%02d:%02d", duration / 1000 / 60, duration / 1000 % 60);
    }

    /**
     * Builds a new formatter per call in the default locale and time zone.
     */
    public static String currentDate(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String currentTime(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Divides by 1024 once per unit while the result stays at least 1, and keeps the last unit
     * reached. 1536 gives "1.50K", 1572864 gives "1.50M", 500 gives "0.49K", and 0 gives "0.00K".
     * Values above the T range stay in T.
     */
    public static String formatFileSize(long size){
        String sizeString = "0.00K";
        DecimalFormat df = new DecimalFormat("0.00");
        String[] units = {"K", "M", "G", "T"};
        double sizeDouble = size;
        int i = 0;
        while (i < units.length) {
            sizeDouble = sizeDouble / 1024;
            if (!(sizeDouble < 1)) {
                sizeString = df.format(sizeDouble) + units[i];
                i++;
                continue;
            }
            // 不足1K时仍按K显示
            if (i == 0) {
                sizeString = df.format(sizeDouble) + units[i];
            }
            break;
        }
        return sizeString;
    }

    public static String convertDateFormat(String date, String srcDateFormat, String dstDateFormat) throws ParseException {
        SimpleDateFormat srcFormat = new SimpleDateFormat(srcDateFormat);
        // Strict parsing rejects out-of-range fields, such as month 13, with a ParseException
        // instead of rolling them over.
        srcFormat.setLenient(false);
        Date dt = srcFormat.parse(date);
        SimpleDateFormat dstFormat = new SimpleDateFormat(dstDateFormat);
        return dstFormat.format(dt);
    }

    /**
     * Only names with exactly four underscore-separated parts are rewritten. Parts two and three
     * are joined, parsed as yyyyMMddHHmmss, and reformatted with two-space gaps, then part four is
     * appended and part one is dropped. A parse failure returns the name unchanged.
     */
    public static String formatRecordName(String name){
        String[] names = name.split("_");
        if (names.length == 4){
            String result = name;
            try {
                result = convertDateFormat(names[1]+names[2], "yyyyMMddHHmmss", "yyyy-MM-dd  HH:mm:ss  ");
                result += names[3];
            } catch (ParseException e) {
                e.printStackTrace();
            }
            name = result;
        }
        return name;
    }
}
