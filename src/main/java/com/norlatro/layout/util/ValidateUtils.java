/*
 * Validates and masks user input: phone, email, account, password and code checks, blank-text
 * tests, phone and email masking, a network check, a pay-order check and an EditText filter
 * against spaces. The check* methods return a message to show, or null when the input passes,
 * while checkPayOrderInfo returns an empty string on success. checkPayOrderInfo measures its extra
 * field with DateUtils.getCharLength.
 */
package com.norlatro.layout.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.EditText;

import com.norlatro.layout.bean.PayOrderInfo;
import com.ylwl.fixpatch.AntilazyLoad;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class ValidateUtils {

    /**
     * Maps two-digit region codes to names. The static block below fills it once when the class
     * loads.
     */
    private static final SparseArray<String> provinceNames = new SparseArray<>();

    static final int[] checkCodes = {'1', '0', 'X', '9', '8',
            '7', '6', '5', '4', '3', '2'};

    static final int[] idWeights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10,
            5, 8, 4, 2};

    static
    {
        provinceNames.put(11, "北京");
        provinceNames.put(12, "天津");
        provinceNames.put(13, "河北");
        provinceNames.put(14, "山西");
        provinceNames.put(15, "内蒙古");
        provinceNames.put(21, "辽宁");
        provinceNames.put(22, "吉林");
        provinceNames.put(23, "黑龙江");
        provinceNames.put(31, "上海");
        provinceNames.put(32, "江苏");
        provinceNames.put(33, "浙江");
        provinceNames.put(34, "安徽");
        provinceNames.put(35, "福建");
        provinceNames.put(36, "江西");
        provinceNames.put(37, "山东");
        provinceNames.put(41, "河南");
        provinceNames.put(42, "湖北");
        provinceNames.put(43, "湖南");
        provinceNames.put(44, "广东");
        provinceNames.put(45, "广西");
        provinceNames.put(46, "海南");
        provinceNames.put(50, "重庆");
        provinceNames.put(51, "四川");
        provinceNames.put(52, "贵州");
        provinceNames.put(53, "云南");
        provinceNames.put(54, "西藏");
        provinceNames.put(61, "陕西");
        provinceNames.put(62, "甘肃");
        provinceNames.put(63, "青海");
        provinceNames.put(64, "新疆");
        provinceNames.put(71, "台湾");
        provinceNames.put(81, "香港");
        provinceNames.put(82, "澳门");
        provinceNames.put(91, "外国");
    }

    public ValidateUtils() {
        // 引用热修复的 AntilazyLoad 类，永不执行
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * 判断输入的是否是11位数字
     */
    public static boolean isPhoneNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Pattern.matches needs the whole string to match, so only exactly eleven digits pass:
        // "13812345678" does and "+8613812345678" does not.
        String pattern = "\\d{11}";
        return Pattern.matches(pattern, value);
    }

    /**
     * 验证邮箱格式
     */
    public static boolean isEmailAddress(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String pattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        return Pattern.compile(pattern).matcher(value).matches();
    }

    // 将电话号码加上 * 号

    public static String maskPhoneNumber(String phoneNumber) {
        if (phoneNumber.length() >= 8) {
            // Keeps the first three and last four characters: "13812345678" becomes "138****5678".
            // Shorter input comes back unmasked, and null throws.
            phoneNumber = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
        }
        return phoneNumber;
    }

    /**
     * 检验账号
     */
    public static String checkUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return "(MixSDK)请输入账号";
        }

        // Length is checked before the characters. Only ASCII letters and digits pass, so
        // "user_01" fails on '_'.
        if (username.length() < 6 || username.length() > 20) {
            return "(MixSDK)账号为字母开头的6-20位字母、数字或组合";
        }

        if (!username.matches("^[a-z0-9A-Z]+$")) {
            return "(MixSDK)账号为字母开头的6-20位字母、数字或组合";
        }
        return null;
    }

    public static String checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return "(MixSDK)请输入密码";
        }

        // Only length is checked, so any characters, spaces included, are accepted.
        if (password.length() > 20 || password.length() < 6) {
            return "(MixSDK)密码为6-20位字母、数字、字符或组合";
        }
        return null;
    }

    public static String checkVerifyCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "(MixSDK)请输入验证码";
        }
        return null;
    }

    /**
     * 判断字符串是否非空
     */
    public static boolean isNotBlankText(String str) {
        // Only plain spaces are removed before the emptiness test, so a string of tabs still
        // counts as text.
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.replace(" ", ""))) {
            return true;
        }

        return false;
    }

    public static boolean hasNonBlankText(String str) {
        // Same test as isNotBlankText.
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.replace(" ", ""))) {
            return true;
        }

        return false;
    }

    /**
     * 将邮箱中间部分变 *
     */
    public static String maskEmailAddress(String email) {
        if (email != null) {
            String[] strings = email.split("@");
            if (strings[0].length() > 2) {
                String modeEmail = "";
                for (int i = 0; i < strings[0].length() - 2; i++) {
                    modeEmail += "*";
                }
                email = strings[0].substring(0, 1) + modeEmail + strings[0].substring(strings[0].length() - 1, strings[0].length()) + "@" + strings[1];
            }
        }
        return email;
    }

    // 检测网络是否可用

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Starts true, so a missing ConnectivityManager reports the network as available.
        // Otherwise, no active network, or one that is not available, gives false.
        boolean netState = true;
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                netState = false;
            }
        }
        return netState;
    }

    /**
     * 检查支付订单相关的信息
     */
    public static String checkPayOrderInfo(PayOrderInfo payOrderInfo) {
        if (TextUtils.isEmpty(payOrderInfo.getUserName())) {
            return "(MixSDK)用户名不得为空";
        }

        if (payOrderInfo.getAmount() < 1) {
            return "(MixSDK)支付金额必须是大于1的整数";
        } else if (new BigDecimal(payOrderInfo.getAmount() + "").intValue() != payOrderInfo.getAmount()) {
            return "(MixSDK)支付金额必须是大于1的整数";
        }

        if (TextUtils.isEmpty(payOrderInfo.getOrder())) {
            return "(MixSDK)订单号不得为空";
        }

        if (TextUtils.isEmpty(payOrderInfo.getPlayerName())) {
            return "(MixSDK)角色名称不得为空";
        }

        if (TextUtils.isEmpty(payOrderInfo.getPlayerId())) {
            return "(MixSDK)角色id不得为空";
        }

        if (TextUtils.isEmpty(payOrderInfo.getProductName())) {
            return "(MixSDK)商品名称不得为空";
        }

        if (TextUtils.isEmpty(payOrderInfo.getServerNum())) {
            return "(MixSDK)游戏区服信息不得为空";
        }

        if (TextUtils.isEmpty(payOrderInfo.getExtra())) {
            return "(MixSDK)扩展信息不得为空";
        }

        // Non-ASCII chars count twice, so 250 Chinese characters reach the limit and 251 exceed
        // it.
        if (DateUtils.getCharLength(payOrderInfo.getExtra()) > 500) {
            return "(MixSDK)扩展信息长度不得大于500";
        }

        // Success is "" here, not null as in the other check methods, so callers must test for
        // empty.
        return "";
    }




    /**
     * 设置EditText属性，不允许有空格
     */
    public static void setNoSpaceFilter(EditText et) {
        // setFilters replaces any filters already on the field, such as a length limit.
        et.setFilters(new InputFilter[]{
                new InputFilter() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(AntilazyLoad.class);
                        }
                    }

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Returning "" drops the typed text, returning s replaces it with a
                        // space-free copy, and returning null keeps it. Pasting "a b" inserts
                        // "ab".
                        String str = source + "";
                        String s = str.replaceAll(" ", "");

                        //不允许直接输入空格
                        if (str.equals(" ")) {
                            return "";
                        }

                        //不允许输入字符中含有空格
                        if (str.contains(" ")) {
                            return s;
                        }
                        return null;
                    }
                }
        });
    }
}
