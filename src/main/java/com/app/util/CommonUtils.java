/*
 * Static helpers shared across the app. Most read the running BCApplication's config response or
 * current user and turn flags there into booleans or ints; they return null, false or 0 when that
 * config or user is absent. The others compute a zodiac sign or age from a birthday string, show
 * or hide the soft keyboard, check the top task's activity and convert dp to pixels. Several of
 * them dereference BCApplication.getApplication() without a null check, so they assume the
 * application already exists.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.BCApplication;
import com.app.config.LogConfig;
import com.app.model.DisturbCfg;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.response.GetConfigInfoResponse;
import com.base.BaseApplication;
import com.base.util.PermissionUtil;
import com.base.util.date.DateUtil;
import com.base.util.text.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 公共常用方法
 */
public class CommonUtils extends PermissionUtil {

    /**
     * get api host
     *
     */
    public static String getApiHost(){
         // With no application yet, the configured api_host is used. Otherwise the channel string
         // overrides it only when logging is enabled and the channel is non-empty.
         BCApplication application = BCApplication.getApplication();
         if (application==null){
             return getConfigValue("api_host");
         }
         String host = application.getChannel();
         if (LogConfig.logEnabled
                 && !StringUtils.isEmpty(host)){
             return  host;
         }else {
             return getConfigValue("api_host");
         }
    }

    /**
     * 获取后台配置信息
     * @return ReplyCfg
     */
    public static ReplyCfg getReplyConfig() {

        // Returns null both when no config response is loaded and when the response has no reply
        // config, so callers must null-check.
        final GetConfigInfoResponse configInfoResponse = BCApplication.getApplication().getConfigInfo();
        if(configInfoResponse == null || configInfoResponse.getReplyCfg() == null)
            return null;
        else
            return configInfoResponse.getReplyCfg();
    }

     /**
      * 微信支付开关
      */
     public static int getWxpayFlag(){
         int hasWxpay = 0;
         // Non-numeric text such as "abc" is logged and yields 0, the same as a missing value; "1"
         // yields 1.
         String hasWxpayStr = getConfigValue("hasWxpay");
         if (!TextUtils.isEmpty(hasWxpayStr)) {
             try {
                 hasWxpay = Integer.valueOf(hasWxpayStr);
             } catch (NumberFormatException e) {
                 e.printStackTrace();
             }
         }
         return hasWxpay;
     }

    /**
     * 判断用户是否设置了头像
     * @param avatarUrl
     * @return 设置了头像 true ,没有设置 false
     */
    public static boolean hasCustomAvatar(String avatarUrl){
        // An empty URL or either of the two default man/woman images counts as no avatar; any
        // other URL returns true.
        return StringUtils.isEmpty(avatarUrl)
                || avatarUrl.contains("default/man.png")
                || avatarUrl.contains("default/woman.png")
                ?false:true;
    }

