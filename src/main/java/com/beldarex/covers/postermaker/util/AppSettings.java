/*
 * A static front end over AppPrefs for user settings: guide flags, base URLs, click and review
 * counters, business contact details, messaging token, subscription, price and cached app data.
 * Each setter writes one key and commits at once. Each getter reads that key with a fixed default,
 * which is mostly an empty string, false or 0. Two values live outside the preferences file: the
 * app flag sits in a static field of PrefKeys, and the device id is cached in this class, so both
 * last only as long as the process. The class also holds small helpers for version code, device
 * name and capitalization.
 */
package com.beldarex.covers.postermaker.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.beldarex.covers.postermaker.MyApplicationClass;
import com.beldarex.covers.postermaker.utilityApp.PrefKeys;

public class AppSettings {

    /**
     * Saved values are found only by these exact key strings, so changing one hides what earlier
     * runs stored. The keys are public and not final, so any code can reassign them.
     */
    public static String guideHome = "HOME_GUIDE";
    public static String guideOptions = "GUIDE_OPTIONS";
    public static String guideEdit = "GUIDE_EDIT";
    public static String guideSave = "GUIDE_SAVE";
    public static String baseDemo = "BASE_DEMO";
    public static String baseBanner = "BASE_BANNER";
    public static String baseBannerSocial = "BASE_BANNER_SOCIAL";
    public static String base = "BASE";
    public static String click = "click";
    public static String baseImageSb = "BASE_IMAGE_SB";
    public static String fUrl = "fURL";
    public static String isAdEnable = "is_ad_enable";
    public static String review = "review";
    public static String inAppReview = "in_appreview";
    /**
     * This key is spelled busineess_name. Any other spelling would not find business names already
     * saved under it.
     */
    public static String businessName = "busineess_name";
    public static String phoneNumber = "PhoneNumber";
    public static String email = "Email";
    public static String website = "Website";
    public static String logo = "Logo";
    public static String address = "Address";
    private static String cachedDeviceId;

    /**
     * The guide flags read as false until a setter stores a value.
     */
    public static void setGuideHome(boolean flag) {
        AppPrefs.getInstance().putBoolean(guideHome, flag);
    }

    public static void setGuideOptions(boolean flag) {
        AppPrefs.getInstance().putBoolean(guideOptions, flag);
    }


    public static void setGuideEdit(boolean flag) {
        AppPrefs.getInstance().putBoolean(guideEdit, flag);
    }


    public static void setGuideSave(boolean flag) {
        AppPrefs.getInstance().putBoolean(guideSave, flag);
    }

    public static boolean isGuideHome() {
        return AppPrefs.getInstance().getBoolean(guideHome, false);
    }

    public static boolean isGuideOptions() {
        return AppPrefs.getInstance().getBoolean(guideOptions, false);
    }

    public static boolean isGuideEdit() {
        return AppPrefs.getInstance().getBoolean(guideEdit, false);
    }


    public static boolean isGuideSave() {
        return AppPrefs.getInstance().getBoolean(guideSave, false);
    }

    /**
     * The base URL getters return an empty string until the matching setter has run.
     */
    public static void setBaseDemo(String url) {
        AppPrefs.getInstance().putString(baseDemo, url);
    }

    public static void setBaseBanner(String url) {
        AppPrefs.getInstance().putString(baseBanner, url);
    }

    public static void setBaseBannerSocial(String url) {
        AppPrefs.getInstance().putString(baseBannerSocial, url);
    }

    public static void setBase(String url) {
        AppPrefs.getInstance().putString(base, url);
    }

    public static String getBaseDemo() {
        return AppPrefs.getInstance().getString(baseDemo, "");
    }

    public static String getBaseBanner() {
        return AppPrefs.getInstance().getString(baseBanner, "");
    }

    public static String getBaseBannerSocial() {
        return AppPrefs.getInstance().getString(baseBannerSocial, "");
    }

    public static String getBase() {
        return AppPrefs.getInstance().getString(base, "");
    }

    /**
     * Only stores the number given. Callers do the counting, and getClickCount returns 0 until the
     * first store.
     */
    public static void setClickCount(int clickcount) {
        AppPrefs.getInstance().putInt(click, clickcount);
    }

    public static int getClickCount() {
        return AppPrefs.getInstance().getInt(click, 0);
    }

    public static boolean isPremiumUser() {
        return false;
    }


    public static void setBaseImageSb(String url) {
        AppPrefs.getInstance().putString(baseImageSb, url);
    }

    public static String getBaseImageSb() {
        return AppPrefs.getInstance().getString(baseImageSb, "");
    }

    public static void setFUrl(String url) {
        AppPrefs.getInstance().putString(fUrl, url);
    }

    public static String getFUrl() {
        return AppPrefs.getInstance().getString(fUrl, "");
    }

