/*
 * Holds app-wide static settings, most of them built at class load from the base URL that
 * resolveBaseUrl picks. Static initializers run top to bottom. That is why baseUrl must be
 * assigned before logUrl, baseUrlHash, uninstallStatUrl and the page URLs that prepend it.
 */
package com.app.config;

import android.text.TextUtils;

import com.app.util.CommonUtils;
import com.base.util.text.StringUtils;

public class AppConfig {

  public static String homeActivityClass = "com.app.ui.activity.HomeActivity";// 首页activity全路径名，类名加包路径
  public static String appName = "matchApp";

  public static final boolean logEnabled = readLogFlag();
  /**
   * Resolved once at class load. Reassigning baseUrl later leaves every URL already built from it
   * unchanged.
   */
  public static String baseUrl = resolveBaseUrl();

  public static String logUrl = baseUrl + "/sys/log.do?app=" + appName + "&log_version=2.3";
  public static String baseUrlHash = StringUtils.hash(baseUrl);

  public static String uninstallStatPath = "/netsend/app/uninstallStat.jsp";//卸载统计地址

  public static boolean debugFlag = false;

  public static String uninstallStatUrl = baseUrl + uninstallStatPath;
  public static String statHost = "203.0.113.10";

  public static String
      activationPath = "/sys/clientActivation";
  public static final String privacyPolicyUrl = baseUrl + "/sys/privacyPolicy.do";
  public static final String regAgreementUrl = baseUrl + "/sys/regAgreement.do";
  public static final String specificationUrl = baseUrl + "/sys/specification.do";
  public static final String charmRulesUrl = baseUrl + "/charm/charmRules.do";

  /**
   * Returns the test host only when CommonUtils reports the API host as exactly "test". Null,
   * empty or any other value falls back to the default host, since TextUtils.isEmpty covers null
   * before equals runs.
   */
  public static String resolveBaseUrl() {
    String host = CommonUtils.getApiHost();
    if (!TextUtils.isEmpty(host) && host.equals("test")) {
      return "http://adtest.example";
    } else {
      return "https://ad.example";
    }
  }

  private static boolean readLogFlag() {
    return CommonUtils.getFlag("logFlag");
  }
}