    /**
     * 判断用户是否是包月用户
     */
    public static boolean isMonthlyUser() {
        final User currentUser = BCApplication.getApplication().getCurrentUser();
        // No logged-in user is treated as not monthly.
        if(currentUser != null && currentUser.getIsMonthly() == 1){
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否是付费用户(VIP用户、包月用户、豆用户)
     */
    public static boolean isPaidUser() {
        final User currentUser = BCApplication.getApplication().getCurrentUser();
        // Any one of the VIP, monthly or bean flags being 1 makes the user paid; a null user is
        // never paid.
        if(currentUser != null && (currentUser.getIsVipUser() == 1 || currentUser.getIsMonthly() == 1 || currentUser.getIsBeanUser() == 1)){
            return true;
        }
        return false;
    }


    /**
     * combination  monthAndDay for   Constellation
     *
     */
    public static final String[] ZODIAC_NAMES = {"水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座",
        "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    /**
     * Day of each month on which the next sign starts, indexed by Calendar.MONTH (0 = January);
     * ZODIAC_NAMES[i] is the sign that begins in month i.
     */
    public static final int[] ZODIAC_DAY_BOUNDARIES = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
    /**
     * 获取用户星座
     * @param birthday 用户birthday
     * @return 星座名称
     */
    public static String getZodiacSign(String birthday) {

        Calendar mCalendar = DateUtil.getCalendar(birthday);
        int month = mCalendar.get(Calendar.MONTH);// 获取月份的整形
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);// 获取日期

        // Days before the boundary belong to the previous month's sign. February 10 gives month 1,
        // 10 < 19, so index 0. January 5 gives index -1, which wraps to the last name.
        int index = month;
        if (day < ZODIAC_DAY_BOUNDARIES[month]) {// 如果该日期在当前月星座分界日之前，
            index = index - 1;// 则索引退一位
        }

        return (index >= 0) ? ZODIAC_NAMES[index] : ZODIAC_NAMES[11];
    }

    /**
     * 根据出生日期获得年龄
     *
     */
    public static String getAgeFromBirthday(String birthday){
        int age = 0;
        Date birthDay = null;
        try {
            // The birthday is parsed as yyyy-MM-dd; a ParseException is logged and leads to an
            // empty string instead of an age.
            final SimpleDateFormat simpleDateFormat = DateUtil.getDateFormat("yyyy-MM-dd");
            birthDay = simpleDateFormat.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (birthDay == null) {
            return "";
        }
        Calendar cal = Calendar.getInstance();
        if (cal.before(birthDay)) {
            throw new IllegalArgumentException(
                    "出生时间大于当前时间!");
        }
        // 取出系统当前时间的年、月、日部分
        int yearNow = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence +1 here and for the birth month, which keeps both on
        // a 1-12 scale for the comparison below.
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        // 将date的年月日部分取出来
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // 当前年份与出生年份相减，初步计算年龄
        age = yearNow - yearBirth;
        if (age < 0) {
            age = Math.abs(age);
        }
        // 当前月份与出生日期的月份相比，如果月份小于出生月份，则年龄上减1，表示不满多少周岁
        if (monthNow <= monthBirth) {
            // 如果月份相等，再比较日期，如果当前日小于出生日，则不满多少周岁
            if (monthNow == monthBirth) {

                // Within the birth month, a current day of 10 against a birth day of 20 means the
                // birthday is still ahead, so a year difference of 30 becomes 29. An earlier
                // current month always subtracts one.
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // 如果当前月份小于出生月份，年龄减1
                age--;
            }
        }

        return age+"";
    }

    /**
     * 隐藏虚拟键盘
     *
     * @param editText EditText
     * @return none
     */
    public static void hideKeyboard(final EditText editText) {
        if (editText != null) {
            final InputMethodManager imm = (InputMethodManager) BCApplication.getApplication()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the field's window token, so the keyboard is hidden for the window hosting the
            // field; a null field does nothing.
            imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 显示虚拟键盘
     *
     * @param editText EditText
     * @return none
     */
    public static void showKeyboard(final EditText editText) {
        if (editText != null) {
            final InputMethodManager imm = (InputMethodManager) BCApplication.getApplication()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, for example by
            // hideKeyboard.
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 是否开启打招呼信功能
     */
    public static boolean isDisturbHelloLetter() {
        final GetConfigInfoResponse configInfoResponse = BCApplication.getApplication().getConfigInfo();
        final DisturbCfg disturbCfg = configInfoResponse == null ? null : configInfoResponse.getDisturbCfg();
        if (disturbCfg != null) {
            final int helloLetter = disturbCfg.getHelloLetter();
            // Hello-letter values 1, 2 and 3 all enable the feature; any other value, or a missing
            // config, disables it.
            if (helloLetter == 1 || helloLetter == 2 || helloLetter == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查activity是否运行在栈顶
     * @param activityClass
     * @return true:栈顶 false:不在栈顶或者系统不支持栈顶
     */
    public static boolean isTopActivity(Class activityClass) {
        try {
            final ActivityManager am = (ActivityManager) BaseApplication
                    .getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> tasks = am
                    .getRunningTasks(1);

            // Only the first running task is examined. An empty list, a null service or any other
            // exception is caught and reported as false.
            if (tasks.get(0).topActivity.getClassName().equals(activityClass.getName())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * @param context RawContext
     * @param dipValue density
     * @return
     */
    public static int dpToPx(Context context, float dipValue)
    {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipValue * metrics.density + 0.5f);
    }

    public static int dpToPx(float dipValue) {
        // Convenience overload that uses the application's display metrics, for callers that have
        // no Context.
        return dpToPx(BCApplication.getApplication(), dipValue);
    }
}
