/*
 * Static helpers for validating user input, building dial and chat intents, reading this app's
 * package details, turning a name into a colour and printing a class's methods. Each validator has
 * a one-argument form that passes a null Context and a two-argument form that shows a toast when a
 * Context is given. The empty-input branch and the mismatch branch use different messages. Every
 * validator first calls isEmpty, which strips whitespace through replaceBlank, so blank text and
 * the literals null, [] and {} count as missing. The regex itself runs on the untouched value.
 * isBankCardNo hands all but the last digit to getBankCardCheckCode and compares the check digit
 * it returns.
 */
package com.garvalio.baseframe.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String content) {
        // Whitespace is removed before comparing, so " null ", "[ ]" and "\t{}" are all treated as
        // empty, as is a null reference, because replaceBlank turns it into "".
        return TextUtils.isEmpty(replaceBlank(content))
                || "null".equals(replaceBlank(content))
                || "[]".equals(replaceBlank(content))
                || "{}".equals(replaceBlank(content));
    }

    public static boolean notEmpty(String content) {
        return !isEmpty(content);
    }

    public static String replaceBlank(String str) {
        // A null input yields "" rather than null, which lets callers such as isEmpty use the
        // result without a null check.
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static boolean isIDCardNo(Context context, String value) {
        boolean isValid = false;
        if (isEmpty(value)) {
            if (context != null)
                Toast.makeText(context, "请输入身份证号", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            // Matches an 18-character shape: a 6-digit prefix not starting with 0, a 4-digit year
            // not starting with 0, a two-digit month, a day group, three digits and a final digit
            // or uppercase X, e.g. "110101199003071234".
            String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(value);
            isValid = matcher.matches();
            // The "enter a value" toast above and the "enter a valid value" toast here are
            // mutually exclusive, so the user sees exactly one message on failure when a Context
            // is given.
            if (isValid == false) {
                if (context != null) {
                    Toast.makeText(context, "请输入有效的身份证号", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return isValid;
    }

    public static boolean isCarNo(String value) {
        return isCarNo(null, value);
    }

    public static boolean isCarNo(Context context, String value) {
        boolean isValid = false;
        if (isEmpty(value)) {
            if (context != null)
                Toast.makeText(context, "请输入车牌号", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            // The first character is a region character or a letter, then a letter, an optional
            // region or police character, four letters or digits, and one final letter, digit or
            // listed suffix character. Letters must be uppercase because the classes list only
            // A-Z.
            String regex = "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[警京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]{0,1}[A-Z0-9]{4}[A-Z0-9挂学警港澳]{1}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(value);
            isValid = matcher.matches();
            if (isValid == false) {
                if (context != null)
                    Toast.makeText(context, "请输入有效的车牌号", Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    public static boolean isPhoneNo(String value) {
        return isPhoneNo(null, value);
    }

    public static boolean isPhoneNo(Context context, String value) {
        boolean isValid = false;
        if (isEmpty(value)) {
            if (context != null)
                Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            // Exactly 11 digits with a leading 1, e.g. "13812345678"; spaces or a "+86" prefix
            // make it fail because the raw value is matched.
            String expression = "^1[0-9]{10}$";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(value);
            isValid = matcher.matches();
            if (isValid == false) {
                if (context != null)
                    Toast.makeText(context, "请输入有效的手机号", Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    public static boolean isTelNo(String value) {
        return isTelNo(null, value);
    }

    public static boolean isTelNo(Context context, String value) {
        boolean isValid = false;
        if (isEmpty(value)) {
            if (context != null)
                Toast.makeText(context, "请输入电话号码", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            // A leading 0 plus 2 or 3 more digits, an optional hyphen, 7 or 8 digits, then an
            // optional hyphen with up to four extension digits, e.g. "010-12345678" or
            // "0755-1234567-89".
            String expression = "0[0-9]{2,3}\\-?\\d{7,8}(\\-?\\d{0,4})?";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(value);
            isValid = matcher.matches();
            if (isValid == false) {
                if (context != null)
                    Toast.makeText(context, "请输入有效的电话号码", Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    public static boolean isVerCode(String value) {
        return isVerCode(null, value);
    }

    public static boolean isVerCode(Context context, String value) {
        boolean isValid = false;
        if (isEmpty(value)) {
            if (context != null)
                Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            // Accepts only 4 to 6 ASCII digits, so "12345" passes and "12a4" or "1234567" do not.
            String expression = "^[0-9]{4,6}$";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(value);
            isValid = matcher.matches();
            if (isValid == false) {
                if (context != null)
                    Toast.makeText(context, "请输入4~6位数字验证码", Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    public static String formatPhoneNo(String phoneNo){
        // Masks the middle four digits only when the number validates, e.g. "13812345678" becomes
        // "138****5678". Any other input, including null, is returned unchanged, and the null
        // Context means no toast is shown.
        return isPhoneNo(null,phoneNo)?phoneNo.substring(0,3)+"****"+phoneNo.substring(7):phoneNo;
    }

    public static void callPhone(Context context, String num) {
        // Hyphens become spaces, and replaceBlank later strips those spaces, so "010-1234" dials
        // "tel:0101234".
        num = num.replace('-', ' ');
        if (!isEmpty(num)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + replaceBlank(num)));
            context.startActivity(intent);
        }
    }

    public static void callQQ(Context context,String qq) {
        // The chat intent is only started when at least one package on this list is installed.
        // Otherwise the user gets a toast, which avoids starting an activity no app can handle.
        if (isInstall(context, "com.tencent.mobileqq")
                || isInstall(context, "com.tencent.qqlite")
                || isInstall(context, "com.tencent.minihd.qq")
                || isInstall(context, "com.tencent.mobileqqi")
                || isInstall(context, "com.tencent.qq.kddi")
                || isInstall(context, "com.tencent.tim")
                || isInstall(context, "com.tencent.eim")
                || isInstall(context, "com.tencent.hd.qq")) {
            String url="mqqwpa://im/chat?chat_type=wpa&uin="+qq;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }else{
            Toast.makeText(context, "请先安装手机QQ", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isEmail(String value) {
        return isEmail(null, value);
    }

    public static boolean isEmail(Context context, String value) {
        boolean isValid = false;
        if (isEmpty(value)) {
            if (context != null)
                Toast.makeText(context, "请输入邮箱", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            String expression = "^[a-zA-Z0-9]+([\\_|\\-|\\.]?[a-zA-Z0-9])*\\@[a-zA-Z0-9]+([\\_|\\-|\\.]?[a-zA-Z0-9])*\\.[a-zA-Z]{2,3}$";
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(value);
            isValid = matcher.matches();
            if (isValid == false) {
                if (context != null)
                    Toast.makeText(context, "请输入有效的邮箱", Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    public static boolean isPassword(String value) {
        return isPassword(null, value);
    }

    public static boolean isPassword(Context context, String value) {
        boolean isValid = false;
        if (isEmpty(value)) {
            if (context != null)
                Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            // Length is checked by the {6,16} quantifier over single allowed characters: ASCII
            // letters, digits and the listed ASCII and full-width punctuation. A space or any
            // unlisted character fails the whole match.
            String regStr = "^([A-Z]|[a-z]|[0-9]|[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]){6,16}$";
            Pattern pattern = Pattern.compile(regStr);
            Matcher matcher = pattern.matcher(value);
            isValid = matcher.matches();
            if (isValid == false) {
                if (context != null)
                    Toast.makeText(context, "请输入6~16位密码", Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    public static boolean isBankCardNo(String value) {
        return isBankCardNo(null,value);
    }

    public static boolean isBankCardNo(Context context, String value) {
        boolean isValid = false;
        if (isEmpty(value)) {
            if (context != null)
                Toast.makeText(context, "请输入银行卡号", Toast.LENGTH_SHORT).show();
            isValid = false;
        } else {
            // A one-character input leaves an empty prefix, which makes getBankCardCheckCode
            // return 'N'. So does a non-digit prefix, and in both cases the method returns false
            // without the invalid-input toast.
            char bit = getBankCardCheckCode(value.substring(0, value.length() - 1));
            if (bit == 'N') {
                isValid = false;
            } else {
                isValid = value.charAt(value.length() - 1) == bit;
                if (isValid == false) {
                    if (context != null)
                        Toast.makeText(context, "请输入有效的银行卡号", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return isValid;
    }

    /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     */
    private static char getBankCardCheckCode(String nonCheckCodeCardId) {
        char bit;
        if (isEmpty(nonCheckCodeCardId)
                || !nonCheckCodeCardId.matches("\\d+")) {
            // 如果传的不是数字返回N
            bit = 'N';
        } else {
            char[] chs = nonCheckCodeCardId.trim().toCharArray();
            int luhmSum = 0;
            // Walks from the rightmost digit; j counts positions from that end, so the digit next
            // to the missing check digit (j = 0) and every second one after it are doubled.
            for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
                int k = chs[i] - '0';
                if (j % 2 == 0) {
                    k *= 2;
                    // Doubled values above 9 are reduced to their digit sum, e.g. 8 * 2 = 16
                    // becomes 1 + 6 = 7.
                    k = k / 10 + k % 10;
                }
                luhmSum += k;
            }
            // The check digit brings the total up to a multiple of 10. For prefix "7992739871" the
            // sum is 67, so 10 - 7 gives '3'; for prefix "12" the sum is 4 + 1 = 5, giving '5'.
            bit = (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
        }
        return bit;
    }

    /**
     * 生成指定长度的随机字符串（小写字母和数字）
     */
    public static String genRandom(int length) {
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // A length of zero or less skips the loop and returns an empty string; each character is
        // drawn independently from the 36 symbols in base.
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getVersion(Context ctx) {
        String result="";
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            // The "v" prefix is added here, so callers get e.g. "v1.2.0". Any failure leaves the
            // empty string.
            result="v" + info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取应用程序icon，保存到指定目录并返回文件路径
     */
    public static String getIcon(Context ctx,String path){
        String result="";
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
            Drawable icon = ai.loadIcon(pm);
            // An adaptive or vector icon is not a BitmapDrawable, so it is drawn into a bitmap of
            // its own size.
            Bitmap bm;
            // A bitmap-backed icon is saved as is; anything else is first rendered at its
            // intrinsic size.
            if (icon instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) icon).getBitmap();
            } else {
                bm = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
            }
            // path is concatenated directly, so it must end with a separator, e.g. "/sdcard/app/"
            // gives "/sdcard/app/icon.png".
            result=path+"icon.png";
            PictureUtil.saveBitmap(bm,result);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info.versionCode;
    }

    /**
     * 检查某包名应用是否已经安装
     *
     * @param context     上下文对象
     * @param packageName 包名
     * @return true为已安装，false为未安装
     */
    public static boolean isInstall(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // catch turns that into false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static int nameToColor(String name, int redDefault, int greenDefault, int blueDefault) {
        int r = redDefault;
        int g = greenDefault;
        int b = blueDefault;
        String[] strArray = toUnicode(name).replace("\\", "").split("u");
        if (strArray.length > 1) {
            try {
                // Each piece is cut to at most six hex characters before parsing and reduced
                // modulo 255, keeping the channel in 0 to 254. For "中" the piece is "4e2d" =
                // 20013, and 20013 % 255 = 123 becomes blue.
                b = Integer.parseInt((strArray[1].length() > 6) ? strArray[1].substring(0, 6) : strArray[1], 16);
                b = b % 255;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The second and third non-ASCII characters fill green and red in that order. Channels
        // with no matching piece keep their default.
        if (strArray.length > 2) {
            try {
                g = Integer.parseInt((strArray[2].length() > 6) ? strArray[2].substring(0, 6) : strArray[2], 16);
                g = g % 255;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (strArray.length > 3) {
            try {
                r = Integer.parseInt((strArray[3].length() > 6) ? strArray[3].substring(0, 6) : strArray[3], 16);
                r = r % 255;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return Color.rgb(r, g, b);
    }

    public static String toUnicode(String string) {
        char[] arChar = string.toCharArray();
        String uStr = "";
        for (int i = 0; i < arChar.length; i++) {
            int iValue = string.charAt(i);
            if (iValue <= 256) {
                uStr += "\\" + Integer.toHexString(iValue);
            } else {
                uStr += "\\u" + Integer.toHexString(iValue);
            }
        }
        return uStr;
    }

    /**
     * 获取某个类的所有的方法名和参数名
     *
     * @param pkgName
     */
    public static void getMethodInfo(String pkgName) {
        Class<?> clazz;
        try {
            clazz = Class.forName(pkgName);
            // getMethods returns public methods, including inherited ones, so the output also
            // lists Object methods such as toString.
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                // 获取方法的名字
                String methodName = method.getName();
                System.out.println("方法名称:" + methodName);
                // 获取参数的类型，得到的是一个class的数组
                Class<?>[] parameterTypes = method.getParameterTypes();
                for (Class<?> paramType : parameterTypes) {
                    // 获取参数的名字，可能是基本类型，也可能是类类型（全限定名）
                    String parameterName = paramType.getName();
                    System.out.println("参数名称:" + parameterName);
                }
                System.out.println("*****************************");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
