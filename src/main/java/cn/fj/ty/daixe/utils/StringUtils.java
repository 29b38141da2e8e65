package cn.fj.ty.daixe.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Display form of a server time such as "2016-03-15 14:53:00": "14:53" today, "昨天 14:53"
     * yesterday, "2016-03-15" before that. Text that is not such a time comes back unchanged.
     */
    public static String getTime(String time) {
        if (time == null) {
            return "";
        }
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time.replace('/', '-').replace('T', ' '), new ParsePosition(0));
        if (date == null) {
            return time;
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        String day = dayFormat.format(date);
        Calendar calendar = Calendar.getInstance();
        if (day.equals(dayFormat.format(calendar.getTime()))) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        calendar.add(Calendar.DATE, -1);
        if (day.equals(dayFormat.format(calendar.getTime()))) {
            return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
        }
        return day;
    }
}
