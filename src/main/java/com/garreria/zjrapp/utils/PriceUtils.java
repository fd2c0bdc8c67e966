/*
 * Converts loosely formatted numeric strings to numbers and formats amounts as text with
 * DecimalFormat patterns. The parse helpers never throw: null, "" and unparseable text give 0, and
 * the integer helpers fall back to parsing as a double and truncating. The string formatters go
 * through parseDouble, so invalid input prints as zero; for example, formatYuanString("abc") gives
 * "¥0.00". DecimalFormat uses the default locale's symbols, so the decimal separator can be a
 * comma.
 */
package com.garreria.zjrapp.utils;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PriceUtils {
    /**
     * Null, "" and unparseable text count as zero too. Only a parseable non-zero value returns
     * false: "0.00" and "abc" give true, and "1.5" gives false.
     */
    public static boolean isZero(String price) {
        if (!TextUtils.isEmpty(price)) {
            try {
                return Double.parseDouble(price) == 0;
            } catch (NumberFormatException e) {
            }
        }
        return true;
    }

    public static int parseInt(String v) {
        if (v == null || v.equals("")) {
            return 0;
        }
        try {
            // A decimal such as "12.7" fails here and is retried as a double, then truncated to
            // 12. "abc" parses as 0.0 and gives 0. "3000000000" is out of int range, so the cast
            // saturates it to Integer.MAX_VALUE.
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) parseDouble(v);
            } catch (Exception e1) {
                return 0;
            }
        }
    }

    public static long parseLong(String v) {
        if (v == null || v.equals("")) {
            return 0;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                // Same fallback as parseInt, using long range.
                return (long) parseDouble(v);
            } catch (Exception e1) {
                return 0;
            }
        }
    }

    public static double parseDouble(String v) {
        if (v == null || v.equals("")) {
            return 0;
        }

        double result = 0;
        try {
            result = Double.parseDouble(v);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    public static float parseFloat(String v) {
        if (v == null || v.equals("")) {
            return 0;
        }

        float result = 0;
        try {
            result = Float.parseFloat(v);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    public static int booleanToInt(boolean bool) {
        return bool ? 1 : 0;
    }

    /**
     * 一位小数 最多保留一位，第二位四舍五入
     */
    public static String formatOneDecimalOptional(double price) {
        // Digits after the point are optional, and rounding is DecimalFormat's default HALF_EVEN.
        // An exact tie such as 0.25 gives "0.2", and 3.0 gives "3".
        DecimalFormat df = new DecimalFormat("##0.#");
        return df.format(price);
    }

    /**
     * 两位小数 最多保留两位，第三位四舍五入
     */
    public static String formatUpToTwoDecimals(double price) {
        DecimalFormat df = new DecimalFormat("##0.##");
        return df.format(price);
    }

    /**
     * 格式化1位小数 补零
     */
    public static String formatOneDecimal(double price) {
        // Always prints exactly one decimal place, so 3 gives "3.0", and the zero before the point
        // is kept, so 0.5 gives "0.5".
        DecimalFormat df = new DecimalFormat("##0.0");
        return df.format(price);
    }

    /**
     * 格式化2位小数 补零
     */
    public static String formatTwoDecimals(double price) {
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(price);
    }

    /**
     * 不要小数 四舍五入
     */
    public static String formatInteger(String price) {
        DecimalFormat df = new DecimalFormat("0");
        // Only this formatter sets HALF_UP, so 2.5 gives "3" here. formatYuanInteger and
        // formatIntegerText keep HALF_EVEN and give "2".
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(parseDouble(price));
    }

    /**
     * 带人民币符号的金额 不要小数 四舍五入
     */
    public static String formatYuanInteger(String price) {
        DecimalFormat df = new DecimalFormat("0");
        return "\u00a5" + df.format(parseDouble(price));
    }

    /**
     * 实现"保留一位小数，末尾补零"功能
     */
    public static String formatOneDecimalString(String price) {
        DecimalFormat df = new DecimalFormat("##0.0");
        return df.format(parseDouble(price));
    }

    public static String formatMoneyAuto(String price) {
        double p = parseDouble(price);
        DecimalFormat df;
        // Above one million the decimals are dropped, so 1234567.891 gives "1234568", while
        // exactly 1000000 still prints "1000000.00".
        if (p > 1000000) {
            df = new DecimalFormat("0");
        } else {
            df = new DecimalFormat("##0.00");
        }
        return df.format(p);
    }

    /**
     * 实现"保留两位小数，末尾补零"功能
     */
    public static String formatTwoDecimalsString(String price) {
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(parseDouble(price));
    }

    /**
     * 带人民币符号的金额
     */
    public static String formatYuanString(String price) {
        return "\u00a5" + formatMoneyString(price);
    }

    /**
     * 带人民币符号的金额
     */
    public static String formatYuan(double price) {
        return "\u00a5" + formatMoney(price);
    }

    /**
     * 金额 两位小数
     */
    public static String formatMoneyString(String price) {
        return formatMoney(parseDouble(price));
    }

    /**
     * 金额 两位小数
     */
    public static String formatMoney(double price) {
        // The other money helpers all end here, so changing this pattern changes formatYuan,
        // formatYuanString and formatMoneyString together.
        return formatTwoDecimals(price);
    }

    /**
     * 给数字填充两位
     */
    public static String padTwoDigits(int date) {
        // Pads by string length only: 5 gives "05" and 12 gives "12", while -5 stays "-5" because
        // its string is already two characters long.
        String d = String.valueOf(date);
        if (d.length() <= 1) {
            return "0" + d;
        }
        return d;
    }

    /**
     * 格式化数字 无小数，四舍五入
     */
    public static String formatIntegerText(String num) {
        DecimalFormat df = new DecimalFormat("0");
        return df.format(parseDouble(num));
    }
}
