/*
 * Stores the app's local settings in the application's default SharedPreferences through one
 * lazily created instance. Each setting pairs a getter that falls back to a fixed default with a
 * setter that writes through commit() synchronously and returns whether it succeeded. The
 * handwritten-letter target list is kept per current user as one '+'-joined string, built by
 * getHandWritingTargetKey, joinIds and splitIds together. The polling-interval setters replace 0
 * with the matching default before storing.
 */
package com.app.util.request;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.app.BCApplication;
import com.app.model.User;
import com.base.BaseConfig;
import com.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地配置文件
 */
public class AppPreferences extends BaseConfig {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static AppPreferences instance;
    /**消息时间*/
    private final String messageTimeKey = "getMessageTime";
    /**是否接收提示*/
    private final String newMessagePushKey = "isOpenNewMessagePush";
    /**消息标识*/
    private final String messageBoxIdKey = "getMessageBoxId";
    /**桌面快捷键*/
    private final String shortcutCreatedKey = "isShortcutCreated_v1_2_0";
    /**初始化客户端*/
    private final String clientInitKey = "initClient";
    /**铃声*/
    private final String ringToneKey = "ringTone";
    /**振动*/
    private final String newMailVibrateKey = "newMailVibrate";
    /**个推是否开启*/
    private final String getuiOpenKey = "isOpenGetui";
    /**最后一次登录时间*/
    private final String lastLoginTimeKey = "lastLoginTime";
    /**后台轮询时间*/
    private final String bgLoopTimeKey = "bgLoopTime";
    /**前台轮询时间*/
    private final String loopTimeKey = "loopTime";
    /**视频消息前台轮询时间 */
    private final String videoLoopTimeKey = "videoLoopTime";
    /**前台轮询时间default*/
    private final long loopTimeDefault = 30;//默认轮询 30 秒
    /**后台轮询时间default*/
    private final long bgLoopTimeDefault = 900;
    /**礼物轮询时间default*/
    private final long giftLoopTimeDefault = 15;
    /**弹出打招呼对话框*/
    private final String sayHelloDialogKey = "isShowMsgSetSayhelloDialog";
    /**省份ID*/
    private final String provinceIdKey = "provinceId";
    /**手写信发送目标*/
    private final String handWritingTargetKeyPrefix = "handWritingLetterTargetUserId_";
    /**是否显示butler*/
    private final String showButlerKey = "show_butler";
    /**礼物轮询时间*/
    private final String giftLoopTimeKey = "giftLoopTime";
    /**视频消息标识*/
    private final String videoMessageTimeKey = "getVideoMessageTime";
    /**
     * Key for the video message box id, read and written by getVideoMessageBoxId and
     * setVideoMessageBoxId with a default of "0".
     */
    private final String videoMessageBoxIdKey = "getVideoMessageBoxId";
    /**首页上传照片类型*/
    private final String uploadPhotoTypeKey = "showUploadPhotoType";

    /**图片链接*/
    private static String imageUrlKey = "imageUrl";

