/*
 * Maps a numeric platform id and a '#'-separated parameter string to a BidAdapter instance.
 * createPlatformById splits the string and checks that the number of pieces suits the chosen id.
 * It then either calls one of the public create helpers below or loads an adapter class by name
 * through reflection and invokes its public constructor. Every reflective path catches any
 * Throwable, prints the stack trace and, when DebugFlags.enabled is set, writes a success or
 * failure line to AdLog under the "framework" tag. No state is kept between calls, and an unknown
 * id, a wrong piece count or any failed creation all end in a null return.
 */
package app.ads.core;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.lang.reflect.Constructor;

import ads.adapter2.BidAdapter;
import debug.DebugFlags;

/**
 * Has only static members and no fields, so nothing is shared between calls and callers never need
 * an instance.
 */
public abstract class AdPlatformFactory {
    // params holds the platform's init values separated by '#'
    public static BidAdapter createPlatformById(int id, String params) {
        // Starting from an empty array means a null or empty params gives length 0, which fails
        // every piece-count check below without a separate null check in each case.
        String[] items = new String[0];
        if (params != null && !params.isEmpty()) {
            // String.split drops trailing empty pieces but keeps leading ones: "a#b" gives 2
            // pieces, "a#" gives 1 and "#b" gives 2 with an empty first piece.
            items = params.split("#");
        }

        // Never assigned, so the final return gives null on every path that does not return from
        // inside a case.
        BidAdapter platform = null;
        // Ids that match no case fall out of the switch straight to the null return, with no log
        // line.
        switch (id) {
            case 1:
                // The pieces are the app first, then a decimal profile: "app#7" becomes
                // createPubMaticPlatform(7, "app"), whose parameter order is reversed relative to
                // params.
                if (items.length == 2) {
                    try {
                        // A second piece that is not a decimal int, such as "app#x", makes
                        // parseInt throw. The catch prints the trace, and the break then leads to
                        // a null return.
                        return createPubMaticPlatform(Integer.parseInt(items[1]), items[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (items.length == 1) {
                    // The single piece is passed unchanged as the adapter's String argument.
                    return createPubNativePlatform(items[0]);
                }
                break;
            case OptAdPlatform.ADMOB:
                // No pieces are needed, and whatever params holds is ignored.
                return createAdmobPlatform();
            case 5:
                if (items.length == 1) {
                    // The helper parses this piece as a long, so a non-numeric piece makes it
                    // return null rather than throw.
                    return createSmaatoPlatform(items[0]);
                }
                break;
            case OptAdPlatform.PANGLE:
                if (items.length == 1) {
                    // The single piece is handed to createPangelPlatform as its appId.
                    return createPangelPlatform(items[0]);
                }
                break;
            case 7:
                if (items.length == 1) {
                    // The single piece is handed to createIronPlatform as its appKey.
                    return createIronPlatform(items[0]);
                }
                break;
            case 9:
                if (items.length == 1) {
                    // A single piece is never empty, because empty params is never split and split
                    // drops trailing empty strings. For example, "abc#" gives just "abc".
                    String key = items[0];
                    try {
                        // The adapter is located by name at runtime, so this class compiles
                        // without it. If it cannot be loaded, Class.forName throws
                        // ClassNotFoundException, and the Throwable catch turns that into a
                        // failure log and null. Every reflective case below follows this same
                        // shape.
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.applovin.ApplovinAdPlatform");
                        // getConstructor matches only a public constructor whose single parameter
                        // is exactly String; any other signature throws NoSuchMethodException.
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            // Any exception thrown inside the adapter's constructor arrives
                            // wrapped in InvocationTargetException and is handled by the same
                            // catch.
                            Object instance = constructor.newInstance(key);
                            // An instance that does not implement BidAdapter is dropped, and
                            // control falls through to the failure log and a null return.
                            if (instance instanceof BidAdapter) {
                                // The success line is written only when DebugFlags.enabled is
                                // true; the returned adapter does not depend on that flag.
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建AppLovin成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    // Reached after an exception or a non-BidAdapter result. When the piece count
                    // is wrong, this whole block is skipped, so that case ends in null with no log
                    // line.
                    if (DebugFlags.enabled) AdLog.d("framework", "创建AppLovin失败");
                }
                break;
            case 10:
                if (items.length == 1) {
                    String gameId = items[0];
                    try {
                        // Uses the same load, constructor lookup and type check as above, with the
                        // single piece as the one String argument.
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.unity.UnityAdPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(gameId);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建Unity成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Unity失败");
                }
                break;
            // This case has no piece-count check, so creation is attempted for any params,
            // including null.
            case OptAdPlatform.META:
                try {
                    Class<?> clazz = Class.forName("com.jalvator.ads.adapter.facebook.FaceBookAdPlatform");
                    // Class.newInstance needs an accessible no-argument constructor. Unlike
                    // Constructor.newInstance, it rethrows the constructor's own exceptions
                    // unwrapped, and the Throwable catch still covers them.
                    Object instance = clazz.newInstance();
                    if (instance instanceof BidAdapter) {
                        if (DebugFlags.enabled)
                            AdLog.d("framework", "创建Facebook成功");
                        return (BidAdapter) instance;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                // With debugging on, every failed attempt in this case writes this line: after an
                // exception, or after an instance that is not a BidAdapter.
                if (DebugFlags.enabled) AdLog.d("framework", "创建Facebook失败");
                break;
            case 12:
                if (items.length == 1) {
                    String appId = items[0];
                    try {
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.vungle.VungleAdPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            // appId is the whole params string when params has no '#' or only
                            // trailing '#' characters.
                            Object instance = constructor.newInstance(appId);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建Vungle成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Vungle失败");
                }
                break;
            case 13:
                // A params such as "x#y" has two pieces, so creation is skipped entirely and the
                // method returns null.
                if (items.length == 1) {
                    String accountId = items[0];
                    try {
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.inmobi.InMobiAdPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(accountId);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建InMobi成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建InMobi失败");
                }
                break;
            case OptAdPlatform.MINTEGRAL:
                // Takes two pieces in order, appId then appKey: "a#b" calls the constructor with
                // ("a", "b"), while "a#b#c" has three pieces and yields null.
                if (items.length == 2) {
                    String appId = items[0];
                    String appKey = items[1];
                    try {
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.mintegral.MintegralAdPlatform");
                        // Looks up a public constructor taking exactly two String parameters,
                        // matching the two pieces in this order.
                        Constructor<?> constructor = clazz.getConstructor(String.class, String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(appId, appKey);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建MTG成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建MTG失败");
                }
                break;
            case 15:
                if (items.length == 1) {
                    String sdkKey = items[0];
                    try {
                        // If the named class loads but lacks a public one-String constructor,
                        // NoSuchMethodException goes to the catch and the call returns null.
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.tapjoy.TapJoyPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(sdkKey);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建TapJoy成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建TapJoy失败");
                }
                break;
            case 17:
                if (items.length == 1) {
                    String appId = items[0];
                    try {
                        // Only the success and failure log texts set this case apart from the
                        // other one-String cases.
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.fyber.FyberPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(appId);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建Fyber成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Fyber失败");
                }
                break;
            case 19:
                if (items.length == 1) {
                    String appId = items[0];
                    try {
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.bigo.BigoPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(appId);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建Bigo成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Bigo失败");
                }
                break;
            case OptAdPlatform.MAX:
                // Needs a single piece and follows the same reflective pattern as the other
                // one-argument cases.
                if (items.length == 1) {
                    String sdkKey = items[0];
                    try {
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.max.MaxPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(sdkKey);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建MAX成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        // This catch also logs the exception message. With debugging on, a thrown
                        // failure therefore produces two failure lines, the second coming from the
                        // line after the catch.
                        if (DebugFlags.enabled)
                            AdLog.d("framework", "创建MAX失败" + ex.getMessage());
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建MAX失败");
                }
                break;
            case 21:
                if (items.length == 1) {
                    String appId = items[0];
                    try {
                        // The same rule applies: exactly one piece, or null with no log line.
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.line.LineAdPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(appId);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建Line成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Line失败");
                }
                break;
            case OptAdPlatform.TRADPLUS:
                if (items.length == 1) {
                    String appId = items[0];
                    try {
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.tradplus.TradplusPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(appId);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建Tradplus成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Tradplus失败");
                }
                break;
            case 23:
                if (items.length == 1) {
                    String publisherkey = items[0];
                    try {
                        // publisherkey is the single piece, passed through unchanged.
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.hisavana.HiSavanaAdPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(publisherkey);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建HiSavana成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建HiSavana失败");
                }
                break;
            case 24:
                // Takes two pieces, appId then appSignature, passed as Strings to a two-String
                // constructor.
                if (items.length == 2) {
                    String appId = items[0];
                    String appSignature = items[1];
                    try {
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.helium.HeliumPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class, String.class);
                        if (constructor != null) {
                            // The newInstance arguments follow the params order, with appId first.
                            Object instance = constructor.newInstance(appId, appSignature);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建Helium成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Helium失败");
                }
                break;
            // Like the other no-argument cases, params is never looked at.
            case 25:
                try {
                    Class<?> clazz = Class.forName("com.jalvator.ads.adapter.mytarget.MyTargetAdPlatform");
                    // A class that loads but has no accessible no-argument constructor makes
                    // newInstance throw; the catch below handles it and the result is null.
                    Object instance = clazz.newInstance();
                    if (instance instanceof BidAdapter) {
                        if (DebugFlags.enabled)
                            AdLog.d("framework", "创建MyTarget成功");
                        return (BidAdapter) instance;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                if (DebugFlags.enabled) AdLog.d("framework", "创建MyTarget失败");
                break;
            case OptAdPlatform.TOPON:
                // Follows the same two-piece rule as OptAdPlatform.MINTEGRAL: first piece, then
                // second, as two String constructor arguments.
                if (items.length == 2) {
                    String appId = items[0];
                    String appKey = items[1];
                    try {
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.topon.ToponPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class, String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(appId, appKey);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建Topon成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Topon失败");
                }
                break;
            case 28:
                try {
                    Class<?> clazz = Class.forName("com.jalvator.ads.adapter.a4g.A4GAdPlatform");
                    Object instance = clazz.newInstance();
                    if (instance instanceof BidAdapter) {
                        if (DebugFlags.enabled)
                            AdLog.d("framework", "创建A4G成功");
                        return (BidAdapter) instance;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                if (DebugFlags.enabled) AdLog.d("framework", "创建A4G失败");
                break;
            case 29:
                try {
                    Class<?> clazz = Class.forName("com.jalvator.ads.adapter.gam.GAMAdPlatform");
                    // Uses no-argument creation, and any params is ignored.
                    Object instance = clazz.newInstance();
                    if (instance instanceof BidAdapter) {
                        if (DebugFlags.enabled)
                            AdLog.d("framework", "创建GAM成功");
                        return (BidAdapter) instance;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                if (DebugFlags.enabled) AdLog.d("framework", "创建GAM失败");
                break;
            case 30:
                try {
                    Class<?> clazz = Class.forName("com.jalvator.ads.adapter.kwai.KwaiAdPlatform");
                    Object instance = clazz.newInstance();
                    if (instance instanceof BidAdapter) {
                        if (DebugFlags.enabled)
                            AdLog.d("framework", "创建Kwai成功");
                        return (BidAdapter) instance;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                if (DebugFlags.enabled) AdLog.d("framework", "创建Kwai失败");
                break;
            case 31:
                if (items.length == 1) {
                    String appId = items[0];
                    try {
                        // The single piece is the one String constructor argument, and failure
                        // handling matches the cases above.
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.startio.StartioAdPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(appId);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建start.io成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建start.io失败");
                }
                break;
            case 32:
                try {
                    Class<?> clazz = Class.forName("com.jalvator.ads.adapter.reklamup.RekLamupAdPlatform");
                    Object instance = clazz.newInstance();
                    if (instance instanceof BidAdapter) {
                        if (DebugFlags.enabled)
                            AdLog.d("framework", "创建RekLamup成功");
                        return (BidAdapter) instance;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                if (DebugFlags.enabled) AdLog.d("framework", "创建RekLamup失败");
                break;
            case 33:
                try {
                    Class<?> clazz = Class.forName("com.jalvator.ads.adapter.yandex.YandexAdPlatform");
                    Object instance = clazz.newInstance();
                    if (instance instanceof BidAdapter) {
                        if (DebugFlags.enabled)
                            AdLog.d("framework", "创建Yandex成功");
                        return (BidAdapter) instance;
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                if (DebugFlags.enabled) AdLog.d("framework", "创建Yandex失败");
                break;
            case 34:
                if (items.length == 1) {
                    String appKey = items[0];
                    try {
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.amazon.AmazonAdPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            // appKey is the single piece, passed through unchanged.
                            Object instance = constructor.newInstance(appKey);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建Amazon成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Amazon失败");
                }
                break;
            case 35:
                // This is the last case. Without a break it simply leaves the switch, reaching the
                // null return when creation fails or the piece count is not 1.
                if (items.length == 1) {
                    String appId = items[0];
                    try {
                        Class<?> clazz = Class.forName("com.jalvator.ads.adapter.zmaticoo.ZmaticooAdPlatform");
                        Constructor<?> constructor = clazz.getConstructor(String.class);
                        if (constructor != null) {
                            Object instance = constructor.newInstance(appId);
                            if (instance instanceof BidAdapter) {
                                if (DebugFlags.enabled)
                                    AdLog.d("framework", "创建Zmaticoo成功");
                                return (BidAdapter) instance;
                            }
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Zmaticoo失败");
                }
        }
        // Reached by unknown ids, wrong piece counts and every failed creation; the value returned
        // here is always null.
        return platform;
    }

    /**
     * Looks up a public constructor taking a primitive long and passes it Long.parseLong(param),
     * so "12345" becomes 12345L. A null or non-numeric param throws NumberFormatException, which
     * is caught and turned into a null return. Being public, this helper can be called directly,
     * without the piece-count check in createPlatformById.
     */
    public static BidAdapter createSmaatoPlatform(String param) {
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.smaato.SmaatoAdPlatform");
            // long.class matches only a primitive long parameter, not Long; newInstance unboxes
            // the Long argument to fit it.
            Constructor<?> constructor = clazz.getConstructor(long.class);
            if (constructor != null) {
                Object instance = constructor.newInstance(Long.parseLong(param));
                if (instance instanceof BidAdapter) {
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Smaato成功");
                    return (BidAdapter) instance;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        if (DebugFlags.enabled) AdLog.d("framework", "创建Smaato失败");
        // Every failure path ends here after the optional log line.
        return null;
    }

    /**
     * Passes param unchanged to a public one-String constructor. It returns null when the class
     * cannot be loaded, when the constructor is not found or throws, or when the result is not a
     * BidAdapter.
     */
    public static BidAdapter createPubNativePlatform(String param) {
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.pubnative.PubNativeAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object instance = constructor.newInstance(param);
                if (instance instanceof BidAdapter) {
                    if (DebugFlags.enabled) AdLog.d("framework", "创建PubNative成功");
                    return (BidAdapter) instance;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        if (DebugFlags.enabled) AdLog.d("framework", "创建PubNative失败");
        return null;
    }

    /**
     * The caller's order is (profile, app), but the constructor is looked up as (String, int), so
     * the arguments are swapped on invocation: profile 7 and app "x" become newInstance("x", 7).
     */
    public static BidAdapter createPubMaticPlatform(int profile, String app) {
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.pubmatic.PubMaticAdPlatform");
            // int.class requires a primitive int parameter; newInstance unboxes the boxed profile
            // to fit it.
            Constructor<?> constructor = clazz.getConstructor(String.class, int.class);
            if (constructor != null) {
                Object instance = constructor.newInstance(app, profile);
                if (instance instanceof BidAdapter) {
                    if (DebugFlags.enabled) AdLog.d("framework", "创建PubMatic成功");
                    return (BidAdapter) instance;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        if (DebugFlags.enabled) AdLog.d("framework", "创建PubMatic失败");
        return null;
    }

    /**
     * Uses the same one-String pattern as createPubNativePlatform, with appKey as the argument;
     * any failure ends in the optional log line and null.
     */
    public static BidAdapter createIronPlatform(String appKey) {
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.iron.IronAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object instance = constructor.newInstance(appKey);
                if (instance instanceof BidAdapter) {
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Iron成功");
                    return (BidAdapter) instance;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        if (DebugFlags.enabled) AdLog.d("framework", "创建Iron失败");
        return null;
    }

    /**
     * Creates the adapter through a one-String constructor with appId; failure handling matches
     * the other helpers.
     */
    public static BidAdapter createPangelPlatform(String appId) {
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.pangle.PangleAdPlatform");
            Constructor<?> constructor = clazz.getConstructor(String.class);
            if (constructor != null) {
                Object instance = constructor.newInstance(appId);
                if (instance instanceof BidAdapter) {
                    if (DebugFlags.enabled) AdLog.d("framework", "创建Pangle成功");
                    return (BidAdapter) instance;
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        if (DebugFlags.enabled) AdLog.d("framework", "创建Pangle失败");
        return null;
    }

    /**
     * Creates the adapter through its public no-argument constructor via Class.newInstance; no
     * parameters are needed, and any Throwable leads to null.
     */
    public static BidAdapter createAdmobPlatform() {
        try {
            Class<?> clazz = Class.forName("com.jalvator.ads.adapter.admob.AdMobAdPlatform");
            Object instance = clazz.newInstance();
            if (instance instanceof BidAdapter) {
                if (DebugFlags.enabled) AdLog.d("framework", "创建Admob成功");
                return (BidAdapter) instance;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        if (DebugFlags.enabled) AdLog.d("framework", "创建Admob失败");
        return null;
    }
}
