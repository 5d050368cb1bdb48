/*
 * Small static string helpers: one removes every occurrence of a character, the other formats the
 * current time.
 */
package com.talbefen.storage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TextUtil {
  public static String removeChar(String in, char ch) {
    StringBuffer buffer = new StringBuffer(in.length());
    // The buffer is pre-sized to the input length so setCharAt can write kept characters forward
    // by index. For example, removeChar("a-b-c", '-') writes three characters and truncates to
    // "abc".
    buffer.setLength(in.length());
    int current = 0;
    for (int i = 0; i < in.length(); i ++) {
        char result = in.charAt(i);
        if (result != ch)
            buffer.setCharAt(current++, result);
    }
    // drop the unused tail left over from removed characters
    buffer.setLength(current);
    return buffer.toString();
  }
  
  public static String currentTimestamp() {
    // A new SimpleDateFormat on each call avoids sharing the formatter, which is not thread-safe.
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
    // Times are formatted in the zone whose ID is "PST", not the device's zone.
    dateFormat.setTimeZone(TimeZone.getTimeZone("PST"));
    String timestamp = dateFormat.format(new Date());
    return timestamp;
  }
}
