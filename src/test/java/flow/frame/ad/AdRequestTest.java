/*
 * Robolectric tests that drive an AdRequester against AdSdkApi. AdSdkApi.loadAdBean posts its
 * answer to the main looper, so each test calls prepare and then idle() to deliver that answer.
 * Opt decides which ads it handles, can refuse to use them, and records what it is asked to
 * destroy. OutLoader captures the listener and AdSource of an outer load, and Events records the
 * listener callbacks in order. The tests check the requester's states (idle, loading, loaded,
 * destroyed), retries, outer-loader linking, the dropping of unknown or refused ads, and expiry.
 */
package flow.frame.ad;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.cs.bd.ad.AdSdkApi;

import flow.frame.ad.opt.AbsAdOpt;
import flow.frame.ad.opt.OutAdLinker;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.lib.AdSource;
import flow.frame.lib.Env;
import flow.frame.lib.IAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    static final Env ENV = new Env() {
        @Override
        public String getClientBuychannel() {
            return "organic";
        }

        @Override
        public String getUserFrom() {
            return "test";
        }
    };

    /**
     * The caller's opt: handles the stand-in's ads of its own types and the outer ad it names.
     */
    static class Opt extends AbsAdOpt {
        /**
         * Each prepare call registers these with the loader in insertion order; each loader is
         * keyed by the AdType it serves.
         */
        final Map<AdType, IAdHelper.IAdOutLoader> outLoaders = new LinkedHashMap<>();
        final List<Object> destroyed = new ArrayList<>();
        /**
         * The one non-StandInAd object canHandle accepts, compared by identity rather than equals.
         */
        Object outAd;
        /**
         * When set, canUse rejects every ad this opt handles.
         */
        boolean refuse;
        /**
         * Counts prepare calls, which lets the retry check count load attempts.
         */
        int prepared;

        Opt(AdType... adTypes) {
            super("opt", adTypes);
        }

        @Override
        public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
            prepared++;
            for (Map.Entry<AdType, IAdHelper.IAdOutLoader> entry : outLoaders.entrySet()) {
                loader.addOutAdLoader(entry.getKey(), entry.getValue());
            }
        }

        @Override
        public boolean canHandle(Object adObj) {
            if (adObj instanceof AdSdkApi.StandInAd) {
                AdSdkApi.StandInAd ad = (AdSdkApi.StandInAd) adObj;
                // contains compares with equals, so the new AdType built from the ad's source and
                // style must equal one of this opt's own types.
                return Arrays.asList(getAdTypes()).contains(new AdType(ad.mSource, ad.mStyle));
            }
            return adObj == outAd;
        }

        @Override
        public boolean canUse(AdRequester adRequester, Object adObj) {
            return !refuse;
        }

        @Override
        public void destroy(AdRequester requester, Object adObj) {
            destroyed.add(adObj);
        }
    }

    /**
     * The caller's outer loader: keeps what it is asked to load.
     */
    static class OutLoader implements IAdHelper.IAdOutLoader {
        AdSource source;
        IAdHelper.IOutLoaderListener listener;

        @Override
        public void loadOutAd(Context context, IAdHelper.IOutLoaderListener listener, AdSource adSource) {
            // Keeps the listener so the test can report through it later, wrapped in a recording
            // proxy.
            this.listener = listener;
            source = adSource;
        }
    }

    static class Events extends AdRequester.Listener {
        final List<String> list = new ArrayList<>();

        @Override
        public void onAdLoaded(AdRequester requester, LoadedAd loadedAd) {
            list.add("loaded");
        }

        @Override
        public void onAdFailed(AdRequester requester, int errCode) {
            list.add("failed " + errCode);
        }

        @Override
        public void onAdClicked(AdRequester requester) {
            list.add("clicked");
        }

        @Override
        public void onAdDestroyed(AdRequester requester) {
            list.add("destroyed");
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    private final Events mEvents = new Events();

    private AdRequester newRequester(Opt... opts) {
        return new AdRequester("test", mApp, ENV, 7, opts).add(mEvents);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, which is where AdSdkApi posts load answers and
        // outer reports. Without this, prepare leaves the requester loading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object last(List<Object> list) {
        // Throws on an empty list. The shown and clicked lists are static and shared across tests,
        // so callers check only the newest entry.
        return list.get(list.size() - 1);
    }

    @Test
    public void requesterLoadsShowsAndDestroysAnAd() {
        Opt other = new Opt(new AdType(1, 1));
        Opt opt = new Opt(new AdType(39, 2));
        // Two opts with different types, (1,1) and (39,2); AdSdkApi serves the first type it is
        // given that is not filtered.
        AdRequester requester = newRequester(other, opt);
        assertTrue(requester.isIdle());
        assertTrue(requester.prepare());
        assertTrue(requester.isLoading());
        idle();
        assertTrue(requester.isLoaded());
        LoadedAd loaded = requester.getLoadedAd();
        AdSdkApi.StandInAd ad = (AdSdkApi.StandInAd) loaded.adObj;
        assertEquals(7, ad.mAdId);
        // The handler is picked from the served source, so the test does not depend on which of
        // the two types is served.
        Opt handler = ad.mSource == 39 ? opt : other;
        assertSame(handler, loaded.opt);
        assertTrue(requester.uploadAdShow());
        // getShownAds returns a copy, oldest first, so the last entry is this upload.
        assertSame(ad, last(AdSdkApi.getShownAds()));
        requester.destroy();
        assertTrue(requester.isDestroyed());
        // destroy hands the loaded ad back to the opt that handled it, and only to that opt.
        assertEquals(Arrays.<Object>asList(ad), handler.destroyed);
        assertEquals(Arrays.asList("loaded", "destroyed"), mEvents.list);

        // An opt without ad types leaves the stand-in nothing to serve; setRetry(2) loads 3 times.
        Opt empty = new Opt();
        AdRequester retried = new AdRequester("retry", mApp, ENV, 8, empty).setRetry(2);
        retried.prepare();
        idle();
        assertEquals(3, empty.prepared);
        assertTrue(retried.isIdle());
        // Once its retries are used up, the requester returns to idle and keeps the last failure
        // code, 21.
        assertEquals(AdSdkApi.FAIL_NO_AD_TYPE, (int) retried.getLastAdFailedCode());
    }

    @Test
    public void outerLoaderBringsItsAdIntoTheRequester() {
        final OutLoader out = new OutLoader();
        Opt opt = new Opt(new AdType(39, 2));
        opt.outLoaders.put(new AdType(39, 2), out);
        // Makes canHandle accept the string the outer loader will report.
        opt.outAd = "outer ad";
        AdRequester requester = newRequester(opt);
        requester.prepare();
        idle();
        assertEquals("stand-in-7-39-2", out.source.getAdUnitId());

        final List<String> heard = new ArrayList<>();
        // The proxy records each method name and then forwards the call to the captured listener,
        // so the test sees which reports the linker actually passes on.
        IAdHelper.IOutLoaderListener counted = (IAdHelper.IOutLoaderListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IAdHelper.IOutLoaderListener.class}, (p, m, args) -> {
                    heard.add(m.getName());
                    return m.invoke(out.listener, args);
                });
        OutAdLinker linker = new OutAdLinker("linker").attach("outer ad", counted);
        linker.invokeOutLoadSuccess(false);
        // The test expects this report and the next success to be dropped: heard lists a single
        // onFinish before the click.
        linker.invokeOutLoadFailed(3);
        linker.invokeOutLoadSuccess(false);
        // AdSdkApi posts the outer report to the main looper, so it reaches the requester only
        // after this idle.
        idle();
        assertTrue(requester.isLoaded());
        assertSame(opt.outAd, requester.getLoadedAd().adObj);
        // The click reaches the listener as onAdClicked. The requester then uploads the click and
        // tells mEvents.
        linker.invokeOutLoaderOnAdClicked();
        assertEquals("outer ad", last(AdSdkApi.getClickedAds()));
        assertEquals(Arrays.asList("loaded", "clicked"), mEvents.list);
        // Attaching again lets one more report through, which is why onException ends the heard
        // list.
        linker.attach("outer ad", counted).invokeOutLoadFailed(3);
        assertEquals(Arrays.asList("onFinish", "onAdClicked", "onException"), heard);
    }

    @Test
    public void loadingKeepsOnlyAnAdAnOptHandlesAndUses() {
        Opt opt = new Opt(new AdType(39, 2));
        AdRequester requester = newRequester(opt);
        requester.prepare();
        // An ad that no opt handles arrives while loading. The requester drops back to idle and
        // reports failure -1.
        requester.onAdInfoFinish(false, () -> "unknown ad");
        assertTrue(requester.isIdle());
        // The stand-in's answer now arrives outside loading: the opt destroys it.
        idle();
        assertTrue(requester.isIdle());
        // The late StandInAd has type (39,2), which opt handles, so it goes to opt.destroy.
        assertTrue(opt.destroyed.get(0) instanceof AdSdkApi.StandInAd);

        // opt still handles the next ad, but canUse rejects it, so it is destroyed and failure -2
        // is reported.
        opt.refuse = true;
        requester.prepare();
        idle();
        assertTrue(requester.isIdle());
        assertEquals(2, opt.destroyed.size());
        assertEquals(Arrays.asList("failed -1", "failed -2"), mEvents.list);
    }

    @Test
    public void expiredAdIsResetOrDestroyed() throws Exception {
        Opt opt = new Opt(new AdType(39, 2));
        AdRequester requester = newRequester(opt);
        requester.prepare();
        idle();
        // Right after loading, the ad is not counted as wasted.
        assertFalse(requester.checkWasted());
        // A zero limit does not count as expiry here, and the requester is not destroyed.
        assertFalse(requester.checkWasted(0L, true));
        // Sleeping 5 ms guarantees that more than the 1 ms limit has passed since the load.
        Thread.sleep(5);
        // With false, the expired ad is destroyed through the opt and the requester returns to
        // idle without a destroyed event.
        assertTrue(requester.checkWasted(1L, false));
        assertTrue(requester.isIdle());
        assertEquals(1, opt.destroyed.size());
        requester.prepare();
        idle();
        Thread.sleep(5);
        // With true, the requester itself is destroyed, and that fires the one destroyed event in
        // the list below.
        assertTrue(requester.checkWasted(1L, true));
        assertTrue(requester.isDestroyed());
        assertEquals(Arrays.asList("loaded", "loaded", "destroyed"), mEvents.list);
    }

    @Test
    public void outerLoaderIsFoundBySourceAndStyle() {
        OutLoader out = new OutLoader();
        OutLoader other = new OutLoader();
        Opt opt = new Opt(new AdType(11, 2));
        opt.outLoaders.put(new AdType(11, 2), out);
        // This loader's type (1,12) is not one of opt's types, so only the loader keyed by the
        // served type (11,2) is asked to load.
        opt.outLoaders.put(new AdType(1, 12), other);
        newRequester(opt).prepare();
        idle();
        assertEquals("stand-in-7-11-2", out.source.getAdUnitId());
        assertNull(other.source);
    }
}
