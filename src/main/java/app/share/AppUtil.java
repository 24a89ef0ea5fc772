/*
 * Static helpers for the app's screens: they turn millisecond timestamps into display strings, ask
 * for phone binding when App.nickname is empty, and load a cached bitmap from a picture directory
 * with a fallback file. None of them keeps state of its own. Phone binding and bitmap loading read
 * App's static and singleton members at the moment they are called.
 */
package app.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.symera.App;
import com.symera.R;
import com.symera.activity.PhoneActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtil {
    /**
     * Reads input as epoch milliseconds, so a non-numeric string throws NumberFormatException from
     * Long.parseLong. The result uses the default time zone and locale.
     */
    public static String formatTimestamp(String input, String pattern) {
        Long date = Long.parseLong(input);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(date));
    }

    // 绑定手机号
    public static void showBindPhoneDialog(Activity activity) {
        // When a nickname is already set, nothing happens and no dialog appears.
        if (App.nickname.isEmpty()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.wenxintishi)
                    .setMessage(R.string.user_not_bind_phone_number)
                    .setIcon(R.drawable.logosmall)
                    .setPositiveButton(R.string.bind, (dialogInterface, i) -> {
                        // Request code 222 is what this activity's onActivityResult receives when
                        // PhoneActivity finishes. The transition override has to come after the
                        // start call so that it applies to this launch.
                        activity.startActivityForResult(new Intent(activity, PhoneActivity.class), 222);
                        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }).show();
        }
    }

    // 读取 data3，失败时读取 bm0
    public static Bitmap loadCachedBitmap( String pictureDir ) {
        // Returns null when neither file exists or when both decodes fail. Every Throwable from
        // decoding is swallowed, so a corrupt data3 just falls through to bm0.
        Bitmap c = null;
        File file1002 = new File(pictureDir + "/data3");
        if (file1002.exists()) {
            try {
                c = App.getInstance().decodeSampledBitmap(file1002, 500, 500);
            } catch (Throwable x) {
            }
        }

        if (c == null) {
            File file1 = new File(pictureDir + "/bm0");
            if (file1.exists()) {
                try {
                    c = App.getInstance().decodeSampledBitmap(file1, 500, 500);
                } catch (Throwable x) {
                }
            }
        }
        return c;
    }

    // 相对日期：今天、昨天、前天
    public static String formatRelativeDate(long timestamp) {
        // This is integer division, so only values of at least 1,500,100,000,000 pass. For
        // example, 1,600,000,000 gives 16, and the method returns 未知.
        if (timestamp / 100000000 > 15000) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            // The calendar steps back one day and then another to get the dates labelled 昨天 and
            // 前天. It is then reused for the timestamp itself.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date beforeYesterday = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date beforeBeforeYesterday = calendar.getTime();
            calendar.setTimeInMillis(timestamp);
            Date confebrityDate = calendar.getTime();

            String confebrityMonthDay = sdf.format(confebrityDate);
            String todayMonthDay = sdf.format(new Date());
            String beforeYesterdayMonthDay = sdf.format(beforeYesterday);
            String beforeBeforeYesterdayMonthDay = sdf.format(beforeBeforeYesterday);

            // Matching compares the formatted month-day strings, and the time of day appears only
            // in the HH:mm output.
            if (confebrityMonthDay.equals(todayMonthDay)) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                return sdf1.format(confebrityDate);
            } else if (confebrityMonthDay.equals(beforeYesterdayMonthDay)) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                return "昨天 " + sdf1.format(confebrityDate);
            } else if (confebrityMonthDay.equals(beforeBeforeYesterdayMonthDay)) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                return "前天 " + sdf1.format(confebrityDate);
            } else {
                String yearStr = "yyyy年";
                sdf = new SimpleDateFormat(yearStr);
                String currentYearStr = sdf.format(new Date());
                calendar.setTimeInMillis(timestamp);
                String confebrityYearStr = sdf.format(calendar.getTime());
                // Within the current year only the month and day are shown. Other years get the
                // yyyy年 text in front of the month-day.
                if (confebrityYearStr.equals(currentYearStr)) {
                    return confebrityMonthDay;
                } else {
                    return confebrityYearStr + confebrityMonthDay;
                }
            }
        }
        return "未知";
    }
}
