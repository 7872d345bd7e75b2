/*
 * Sends small test events through AdEventUtil.reportTestEvent. Each method turns its arguments
 * into string pairs keyed a, b, c and d in order, and tags them with a fixed event name. Only
 * reportOnce keeps state: a static map of the flags already sent, so each flag is reported at most
 * once while the class stays loaded.
 */
package app.report;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

import ad.report.AdEventUtil;

public abstract class StatEvents {

    /**
     * Raw map from a boxed flag to Boolean.TRUE; it is created on the first reportOnce call, and
     * this class never clears it.
     */
    public static HashMap sentFlags;

    public static void reportOnce(int flag) {
        if (sentFlags == null) {
            sentFlags = new HashMap();
        }

        // get uses the same autoboxed Integer key as the put below, so a flag seen before returns
        // without reporting. For example, calling reportOnce(5) twice sends one b6 event with a=5.
        if (Boolean.TRUE.equals(sentFlags.get(flag))) {
            return;
        }

        // The flag is marked before sending, so a report that fails is not retried.
        sentFlags.put(flag, Boolean.TRUE);
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(flag)));
        AdEventUtil.reportTestEvent("b6", para);
    }

    /**
     * Sends b3 with a and b as decimal strings; for example, (1, 2) gives a=1, b=2.
     */
    public static void reportIntPair(int a, int b) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        AdEventUtil.reportTestEvent("b3", para);
    }

    /**
     * Sends b0 with the three integers as a, b and c.
     */
    public static void reportIntTriple(int a, int b, int c) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        para.add(new Pair<>("c", String.valueOf(c)));
        AdEventUtil.reportTestEvent("b0", para);
    }

    /**
     * Sends a11 with the four integers as a through d.
     */
    public static void reportIntQuad(int a, int b, int c, int d) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        para.add(new Pair<>("c", String.valueOf(c)));
        para.add(new Pair<>("d", String.valueOf(d)));
        AdEventUtil.reportTestEvent("a11", para);
    }

    /**
     * The key order differs from the parameter order: the third argument goes under b and the int
     * under c. For example, ("x", 3, "y") gives a=x, b=y, c=3. Strings are passed as given,
     * including null.
     */
    public static void reportStrIntStr(String a, int b, String c) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", a));
        para.add(new Pair<>("b", c));
        para.add(new Pair<>("c", String.valueOf(b)));
        AdEventUtil.reportTestEvent("a1", para);
    }

    /**
     * Sends b4 with a and b as decimal strings.
     */
    public static void reportIntPairB4(int a, int b) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        AdEventUtil.reportTestEvent("b4", para);
    }

    /**
     * Sends b01 with the three integers as a, b and c.
     */
    public static void reportIntTripleB01(int a, int b, int c) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        para.add(new Pair<>("c", String.valueOf(c)));
        AdEventUtil.reportTestEvent("b01", para);
    }

    /**
     * Sends a21 with the four integers as a through d.
     */
    public static void reportIntQuadA21(int a, int b, int c, int d) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        para.add(new Pair<>("c", String.valueOf(c)));
        para.add(new Pair<>("d", String.valueOf(d)));
        AdEventUtil.reportTestEvent("a21", para);
    }

    /**
     * Uses the same swapped layout as reportStrIntStr, under a2: the value of c goes under b, and
     * the int goes under c.
     */
    public static void reportStrIntStrA2(String a, int b, String c) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", a));
        para.add(new Pair<>("b", c));
        para.add(new Pair<>("c", String.valueOf(b)));
        AdEventUtil.reportTestEvent("a2", para);
    }

    /**
     * Sends a3 with a and b as decimal strings.
     */
    public static void reportIntPairA3(int a, int b) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        AdEventUtil.reportTestEvent("a3", para);
    }

    /**
     * Sends b02 with the three integers as a, b and c.
     */
    public static void reportIntTripleB02(int a, int b, int c) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        para.add(new Pair<>("c", String.valueOf(c)));
        AdEventUtil.reportTestEvent("b02", para);
    }

    /**
     * Like reportStrIntStrA2 but under e0, except that a null c becomes an empty string; a is
     * still passed unchanged, even when null.
     */
    public static void reportStrIntStrE0(String a, int b, String c) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", a));
        para.add(new Pair<>("b", c == null ? "" : c));
        para.add(new Pair<>("c", String.valueOf(b)));
        AdEventUtil.reportTestEvent("e0", para);
    }

    /**
     * Sends b1 with the three integers as a, b and c.
     */
    public static void reportIntTripleB1(int a, int b, int c) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        para.add(new Pair<>("c", String.valueOf(c)));
        AdEventUtil.reportTestEvent("b1", para);
    }

    /**
     * Sends a10 with the three integers as a, b and c.
     */
    public static void reportIntTripleA10(int a, int b, int c) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        para.add(new Pair<>("c", String.valueOf(c)));
        AdEventUtil.reportTestEvent("a10", para);
    }

    /**
     * Sends b2 with the three integers as a, b and c.
     */
    public static void reportIntTripleB2(int a, int b, int c) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        para.add(new Pair<>("c", String.valueOf(c)));
        AdEventUtil.reportTestEvent("b2", para);
    }

    /**
     * Sends a20 with the three integers as a, b and c.
     */
    public static void reportIntTripleA20(int a, int b, int c) {
        ArrayList<Pair<String, String>> para = new ArrayList<>();
        para.add(new Pair<>("a", String.valueOf(a)));
        para.add(new Pair<>("b", String.valueOf(b)));
        para.add(new Pair<>("c", String.valueOf(c)));
        AdEventUtil.reportTestEvent("a20", para);
    }
}