    /**
     * Lazily creates the single instance on the first call; every later call returns the same
     * object.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private Editor getEditor() {
        final SharedPreferences prefs = getPreferences();
        // Returns null when no preferences are available, which is why most setters check the
        // editor before writing.
        return (prefs != null ? prefs.edit() : null);
    }

    /**
     * Every read and write goes through the application's default preferences file, so values are
     * shared with any other code using that file.
     */
    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BCApplication
                .getApplication());
    }

    /**
     * Generic int read for arbitrary keys; an absent key and missing preferences both give 0.
     */
    public int getIntPref(final String key) {
        final SharedPreferences prefs = getPreferences();
        int value = 0;
        if (prefs != null) {
            value = prefs.getInt(key, 0);
        }
        return value;
    }

    public Boolean setIntPref(final String key, final int value) {
        Boolean result = false;
        final Editor editor = getEditor();
        if (editor != null) {
            // commit() writes synchronously and its boolean becomes the result; false is also
            // returned when no editor was obtained.
            result = editor.putInt(key, value).commit();
        }
        return result;
    }

    /**
     * 获取消息时间
     * @return
     */
    public String getMessageTime() {
        final SharedPreferences prefs = getPreferences();
        // The message time defaults to "0" when never saved, the same default as the message box
        // id.
        String value = "0";
        if (prefs != null) {
            value = prefs.getString(messageTimeKey, "0");
        }
        return value;
    }

    /**
     * 保存消息时间
     * @return
     */
    public boolean setMessageTime(String value) {
        // A null value removes the key in SharedPreferences, so getMessageTime then returns "0"
        // again; the other string setters behave the same way.
        boolean result = false;
        final Editor editor = getEditor();
        if (editor != null) {
            result = editor.putString(messageTimeKey, value).commit();
        }
        return result;
    }

    /**
     * 获取消息标识
     * @return
     */
    public String getMessageBoxId() {
        final SharedPreferences prefs = getPreferences();
        String value = "0";
        if (prefs != null) {
            value = prefs.getString(messageBoxIdKey, "0");
        }
        return value;
    }

    /**
     * 保存消息标识
     * @return
     */
    public boolean setMessageBoxId(String value) {
        boolean result = false;
        final Editor editor = getEditor();
        if (editor != null) {
            result = editor.putString(messageBoxIdKey, value).commit();
        }
        return result;
    }

    /**
     * 获取是否打开消息推送
     * @return
     */
    public boolean isNewMessagePushOpen() {
        final SharedPreferences prefs = getPreferences();
        // The absent-key default is false; true is returned only when no preferences object is
        // available.
        boolean value = true;
        if (prefs != null) {
            value = prefs.getBoolean(newMessagePushKey, false);
        }
        return value;
    }

    /**
     * 设置是否接收inbox消息提示
     * @param value
     * @return
     */
    public boolean setNewMessagePushOpen(boolean value) {
        boolean result = false;
        final Editor editor = getEditor();
        if (editor != null) {
            result = editor.putBoolean(newMessagePushKey, value).commit();
        }
        return result;
    }

    /**
     * 桌面快捷方式 是否创建
     */
    public boolean isShortcutCreated() {
        final SharedPreferences prefs = getPreferences();
        boolean value = false;
        if (prefs != null) {
            value = prefs.getBoolean(shortcutCreatedKey, false);
        }
        return value;
    }

    /**
     * 设置桌面快捷方式是否创建
     */
    public boolean setShortcutCreated(boolean value) {
        // Once true is committed, isShortcutCreated returns true; before that it reads false.
        boolean result = false;
        final Editor editor = getEditor();
        if (editor != null) {
            result = editor.putBoolean(shortcutCreatedKey, value).commit();
        }
        return result;
    }

    /**
     * 判断客户端是否需要初始化, true
     */
    public boolean isClientInitialized() {
        final SharedPreferences prefs = getPreferences();
        // Defaults to true, so a fresh install reports true until setClientInitialized(false) is
        // stored.
        boolean value = true;
        if (prefs != null) {
            value = prefs.getBoolean(clientInitKey, true);
        }
        return value;
    }

    /**
     * 设置客户端是否初始化
     */
    public boolean setClientInitialized(boolean value) {
        // Storing false makes isClientInitialized return false from then on.
        boolean result = false;
        final Editor editor = getEditor();
        if (editor != null) {
            result = editor.putBoolean(clientInitKey, value).commit();
        }
        return result;
    }

    /**
     * 判断是否需要开启铃声, true
     */
    @Override
    public boolean isRingToneOn() {
        final SharedPreferences prefs = getPreferences();
        // The stored default is true, so the ringtone counts as on until switched off; false comes
        // back only without preferences. The vibrate setting below follows the same rule.
        boolean value = false;
        if (prefs != null) {
            value = prefs.getBoolean(ringToneKey, true);
        }
        return value;
    }



    /**
     * 判断是否需要开启收到email时的振动
     */
    @Override
    public boolean isNewMailVibrateOn() {
        final SharedPreferences prefs = getPreferences();
        boolean value = false;
        if (prefs != null) {
            value = prefs.getBoolean(newMailVibrateKey, true);
        }
        return value;
    }

    /**
     * 读取最后一次登录时间
     */
    public String getLastLoginTime() {
        final SharedPreferences prefs = getPreferences();
        // Empty string when no login time has been stored.
        String value = "";
        if (prefs != null) {
            value = prefs.getString(lastLoginTimeKey, "");
        }
        return value;
    }

    /**
     * @param value
     * 设置最后一次登录时间
     */
    public boolean setLastLoginTime(String value) {
        boolean result = false;
        final Editor editor = getEditor();
        if (editor != null) {
            result = editor.putString(lastLoginTimeKey, value).commit();
        }
        return result;
    }

    /**
     * 注册引导 默认显示
     */
    public boolean isWelcomeGuideV1Visible() {
        // Uses a literal key and defaults to true when nothing is stored.
        return getPreferences().getBoolean("showWelcomeGuide_v1", true);
    }

    /**
     * 引导界面注册部分 默认显示
     */
    public boolean isWelcomeGuideAppVisible() {
        return getPreferences().getBoolean("showWelcomeGuideAPP", true);
    }

    /**
     * 设置引导界面注册部分是否显示
     * @param visible
     * @return
     */
    public boolean setWelcomeGuideAppVisible(boolean visible) {
        // Writes the same literal key that isWelcomeGuideAppVisible reads.
        Editor mEditor = getPreferences().edit();
        return mEditor.putBoolean("showWelcomeGuideAPP", visible).commit();
    }

    /**
     * @param value
     * 设置图片的url
     */
    public boolean setImageUrl(String value) {
        // setImageUrl and getImageUrl share the static imageUrlKey; an unset url reads as an empty
        // string.
        Editor mEditor = getPreferences().edit();
        return mEditor.putString(imageUrlKey, value).commit();
    }

    /**
     * 读取图片的url
     */
    public String getImageUrl() {
        return getPreferences().getString(imageUrlKey, "");
    }

    /**
     * 读取后台应用轮询时间
     */
    public long getBgLoopTime() {
        // Falls back to 900 when unset; otherwise returns whatever setBgLoopTime last committed.
        final long loopTime = getPreferences().getLong(bgLoopTimeKey, bgLoopTimeDefault);
        return loopTime;
    }

    /**
     * 保存轮询时间 可以修改轮询时间
     */
    public boolean setBgLoopTime(long value) {
        Editor mEditor = getEditor();
        // setBgLoopTime(0) stores 900, while negative values are stored unchanged.
        if (value == 0) {       //防止为0的情况
            value = bgLoopTimeDefault;
        }
        return mEditor.putLong(bgLoopTimeKey, value).commit();
    }

    /**
     * 读取前台应用轮询时间
     */
    public long getLoopTime() {
        // Defaults to 30 when unset, and setLoopTime maps 0 to the same 30.
        final long loopTime = getPreferences().getLong(loopTimeKey, loopTimeDefault);
        return loopTime;
    }

    /**
     * 保存轮询时间 可以修改轮询时间
     */
    public boolean setLoopTime(long value) {
        //获取sp管理类
        final Editor editor = getEditor();
        if (value == 0) {       //防止为0的情况
            value = loopTimeDefault;
        }
        return editor.putLong(loopTimeKey, value).commit();
    }

    /**
     * 保存字符串
     * @param tag 键
     * @param value 值
     */
    public void saveString(String tag, String value) {
        // The commit result is discarded, so the caller gets no report of whether the write
        // succeeded.
        Editor edit = getEditor();
        edit.putString(tag, value);
        edit.commit();
    }

    /**
     * 获取字符串
     */
    public String getString2(String tag) {
        // Returns null rather than an empty string when the key is absent.
        final String value = getPreferences().getString(tag, null);
        return value;
    }

    /**
     * 保存省份ID
     * @param value
     * @return
     */
    public boolean setProvinceId(int value) {
        boolean result = false;
        final Editor editor = getEditor();
        // A province id of 0 is never written and returns false, leaving any earlier id in place.
        if (editor != null && value !=0) {
            result = editor.putInt(provinceIdKey, value).commit();
        }
        return result;
    }


    /**
     * 弹窗对话框
     * @return
     */
    public boolean isSayHelloDialogShown() {
        // Defaults to false, so the say-hello dialog counts as not yet shown until
        // setSayHelloDialogShown(true) is committed.
        boolean shown = false;
        final SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            shown = prefs.getBoolean(sayHelloDialogKey, false);
        }
        return shown;
    }

    /**
     * 弹窗是显示
     * @param isShown
     * @return
     */
    public boolean setSayHelloDialogShown(boolean isShown) {
        boolean result = false;
        Editor editor = getEditor();
        if (editor != null) {
            result = editor.putBoolean(sayHelloDialogKey, isShown).commit();
        }
        return result;
    }

    /**
     * 添加 写信的好友id
     * @param id
     * @return
     */
    public boolean addHandWritingTargetUserId(String id) {
        LogUtil.debug("test","addHandWritingLetterTargetUserId()");
        boolean result = false;
        Editor editor = getEditor();
        if (editor != null) {
            // The current user's list is read first so new ids are appended: stored "12+34" plus
            // "56" commits "12+34+56", while adding "34" again writes nothing and returns false.
            List<String> targetIds = getHandWritingTargetUserIds();
            String tempIds;
            // Only a non-empty existing list takes the append path; duplicates are detected by
            // String equality through contains.
            if (targetIds != null && targetIds.size() > 0) {
                if (!targetIds.contains(id)) {
                    targetIds.add(id);
                    tempIds = joinIds(targetIds);
                    if (!TextUtils.isEmpty(tempIds)) {
                        LogUtil.debug("test","追加保存: "+tempIds);
                        result = editor.putString(getHandWritingTargetKey(), tempIds).commit();
                    }
                }
            } else {
                // With nothing stored (splitIds returned null), the id alone becomes the whole
                // stored value.
                LogUtil.debug("test","新规保存: "+id);
                result = editor.putString(getHandWritingTargetKey(), id).commit();
            }
        }
        return result;
    }

    /**
     * 获取写信的好友id
     * @return
     */
    public List<String> getHandWritingTargetUserIds() {
        LogUtil.debug("test","getHandWritingLetterTargetUserIds()");
        String savedIds;
        List<String> targetIds = new ArrayList<>();
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            savedIds = prefs.getString(getHandWritingTargetKey(), null);
            LogUtil.debug("test","savedIds: "+savedIds);
            // splitIds returns null for an absent or empty value, so this method can return null
            // instead of the empty list created above.
            targetIds = splitIds(savedIds);
        }
        return targetIds;

    }

    /**
     * 生成当前用户的手写信目标key
     * @return
     */
    private String getHandWritingTargetKey() {
        String tempKey;
        User user = BCApplication.getApplication().getCurrentUser();
        if (user != null) {
            // Each logged-in user gets a separate key, for example user id 1001 gives
            // handWritingLetterTargetUserId_1001. Without a user the suffix is 0, so all such
            // calls share one list.
            tempKey = handWritingTargetKeyPrefix + user.getId();
        } else {
            tempKey = handWritingTargetKeyPrefix + 0;
        }
        LogUtil.debug("test","generateTargetId(): "+tempKey);
        return tempKey;
    }

    /**
     * 用"+"连接好友ID
     * @param targetIds
     * @return
     */
    private String joinIds(List<String> targetIds) {
        if (targetIds != null && targetIds.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String id : targetIds) {
                sb.append(id).append("+");
            }
            // Every id is followed by '+', so the last character is dropped: ["12","34"] builds
            // "12+34+" and returns "12+34". An empty or null list returns null.
            sb.deleteCharAt(sb.length()-1);
            return sb.toString();
        }
        return null;
    }

    /**
     * 拆分存储的好友ID
     * @param savedId
     * @return
     */
    private List<String> splitIds(String savedId) {
        if (savedId != null) {
            // The '+' is escaped because split takes a regular expression, in which '+' is a
            // quantifier.
            final String[] ids = savedId.split("\\+");
            if (ids != null && ids.length > 0) {
                List<String> idList = new ArrayList<>();
                for (String i : ids) {
                    // Empty pieces are skipped, so "12++34" yields [12, 34]; if none remain, the
                    // method returns null rather than an empty list.
                    if (!TextUtils.isEmpty(i)) {
                        idList.add(i);
                    }
                }
                if (idList.size() > 0) {
                    return idList;
                }
            }
        }
        return null;
    }

    /**
     * 读取个推是否开启
     */
    public int getGetuiOpenState() {
        // Defaults to 0 when no push state has been saved.
        final int getuiOpen = getPreferences().getInt(getuiOpenKey, 0);
        return getuiOpen;
    }

    /**
     * 保存个推状态
     */
    public boolean setGetuiOpenState(int state) {
        Editor mEditor = getEditor();
        return mEditor.putInt(getuiOpenKey, state).commit();
    }

    /**
     * 获取礼物轮询时间
     *
     */
    public long getGiftLoopTime() {
          // Defaults to 15 when unset, and setGiftLoopTime also maps 0 to 15.
          final long giftLoopTime = getPreferences().getLong(giftLoopTimeKey, giftLoopTimeDefault);
        return giftLoopTime;
    }
    
    /**
     * 保存礼物轮询时间
     *
     */
    public boolean setGiftLoopTime(long value) {
        Editor mEditor = getEditor();
        if (value == 0) {
            value = giftLoopTimeDefault;
        }
        return mEditor.putLong(giftLoopTimeKey, value).commit();
    }

    /**
     * 获取视频消息轮询时间
     * @return
     */
    public long getVideoLoopTime() {
        // Shares the foreground default of 30 rather than having its own, and setVideoLoopTime
        // likewise maps 0 to 30.
        final long loopTime = getPreferences().getLong(videoLoopTimeKey, loopTimeDefault);
        return loopTime;
    }
    
    /**
     * 保存视频消息轮询时间
     * @param value
     * @return
     */
    public boolean setVideoLoopTime(long value) {
        //获取sp管理类
        final Editor editor = getEditor();
        if (value == 0) {       //防止为0的情况
            value = loopTimeDefault;
        }
        return editor.putLong(videoLoopTimeKey, value).commit();
    }
    /**
     * 获取视频消息时间
     * @return
     */
    public String getVideoMessageTime() {
        final SharedPreferences prefs = getPreferences();
        // The video message time and box id mirror the plain message pair under separate keys,
        // both defaulting to "0".
        String value = "0";
        if (prefs != null) {
            value = prefs.getString(videoMessageTimeKey, "0");
        }
        return value;
    }

    /**
     * 保存视频消息时间
     * @return
     */
    public boolean setVideoMessageTime(String value) {
        boolean result = false;
        final Editor editor = getEditor();
        if (editor != null) {
            result = editor.putString(videoMessageTimeKey, value).commit();
        }
        return result;
    }

    /**
     * 获取视频消息标识
     * @return
     */
    public String getVideoMessageBoxId() {
        final SharedPreferences prefs = getPreferences();
        String value = "0";
        if (prefs != null) {
            value = prefs.getString(videoMessageBoxIdKey, "0");
        }
        return value;
    }

    /**
     * 保存视频消息标识
     * @return
     */
    public boolean setVideoMessageBoxId(String value) {
        boolean result = false;
        final Editor editor = getEditor();
        if (editor != null) {
            result = editor.putString(videoMessageBoxIdKey, value).commit();
        }
        return result;
    }
    /**
     * 获取首页上传照片类型
     * @return
     */
    public String getUploadPhotoType() {
        // The upload photo type is stored as a string and defaults to "0".
        String type = "0";
        final SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            type = prefs.getString(uploadPhotoTypeKey, "0");
        }
        return type;
    }

    /**
     * 保存首页上传照片类型
     * @return
     */
    public boolean setUploadPhotoType(String value) {
        boolean result = false;
        final Editor editor = getEditor();
        if (editor != null) {
            result = editor.putString(uploadPhotoTypeKey, value).commit();
        }
        return result;
    }

    /**
     * 支付宝banner显示状态
     */
    public int getAliPayBannerState() {
        // Defaults to 1 when never set, while the receive-click state below defaults to 0.
        return getPreferences().getInt("isShowAliPayBanner", 1);
    }

    /**
     * Any int is accepted; the getter supplies 1 only when the key is absent.
     */
    public boolean setAliPayBannerState(int state) {
        Editor mEditor = getEditor();
        return mEditor.putInt("isShowAliPayBanner", state).commit();
    }

    /**
     * 是否点击了收礼物按钮
     */
    public int getClickReceiveState() {
        return getPreferences().getInt("isClickReceive", 0);
    }

    public boolean setClickReceiveState(int state) {
        Editor mEditor = getEditor();
        return mEditor.putInt("isClickReceive", state).commit();
    }

    /**
     * 设置视频信箱左右滑动引导标识
     * @param value
     * @return
     */
    public boolean setVideoSlideHint(boolean value) {
        Editor mEditor = getPreferences().edit();
        return mEditor.putBoolean("videoSlideHintFlag", value).commit();
    }

    /**
     * 获取视频信箱左右滑动引导标识
     * @return
     */
    public boolean isVideoSlideHintShown() {
        // Defaults to true, and setVideoSlideHint writes the same literal key.
        return getPreferences().getBoolean("videoSlideHintFlag", true);
    }
}
