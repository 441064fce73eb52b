package com.bralerix.voicetool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {
    /**
     * Parses date with the pattern and returns it in seconds since the epoch; 0 when it does not
     * parse.
     */
    public static long commonChangeUnixDate(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
