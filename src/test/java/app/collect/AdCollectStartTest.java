/*
 * Starts the ad SDK the way the app's start does, against a local config server whose ad config
 * carries a GA section with one encrypted collect rule, and checks that the collector then reads a
 * fake Meta ad with that rule. The static block builds the server and its config once for the
 * class. The test waits until the config has loaded and the collector holds both its context and
 * its collect config, then reads the ad. The @After method clears the SDK's and the collector's
 * static state, so a later test does not inherit them.
 */
package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.OptAdSdkStartTest;
import com.jalvator.ads.optAdApi.OptApplicationProvider;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import ads.util.AdCollectUtil;
import ads.util.AdPlatform;
import ads.util.AdResult;
import ads.util.AdType;
import app.config.ConfigHelper;
import server.AdRoutes;
import server.LocalServer;

/** From the app's start: the config server's GA rules reach the collector, which then reads an ad with them. */
@RunWith(RobolectricTestRunner.class)
public class AdCollectStartTest {
    /**
     * Shared by every test in the class and created once, in the static block below.
     */
    static final LocalServer SERVER;

    static {
        try {
            SERVER = new LocalServer();
            // The test config plus a GA section holding Meta's collect rule, encrypted as the server sends it.
            JsonObject config = JsonParser.parseString(
                    Files.readString(Path.of("src/test/resources/server/ad-config.json"))).getAsJsonObject();
            JsonObject rule = new JsonObject();
            // 11 is the platform the Meta rule is filed under here; the read below asks for
            // PLATFORM_META and gets a result only if the two match.
            rule.addProperty("platform", 11);
            // Any updateTime works on a first parse, because no rule is stored yet to compare it
            // with.
            rule.addProperty("updateTime", 300L);
            rule.addProperty("rule", CollectSdkImplTest.serverEncrypt(CollectSdkImplTest.META_RULE));
            JsonArray types = new JsonArray();
            // Enables the rule only for interstitials, which is the type the read below passes;
            // any other type would read nothing.
            types.add(AdType.TYPE_INTER.typeId);
            rule.add("enableAdType", types);
            JsonArray rules = new JsonArray();
            rules.add(rule);
            JsonObject ga = new JsonObject();
            ga.addProperty("version", "ga-1");
            ga.add("rules", rules);
            // The base file must hold a "wrapper" object, or getAsJsonObject returns null and this
            // line throws.
            config.getAsJsonObject("wrapper").add("gaConfig", ga);
            // The routes serve the config from a file, so the edited JSON is written to a
            // temporary one.
            Path file = Files.createTempFile("ad-config-ga", ".json");
            Files.writeString(file, config.toString());
            AdRoutes.register(SERVER, file);
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions; a failure here fails class
            // initialization, so every test in the class errors.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void forget() {
        OptAdSdkStartTest.forgetSdk();
        ConfigHelper.collectConfig = null;
        CollectSdkImpl.appContext = null;
    }

    /**
     * Polls for up to 20 s, running the main looper's posted work on each round, so callbacks
     * posted there can make the condition true.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theStartHandsTheServersRulesToTheCollector() throws Exception {
        // Creates the SDK's content provider as the system would at process start, before
        // initialize runs.
        Robolectric.buildContentProvider(OptApplicationProvider.class).create();
        Application app = RuntimeEnvironment.getApplication();
        OptAdSdkConfig config = new OptAdSdkConfig.Builder().setAppId("7").setAppKey("test-key").setLanguage("en").build();
        AtomicInteger loaded = new AtomicInteger();
        OptAdSdk.initialize(app, config);
        // Points both the config and the report URL at the local server; the last argument counts
        // completed config loads.
        OptAdSdk.loadConfig("7", "test-key", SERVER.url() + AdRoutes.CONFIG_PATH,
                SERVER.url() + AdRoutes.REPORT_PATH, "en", false, config, loaded::incrementAndGet);
        await("the config and the collector's start",
                () -> loaded.get() > 0 && CollectSdkImpl.appContext != null && ConfigHelper.collectConfig != null);

        // This ad's data holds only a store link, so the package name is the only value checked.
        AdResult result = AdCollectUtil.INSTANCE.collectInfo(
                new CollectSdkImplTest.FakeMetaAd("{\"store\":\"https://play.google.com/store/apps/details?id=com.example.game\"}"),
                AdPlatform.PLATFORM_META, AdType.TYPE_INTER);
        assertNotNull(result);
        assertEquals("com.example.game", result.packageName);
    }
}
