/*
 * Static helpers that format and parse dates with SimpleDateFormat in the default time zone, turn
 * byte counts into readable sizes, write a Bitmap to a JPEG file, test second-based timestamps for
 * expiry, and reject file names that contain reserved characters. The methods hold no state.
 * formatFileSizeText feeds formatFileSize, which feeds formatByteSize, and isExpired joins toDate
 * with isBeforeNow. Several date helpers catch every exception, print the stack trace and return
 * null instead of throwing.
 */
package com.cybezo.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 获取当前时间七天之后的 格式：2012-05-22
     */

    public static String getDateOneWeekLater() {
        // Calendar.add on DAY_OF_YEAR carries into the next month or year, so seven days after the
        // 28th of a 30-day month lands on the 5th of the next month.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
        Date nowTime = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(nowTime);
        c.add(Calendar.DAY_OF_YEAR, 7);
        String time_change = time.format(c.getTime());
        return time_change;

    }

    /**
     * 将秒转换为日期 格式：2012-05-22
     */

    public static String formatDateSeconds(long seconds) {
        String format = null;
        try {
            // Seconds are scaled to milliseconds for Date, and the day is formatted in the
            // device's default time zone.
            Date date = new Date(seconds * 1000);
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
            format = time.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;

    }

    public static String formatFileSize(long size, String unkownContent) {
        // A negative size keeps the caller's unknown text, while zero and positive sizes go
        // through formatByteSize; a null or empty result, which can come from a null or empty
        // unkownContent, falls back to "0 B".
        String getSizeString = unkownContent;
        if (size > -1) {
            getSizeString = formatByteSize(size);
        }
        if (getSizeString == null || "".equals(getSizeString)) {
            getSizeString = "0 B";
        }
        return getSizeString;
    }

    public static String formatByteSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // digitGroups is the whole number of 1024 steps in size: for 1536, log10(1536)/log10(1024)
        // is about 1.06 and truncates to 1, so 1536/1024 = 1.5 and the result is "1.5 KB". The
        // pattern keeps at most one decimal and groups thousands.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static String formatFileSizeText(String sizeStr, String unkownContent) {
        // Null, empty and "0" return unkownContent directly; any other text must parse as a long,
        // or Long.parseLong throws NumberFormatException to the caller.
        if (sizeStr == null || "".equals(sizeStr) || "0".equals(sizeStr)) {
            return unkownContent;
        }
        long fileSize = Long.parseLong(sizeStr);
        return formatFileSize(fileSize, unkownContent);
    }

    public static Date parseDate(String dateSting) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // Any failure, such as text that doesn't begin with a yyyy-MM-dd date, is caught and
            // leaves date null.
            date = simpledateformat.parse(dateSting);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean saveBitmap(String path, Bitmap b) {
        // An existing file is first removed through SystemHelper.deleteFile. With a null bitmap
        // the stream is still opened, so an empty file is left behind and the method returns
        // false; true means the JPEG was written at quality 90 and flushed.
        File f = new File(path);
        if (f.exists()) {
            SystemHelper.deleteFile(f);
        }
        FileOutputStream fOut = null;
        try {
            try {
                fOut = new FileOutputStream(f);
                if (b != null) {
                    b.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    fOut.flush();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The stream is closed on every path, including the early return after a successful
            // write.
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isExpired(long timestamp) {
        // timestamp is in seconds, because toDate multiplies it by 1000.
        Date date = toDate(timestamp);
        return isBeforeNow(date);
    }

    public static boolean isBeforeNow(Date date) {
        //相隔的秒数：
        long between = (date.getTime() - new Date().getTime()) / 1000;
        // The division truncates toward zero, so a date less than a second in the past, such as
        // 500 ms ago, gives -500 / 1000 = 0 and counts as not before now.
        if (between < 0) {
            return true;
        } else {
            return false;
        }
    }

    public static Date toDate(long timestamp) {
        Date date = null;
        try {
            date = new Date(timestamp * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static long getEndOfDayTimestamp(String dateString) {
        // The last second of the day is appended and the text is parsed in the default time zone.
        // The result is the absolute distance in seconds from a fixed reference instant parsed
        // from "1970/01/01 08:00:00" in the same zone. On any parse failure utcTimestamp stays -1,
        // and -1 / 1000 is 0 in long division, so the method returns 0.
        String hourString = " 23:59:59";
        dateString += hourString;
        long utcTimestamp = -1;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dateFormat.parse(dateString);

            Date utcDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("1970/01/01 08:00:00");
            if (date.getTime() - utcDate.getTime() > 0) {
                utcTimestamp = date.getTime() - utcDate.getTime();
            } else {
                utcTimestamp = utcDate.getTime() - date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return utcTimestamp / 1000;
    }

    /**
     * 将毫秒转换为date
     */

    public static String formatDateMinutes(long date) {
        String format = null;
        try {
            // Here date is already in milliseconds, unlike the second-based helpers, and it is
            // shown to the minute.
            Date d = new Date(date);
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format = time.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;

    }


    public static String formatDateEndOfDay(long second) {
        String format = null;
        try {
            Date d = new Date(second * 1000);
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
            // The day is formatted from seconds and the fixed text " 24:00" is appended, so the
            // string names the end of that day rather than a parsed clock time.
            format = time.format(d) + " 24:00";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;

    }


    public static boolean isPastDay(Date date) {
        Date now = new Date();
        // Compares the year, then the month, then the day of month with the deprecated Date
        // getters and ignores the time of day. The result is true only when the date's calendar
        // day is earlier than today's: in the same year and month, day 5 against today's day 6
        // gives true, and the same day gives false.
        if (now.getYear() >= date.getYear()) {
            if (now.getYear() == date.getYear()) {
                if (now.getMonth() >= date.getMonth()) {
                    if (now.getMonth() == date.getMonth()) {
                        return now.getDate() > date.getDate();
                    }
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isValidFileName(String string) {
        // Returns false when the name contains any of backslash, slash, ?, :, *, a double or
        // single quote, ^, >, <, | or $; an empty string counts as valid.
        Pattern p = Pattern.compile("[\\\\/?:*\"'^><|$]");
        return !p.matcher(string).find();
    }

    public static boolean isValidFileNameChars(String name) {
        // Uses the same character set and gives the same result as isValidFileName.
        Pattern p = Pattern.compile("[\\\\/?:*\"'^><|$]");
        return !p.matcher(name).find();
    }
}
