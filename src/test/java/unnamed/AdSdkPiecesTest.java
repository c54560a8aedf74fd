package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSdkPiecesTest {
    /**
     * Two typed keys shared by the batch test, one per ad format.
     */
    final AdFormatKey<String> banner = new AdFormatKey<>("banner");
    final AdFormatKey<String> nativeAd = new AdFormatKey<>("native");

    /**
     * The first batch lists banner twice, yet one banner report is not enough and one report per
     * distinct format completes it. If any state failed, the future fails instead, with a
     * ResultSnapshot cause that holds every recorded state, the loaded one included.
     */
    @Test
    public void batchPublishesOnceEveryDistinctFormatReportedAndFailsWithEachState() throws Exception {
        BatchResultCollector ok = new BatchResultCollector(Arrays.asList(
                new AdapterConfig<>(banner), new AdapterConfig<>(banner), new AdapterConfig<>(nativeAd)));
        ok.recordResult(banner, new LoadState(true), "b");
        assertFalse(ok.getResult().isDone());
        ok.recordResult(nativeAd, new LoadState(true), "n");
        assertEquals("b", ok.getResult().get().get(banner));
        assertEquals("n", ok.getResult().get().get(nativeAd));

        BatchResultCollector bad = new BatchResultCollector(Arrays.asList(
                new AdapterConfig<>(banner), new AdapterConfig<>(nativeAd)));
        LoadState failed = new LoadState(false);
        LoadState loaded = new LoadState(true);
        bad.recordResult(banner, failed, null);
        bad.recordResult(nativeAd, loaded, "n");
        ExecutionException e = assertThrows(ExecutionException.class, () -> bad.getResult().get());
        ResultSnapshot snapshot = (ResultSnapshot) e.getCause();
        assertSame(failed, snapshot.states.get(banner));
        assertSame(loaded, snapshot.states.get(nativeAd));
    }

    /**
     * A bundle delivered before the wait is returned even with a zero timeout. For delivery during
     * the wait, a helper thread spins until the test thread is in TIMED_WAITING, that is, inside
     * awaitBundle, and only then delivers.
     */
    @Test
    public void bundleIsHandedOverWhenDeliveredBeforeOrDuringTheWait() {
        Bundle bundle = new Bundle();
        bundle.putString("r", "hello");
        BlockingBundleResult before = new BlockingBundleResult();
        before.onBundle(bundle);
        assertEquals("hello", before.awaitString(0));

        BlockingBundleResult during = new BlockingBundleResult();
        Thread waiter = Thread.currentThread();
        new Thread(() -> {
            while (waiter.getState() != Thread.State.TIMED_WAITING) {
                Thread.yield();
            }
            during.onBundle(bundle);
        }).start();
        assertSame(bundle, during.awaitBundle(10000));

        // castFromBundle rejects a value under "r" whose type differs from the one asked for: here
        // an int is stored but String is requested.
        Bundle wrongType = new Bundle();
        wrongType.putInt("r", 5);
        assertThrows(ClassCastException.class, () -> BlockingBundleResult.castFromBundle(wrongType, String.class));
    }

    /**
     * Each get() asks the supplier again, so two calls wrap two different binders, in supplier
     * order.
     */
    @Test
    public void boundProviderFactoryWrapsTheCurrentBinderOnEachCall() {
        ServiceBinder first = new ServiceBinder();
        ServiceBinder second = new ServiceBinder();
        Iterator<ServiceBinder> binders = Arrays.asList(first, second).iterator();
        BoundProviderFactory factory = BoundProviderFactory.create(binders::next);
        assertSame(first, ((BoundProvider) factory.get()).binder);
        assertSame(second, ((BoundProvider) factory.get()).binder);
    }

    /**
     * The wrapped supplier is called once across two isEnabled calls. The saved instance is
     * restored in finally so other tests see the default, which reports false here.
     */
    @Test
    public void featureFlagsAreAskedForOnce() {
        AtomicInteger asked = new AtomicInteger();
        FeatureFlagsProvider saved = FeatureFlagsProvider.instance;
        FeatureFlagsProvider.instance = new FeatureFlagsProvider(() -> {
            asked.incrementAndGet();
            return () -> true;
        });
        try {
            assertTrue(FeatureFlagsProvider.isEnabled());
            assertTrue(FeatureFlagsProvider.isEnabled());
            assertEquals(1, asked.get());
        } finally {
            FeatureFlagsProvider.instance = saved;
        }
        assertFalse(FeatureFlagsProvider.isEnabled());
    }

    /**
     * Fifteen callbacks are fired but only eleven are recorded. Metadata, progress, error and
     * reward calls reach none of the given collaborators. onAdClosed goes to the video controller.
     */
    @Test
    public void forwardingListenerSendsEachCallbackToItsOneCollaborator() {
        List<String> calls = new ArrayList<>();
        MediaHandler media = new MediaHandler() {
            public void onMediaReady() { calls.add("media ready"); }
            public void onMediaStopped() { calls.add("media stopped"); }
        };
        VideoController video = new VideoController() {
            public void onVideoPlayed() { calls.add("video played"); }
            public void onAdClosed() { calls.add("video closed"); }
            public void onVideoEnded() { calls.add("video ended"); }
            public void onVideoPaused() { calls.add("video paused"); }
        };
        ForwardingAdListener listener = new ForwardingAdListener(() -> calls.add("click"),
                () -> calls.add("impression"), () -> calls.add("expand"), () -> calls.add("loaded"),
                (name, data) -> calls.add(name + "=" + data), media, video);
        listener.onAdClicked();
        listener.onImpression();
        listener.onAdExpanded();
        listener.onAdLoaded();
        listener.onAppEvent("k", "v");
        listener.onMediaReady();
        listener.onMediaStopped();
        listener.onVideoPlayed();
        listener.onAdClosed();
        listener.onVideoEnded();
        listener.onVideoPaused();
        listener.onAdMetadata("m");
        listener.onProgress(50);
        listener.onErrorReported(new ErrorCode(), "e");
        listener.onRewardEarned(new RewardItem());
        assertEquals(Arrays.asList("click", "impression", "expand", "loaded", "k=v", "media ready",
                "media stopped", "video played", "video closed", "video ended", "video paused"), calls);
    }

    @Test
    public void nativeLoaderFailsANullAdUnitLaterWithCode1AndALoadEndsInNoFill() {
        List<Runnable> queued = new ArrayList<>();
        List<Integer> failures = new ArrayList<>();
        AdSdkParams params = new AdSdkParams();
        params.failureListener = failures::add;
        // The first executor only queues tasks so the test can run them later; the second runs
        // tasks at once on the calling thread.
        NativeAdLoader loader = new NativeAdLoader(new ExecutorProvider(queued::add, Runnable::run),
                RuntimeEnvironment.getApplication(), params, new AdRequestBuilder());
        AdRequestParams request = new AdRequestParams(new Bundle(), "unit");

        // A null ad unit makes loadAd return false, and the failure is queued rather than reported
        // at once. Code 1 arrives only when the queued task runs.
        assertFalse(loader.loadAd(request, null, null, ad -> fail()));
        assertTrue(failures.isEmpty());
        queued.remove(0).run();
        assertEquals(Arrays.asList(1), failures);

        assertTrue(loader.loadAd(request, "unit", new AdSizeOptions(2), ad -> fail()));
        assertTrue(loader.isLoading());
        // Tasks may queue further tasks, so the list is drained until it stays empty. The load
        // then fails with code 3 and stops loading.
        while (!queued.isEmpty()) {
            queued.remove(0).run();
        }
        assertEquals(Arrays.asList(1, 3), failures);
        assertFalse(loader.isLoading());
    }

    /**
     * The checker answers 0 only for version 20 and 2 for any other version. Version 10 is checked
     * once, and its repeat comes from the cache. Once 20 is available, 15 is answered 0 without a
     * check. A query with a false flag returns 0 and never reaches the checker, and the cache ends
     * with three entries.
     */
    @Test
    public void availabilityIsCachedPerVersionAndInvalidQueriesAreSkipped() {
        List<Integer> checked = new ArrayList<>();
        ServiceAvailabilityCache cache = new ServiceAvailabilityCache((context, version) -> {
            checked.add(version);
            return version == 20 ? 0 : 2;
        });
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2, cache.getAvailability(context, new ServiceApi.ServiceQuery(true, 10)));
        assertEquals(2, cache.getAvailability(context, new ServiceApi.ServiceQuery(true, 10)));
        assertEquals(0, cache.getAvailability(context, new ServiceApi.ServiceQuery(true, 20)));
        assertEquals(0, cache.getAvailability(context, new ServiceApi.ServiceQuery(true, 15)));
        assertEquals(0, cache.getAvailability(context, new ServiceApi.ServiceQuery(false, 30)));
        assertEquals(Arrays.asList(10, 20), checked);
        assertEquals(3, cache.sdkVersionCache.size());
    }

    @Test
    public void weakCallbacksForwardWhileTheTargetLivesThenUnregisterOnce() {
        List<String> events = new ArrayList<>();
        List<Object[]> args = new ArrayList<>();
        // The proxy records each lifecycle method's name and arguments and returns null, which
        // suits these void methods.
        Application.ActivityLifecycleCallbacks target = (Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, a) -> {
                    events.add(method.getName());
                    args.add(a);
                    return null;
                });
        AtomicInteger unregistered = new AtomicInteger();
        // The Application subclass counts unregister calls instead of really unregistering.
        Application app = new Application() {
            @Override
            public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
                unregistered.incrementAndGet();
            }
        };
        WeakActivityLifecycleCallbacks weak = new WeakActivityLifecycleCallbacks(app, target);
        Bundle state = new Bundle();
        weak.onActivityCreated(null, state);
        weak.onActivityStarted(null);
        weak.onActivityResumed(null);
        weak.onActivityPaused(null);
        weak.onActivitySaveInstanceState(null, state);
        weak.onActivityStopped(null);
        weak.onActivityDestroyed(null);
        assertEquals(Arrays.asList("onActivityCreated", "onActivityStarted", "onActivityResumed", "onActivityPaused",
                "onActivitySaveInstanceState", "onActivityStopped", "onActivityDestroyed"), events);
        // Index 0 is onActivityCreated and index 4 is onActivitySaveInstanceState; both must
        // receive the very same Bundle.
        assertSame(state, args.get(0)[1]);
        assertSame(state, args.get(4)[1]);

        weak.callbacksRef.clear(); // as when the target has been collected
        // With the target gone, two further callbacks forward nothing, and the wrapper unregisters
        // itself only once, not once per call.
        weak.onActivityResumed(null);
        weak.onActivityPaused(null);
        assertEquals(7, events.size());
        assertEquals(1, unregistered.get());
    }
}
