/*
 * Tests the ad collector as AdCollectUtil reaches it: GA rules are built and encrypted the way the
 * config server sends them, parsed into the collector's config, and then used to read fake ad
 * objects through reflection steps and regexes. setUp clears the static collect config and gives
 * the collector the application context, so each test starts from no stored rules. Rules are
 * parsed before reads, because a read returns null when no rule matches the platform and ad type.
 * The tests cover Meta directly, TopOn wrapping another network's ad, AdMob gated by adapter name,
 * and how a repeated updateTime is handled.
 */
package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import ads.config.GaConfig;
import ads.util.AdCollectUtil;
import ads.util.AdPlatform;
import ads.util.AdResult;
import ads.util.AdType;
import app.ads.core.AesCipher;
import app.config.ConfigHelper;

/** The collector as AdCollectUtil reaches it: GA rules parsed from the config, then an ad read with them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CollectSdkImplTest {

    /** An ad object as a network keeps it: its creative data in a field. */
    static final class FakeMetaAd {
        /**
         * The field name "data" is what META_RULE's single FIELD_NAME step reads.
         */
        final String data;

        FakeMetaAd(String data) {
            this.data = data;
        }
    }

    /**
     * One reflection step takes the "data" field, then the regexes capture the quoted value after
     * "store": and after "click": in that text.
     */
    static final String META_RULE = "{\"rules\":[{\"reflectType\":\"FIELD_NAME\",\"reflectName\":\"data\"}],"
            + "\"regexRules\":{\"storeUrl\":\"\\\"store\\\":\\\"([^\\\"]+)\\\"\",\"clickUrl\":\"\\\"click\\\":\\\"([^\\\"]+)\\\"\"}}";

    /**
     * A null json gives a rule text that does not decrypt, which lets a test see what parsing does
     * when decryption fails; the varargs become enableAdType through List.of, which rejects null
     * elements.
     */
    static GaConfig.GaRule rule(int platform, String json, long updateTime, Integer... types) {
        GaConfig.GaRule r = new GaConfig.GaRule();
        r.platform = platform;
        r.rule = json == null ? "not-encrypted" : serverEncrypt(json);
        r.updateTime = updateTime;
        r.enableAdType = List.of(types);
        return r;
    }

    /** The config server's side: encrypts a rule with the key AesCipher decrypts with. */
    static String serverEncrypt(String json) {
        try {
            Field key = AesCipher.class.getDeclaredField("DECRYPT_KEY");
            Field iv = AesCipher.class.getDeclaredField("DECRYPT_IV");
            key.setAccessible(true);
            iv.setAccessible(true);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(((String) key.get(null)).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(((String) iv.get(null)).getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUp() {
        // The collect config is static, so it is cleared here, or one test's parsed rules would
        // remain for the next.
        ConfigHelper.collectConfig = null;
        AdCollectUtil.INSTANCE.getConfig().init(RuntimeEnvironment.getApplication());
    }

    private static void parse(GaConfig.GaRule... rules) {
        // The rules are handed over in a resizable ArrayList, not the fixed list List.of returns.
        AdCollectUtil.INSTANCE.getConfig().parseConfig(new ArrayList<>(List.of(rules)));
    }

    /**
     * Holds both a click and a store link, so one read can check the package name and the click
     * URL.
     */
    private static final FakeMetaAd AD = new FakeMetaAd(
            "{\"click\":\"https://ads.example/c?x=1\",\"store\":\"https://play.google.com/store/apps/details?id=com.example.game\"}");

    @Test
    public void metaRuleReadsTheAdsStoreLinkAndPackage() {
        // Traced: platform 11 is enabled for interstitials, the step reads "data", the store regex
        // captures the Play link, and its id=com.example.game gives the package name.
        parse(rule(11, META_RULE, 100L, AdType.TYPE_INTER.typeId));
        AdResult result = AdCollectUtil.INSTANCE.collectInfo(AD, AdPlatform.PLATFORM_META, AdType.TYPE_INTER);
        assertNotNull(result);
        assertEquals("com.example.game", result.packageName);
        assertEquals("https://ads.example/c?x=1", result.clickUrl);
        assertEquals("meta", result.sourceName);
    }

    @Test
    public void adTypeTheRuleIsNotEnabledForReadsNothing() {
        // The rule is enabled only for banners, so an interstitial read finds no rule and returns
        // null.
        parse(rule(11, META_RULE, 100L, AdType.TYPE_BANNER.typeId));
        assertNull(AdCollectUtil.INSTANCE.collectInfo(AD, AdPlatform.PLATFORM_META, AdType.TYPE_INTER));
    }

    @Test
    public void sameUpdateTimeKeepsTheStoredRuleWithoutDecrypting() {
        parse(rule(11, META_RULE, 100L, AdType.TYPE_INTER.typeId));
        // Same updateTime: the stored rule stays even though this one would not decrypt.
        parse(rule(11, null, 100L, AdType.TYPE_INTER.typeId));
        assertEquals("com.example.game", AdCollectUtil.INSTANCE.collectInfo(AD, AdPlatform.PLATFORM_META, AdType.TYPE_INTER).packageName);
        // A new updateTime whose rule fails to decrypt leaves no platform, so the stored config stays too.
        parse(rule(11, null, 200L, AdType.TYPE_INTER.typeId));
        // The Meta config is still present after the failed rule with the new updateTime.
        assertNotNull(ConfigHelper.collectConfig.getMetaConfig());
    }
    /** A TopOn ad as the reader sees it: the name of the network that filled it and that network's ad. */
    static final class FakeToponAd {
        final String network;
        final Object inner;

        FakeToponAd(String network, Object inner) {
            this.network = network;
            this.inner = inner;
        }
    }

    /** An AdMob ad: its response info names the mediation adapter that served it. */
    public static final class FakeAdmobAd {
        final String data;
        final String adapter;

        FakeAdmobAd(String data, String adapter) {
            this.data = data;
            this.adapter = adapter;
        }

        public FakeAdmobAd getResponseInfo() {
            return this;
        }

        public String getMediationAdapterClassName() {
            return adapter;
        }
    }

    @Test
    public void toponRuleReadsTheMetaAdInsideWithMetasRule() {
        // networkTypeNameRule reads the network name from the "network" field; metaRules reads the
        // "inner" field, which the Meta rule then reads.
        String topon = "{\"networkTypeNameRule\":[{\"reflectType\":\"FIELD_NAME\",\"reflectName\":\"network\"}],"
                + "\"metaRules\":[{\"reflectType\":\"FIELD_NAME\",\"reflectName\":\"inner\"}]}";
        // Both rules are parsed together, because the TopOn read relies on the stored Meta rule
        // for the ad inside.
        parse(rule(11, META_RULE, 100L, AdType.TYPE_INTER.typeId), rule(26, topon, 100L, AdType.TYPE_INTER.typeId));
        assertEquals("com.example.game", AdCollectUtil.INSTANCE.collectInfo(
                new FakeToponAd("Facebook", AD), AdPlatform.PLATFORM_TOPON, AdType.TYPE_INTER).packageName);
        // A network the rule has no steps for reads nothing.
        assertNull(AdCollectUtil.INSTANCE.collectInfo(new FakeToponAd("Pangle", AD), AdPlatform.PLATFORM_TOPON, AdType.TYPE_INTER));
    }

    @Test
    public void admobRuleAppliesOnlyToTheAdaptersItNames() {
        // The AdMob rule nests JSON as strings: platformRules is a string holding a map from a
        // rule name to an object whose config is the Meta rule and whose platforms is a string
        // holding an array of adapter names.
        JsonObject platformRule = new JsonObject();
        platformRule.addProperty("config", META_RULE);
        platformRule.addProperty("platforms", "[\"meta.Adapter\"]");
        JsonObject rules = new JsonObject();
        rules.add("r1", platformRule);
        JsonObject admob = new JsonObject();
        admob.addProperty("platformRules", rules.toString());
        parse(rule(4, admob.toString(), 100L, AdType.TYPE_INTER.typeId));
        assertEquals("com.example.game", AdCollectUtil.INSTANCE.collectInfo(
                new FakeAdmobAd(AD.data, "meta.Adapter"), AdPlatform.PLATFORM_ADMOB, AdType.TYPE_INTER).packageName);
        // The adapter is not in the rule's platforms list, so nothing is read even though the data
        // matches.
        assertNull(AdCollectUtil.INSTANCE.collectInfo(
                new FakeAdmobAd(AD.data, "other.Adapter"), AdPlatform.PLATFORM_ADMOB, AdType.TYPE_INTER));
    }
}
