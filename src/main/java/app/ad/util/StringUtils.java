/*
 * Small static helpers that join strings, numbers and objects through StringBuilder, StringBuffer
 * or plain concatenation. They also cover a little arithmetic and wrappers for Android views,
 * bundles, XML parser positions and DNS tokenizer errors. Each helper stands alone and keeps no
 * state.
 */
package app.ad.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import base.support.RuntimeHelpers;

import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Tokenizer;
import org.xmlpull.v1.XmlPullParser;

public abstract class StringUtils {
    /**
     * Computes (f2 - f3) * f4 + f5, e.g. (5, 1, 2, 3) gives 4 * 2 + 3 = 11.
     */
    public static float interpolate(float f2, float f3, float f4, float f5) {
        return ((f2 - f3) * f4) + f5;
    }

    /**
     * Multiplies before dividing and truncates toward zero, e.g. (7, 3, 2, 1) gives 21 / 2 + 1 =
     * 11. A zero i4 throws ArithmeticException, and a large product wraps around before the
     * division.
     */
    public static int scaleInt(int i2, int i3, int i4, int i5) {
        return (i2 * i3) / i4 + i5;
    }

    public static int stringLengthPlus(Object obj, int i2) {
        // A null obj counts as "null" with length 4, so (null, 1) gives 5.
        return String.valueOf(obj).length() + i2;
    }

    public static String buildString3(int i2, String str, int i3) {
        // i2 only sets the starting capacity and does not cap the length; a negative value throws
        // NegativeArraySizeException.
        StringBuilder sb = new StringBuilder(i2);
        sb.append(str);
        sb.append(i3);
        return sb.toString();
    }

    public static String buildString5(int i2, String str, int i3, String str2, int i4) {
        StringBuilder sb = new StringBuilder(i2);
        sb.append(str);
        sb.append(i3);
        sb.append(str2);
        sb.append(i4);
        return sb.toString();
    }

    public static String buildString3Str(int i2, String str, String str2) {
        StringBuilder sb = new StringBuilder(i2);
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static String buildString4Str(int i2, String str, String str2, String str3) {
        StringBuilder sb = new StringBuilder(i2);
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }

    public static String concatStringInt(String str, int i2) {
        // Null arguments are appended as the text "null".
        return str + i2;
    }

    public static String concatStringObject(String str, Object obj) {
        return str + obj;
    }

    public static String concatStringObjectString(String str, Object obj, String str2) {
        return str + obj + str2;
    }

    public static String concatStrings(String str, String str2) {
        return str + str2;
    }

    public static String concatThreeStrings(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    /**
     * Changes the caller's builder and returns its whole content, not only the part appended here.
     */
    public static String appendObjectChar(StringBuilder sb, Object obj, char c2) {
        sb.append(obj);
        sb.append(c2);
        return sb.toString();
    }

    public static String appendObjectString(StringBuilder sb, Object obj, String str) {
        sb.append(obj);
        sb.append(str);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    public static String appendPositionDescription(XmlPullParser xmlPullParser, StringBuilder sb, String str) {
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(str);
        return sb.toString();
    }

    public static StringBuffer newStringBuffer(String str) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(str);
        return stringBuffer;
    }

    public static StringBuilder buildFourStrings(int i2, String str, String str2, String str3, String str4) {
        StringBuilder sb = new StringBuilder(i2);
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        return sb;
    }

    public static StringBuilder buildStringIntString(String str, int i2, String str2) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(i2);
        sb.append(str2);
        return sb;
    }

    /**
     * Builds the message from both strings and returns the Tokenizer's exception without throwing
     * it.
     */
    public static TextParseException toParseException(String str, String str2, Tokenizer registerInit) {
        StringBuffer append = new StringBuffer().append(str);
        append.append(str2);
        return registerInit.exception(append.toString());
    }

    public static void setTextFromResource(TextView textView, String str, Activity activity, int i2) {
        // The second argument is the message used if textView is null; the text comes from the
        // activity's string resource i2.
        RuntimeHelpers.checkValueNotNull(textView, str);
        textView.setText(activity.getString(i2));
    }

    public static void appendWithChar(StringBuilder sb, String str, char c2, String str2) {
        sb.append(str);
        sb.append(c2);
        sb.append(str2);
    }

    public static StringBuilder newStringBuilder(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        return sb;
    }

    public static StringBuilder newStringBuilderObject(String str, Object obj, String str2) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(obj);
        sb.append(str2);
        return sb;
    }

    public static StringBuilder newStringBuilderTwo(String str, String str2) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(str2);
        return sb;
    }

    public static StringBuilder newStringBuilderThree(String str, String str2, String str3) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        return sb;
    }

    public static Bundle toBundle(String str, String str2) {
        Bundle bundle = new Bundle();
        // The new bundle holds just this one key and value.
        bundle.putString(str, str2);
        return bundle;
    }
}