    public static boolean isAdEnabled() {
        String enable = AppPrefs.getInstance().getString(isAdEnable, "0");
        if (enable.equalsIgnoreCase("0") || enable.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAdEnabledd() {
        return false;
    }


    public static void setIsAdEnable(String ad) {
        AppPrefs.getInstance().putString(isAdEnable, ad);
    }


    /**
     * Returns the installed package's versionCode as text, so 42 becomes "42". If the package
     * lookup throws, the stack trace is printed and an empty string is returned, so callers must
     * handle "".
     */
    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * The startsWith test is case-sensitive. For example, manufacturer Acme with model Acme X1
     * returns capitalize("Acme X1") = "Acme x1". Manufacturer acme with model Z5 returns "Acme
     * Z5", and the model text stays unchanged.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * null gives null, and an empty string is returned as it is. A single character is
     * upper-cased. A longer string gets an upper-case first letter and a lower-cased rest, so
     * "hELLO wORLD" becomes "Hello world".
     */
    public static String capitalize(String s) {
        if (s == null) {
            return null;
        }
        if (s.length() == 1) {
            return s.toUpperCase();
        }
        return s.length() > 1 ? s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase() : s;
    }


    /**
     * Both review counters return 0 until a setter stores a value.
     */
    public static void setReviewCount(int count) {
        AppPrefs.getInstance().putInt(review, count);
    }


    public static int getReviewCount() {
        return AppPrefs.getInstance().getInt(review, 0);
    }

    public static void setInAppReviewCount(int count) {
        AppPrefs.getInstance().putInt(inAppReview, count);
    }


    public static int getInAppReviewCount() {
        return AppPrefs.getInstance().getInt(inAppReview, 0);
    }

    /**
     * The business contact fields are stored as separate strings. Each getter returns an empty
     * string when nothing was saved.
     */
    public static void setBusinessName(String bName) {
        AppPrefs.getInstance().putString(businessName, bName);
    }

    public static void setPhoneNumber(String pNumber) {
        AppPrefs.getInstance().putString(phoneNumber, pNumber);
    }

    public static void setEmail(String mail) {
        AppPrefs.getInstance().putString(email, mail);
    }

    public static void setWebsite(String web) {
        AppPrefs.getInstance().putString(website, web);
    }

    public static void setLogo(String logoStr) {
        AppPrefs.getInstance().putString(logo, logoStr);
    }

    public static void setAddress(String addressStr) {
        AppPrefs.getInstance().putString(address, addressStr);
    }

    public static String getBusinessName() {
        return AppPrefs.getInstance().getString(businessName, "");
    }

    public static String getPhoneNumber() {
        return AppPrefs.getInstance().getString(phoneNumber, "");
    }

    public static String getEmail() {
        return AppPrefs.getInstance().getString(email, "");
    }

    public static String getWebsite() {
        return AppPrefs.getInstance().getString(website, "");
    }

    public static String getLogo() {
        return AppPrefs.getInstance().getString(logo, "");
    }

    public static String getAddress() {
        return AppPrefs.getInstance().getString(address, "");
    }


    // fcm
    public static void setFcmToken(String token) {
        // The token and user id keys are literal strings here, not constants, so callers cannot
        // reassign them.
        AppPrefs.getInstance().putString("ATTR_FCM", token);
    }

    public static String getFcmToken() {
        return AppPrefs.getInstance().getString("ATTR_FCM", "");
    }

    public static void setUserId(String userid) {
        AppPrefs.getInstance().putString("user_id", userid);
    }

    public static String getUserId() {
        return AppPrefs.getInstance().getString("user_id", "");
    }

    /**
     * Reads as false until a setter stores a value.
     */
    public static void setTokenSent(boolean isTokenSent) {
        AppPrefs.getInstance().putBoolean("IS_TOKEN_SEND", isTokenSent);
    }

    public static boolean isTokenSent() {
        return AppPrefs.getInstance().getBoolean("IS_TOKEN_SEND", false);
    }

    /**
     * The tag list is kept as one string, and no splitting or parsing happens here.
     */
    public static void setAttrTagsList(String tagList) {
        AppPrefs.getInstance().putString("ATTR_TAGS_LIST", tagList);
    }

    public static String getAttrTagsList() {
        return AppPrefs.getInstance().getString("ATTR_TAGS_LIST", "");
    }

    public static void setUserInSplashIntro(boolean isInIntro) {
        AppPrefs.getInstance().putBoolean("USER_IN_SPLASH_INTRO", isInIntro);
    }


    public static boolean isUserInSplashIntro() {
        return AppPrefs.getInstance().getBoolean("USER_IN_SPLASH_INTRO", false);
    }


    public static void setAppFlag(boolean isIntroFlag) {
        // Stored only in memory, in PrefKeys.isAppFlag, not in preferences, so it resets whenever
        // the process restarts.
        PrefKeys.isAppFlag = isIntroFlag;
    }


    public static boolean isAppFlag() {
        return PrefKeys.isAppFlag;
    }


    public static void setSubscription(String subs) {
        AppPrefs.getInstance().putString("USER_SUBSCRIPTION", subs);
    }


    public static String getUserSubscription() {
        // Defaults to "basic", not to an empty string, when nothing was saved.
        return AppPrefs.getInstance().getString("USER_SUBSCRIPTION", "basic");
    }

    public static void setPrice(String price) {
        AppPrefs.getInstance().putString("ATTR_PRICE", price);
    }


    public static String getPrice() {
        return AppPrefs.getInstance().getString("ATTR_PRICE", "");
    }


    public static void setAppData(String appData) {
        // Kept as one string under APP_DATA. getAppData returns an empty string until it is set.
        AppPrefs.getInstance().putString("APP_DATA", appData);
    }


    public static String getAppData() {
        return AppPrefs.getInstance().getString("APP_DATA", "");
    }

    public static boolean isRateMePrompted() {
        return AppPrefs.getInstance().getBoolean("isRateMe", false);

    }


    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // The id is resolved once per process and kept in the static field. Later calls return the
        // cached value without asking the system again.
        if (cachedDeviceId == null) {
            cachedDeviceId = Settings.Secure.getString(MyApplicationClass.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(cachedDeviceId)) {
                // Falls back to Build.SERIAL when the ANDROID_ID setting comes back empty.
                cachedDeviceId = Build.SERIAL;
            }
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = Settings.Secure.getString(MyApplicationClass.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return cachedDeviceId;
    }
}
