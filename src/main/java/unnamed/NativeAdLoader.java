/*
 * Starts a native ad load. It checks the ad unit, builds an AdRequest through the shared builder,
 * and assembles a NativeAdComponent from the request config, listener modules and ad module. It
 * then runs the component's load in an AdLoadTask. The config's listeners are each registered with
 * the executor from scheduler.get(), and the outcome reaches the caller through AdLoadCallback.
 * currentLoader holds the latest task and backs isLoading.
 */
package unnamed;

import android.content.Context;

public final class NativeAdLoader implements AdLoader<NativeAd> {
    public final ExecutorProvider scheduler;
    public final AdSdkParams config;
    public final Context context;
    public final AdRequestBuilder builder;
    public AdLoadTask currentLoader;

    public NativeAdLoader(ExecutorProvider scheduler, Context context, AdSdkParams config, AdRequestBuilder builder) {
        this.scheduler = scheduler;
        this.context = context;
        this.config = config;
        this.builder = builder;
    }

    @Override
    public final boolean loadAd(AdRequestParams requestParams, String adUnitId, AdOptions adLoaderOptions, NativeAdCallback<? super NativeAd> callback) {
        if (adUnitId == null) {
            Logger.warn("Ad unit ID should not be null for NativeAdLoader.");
            // The failure with code 1 is posted to the executor, so the caller gets false at once
            // and the listener is told later.
            this.scheduler.get().execute(() -> {
                this.config.getFailureListener().onAdFailedToLoad(1);
            });
            return false;
        } else {
            AdSdkUtils.initialize(this.context, requestParams.config);
            int count = 1;
            // Only AdSizeOptions carries a count; any other options, including null, ask for one
            // ad.
            if (adLoaderOptions instanceof AdSizeOptions) {
                count = ((AdSizeOptions) adLoaderOptions).size;
            }

            // The builder field is reused, so each call overwrites the previous request params and
            // count before building.
            this.builder.setRequestParams(requestParams);
            this.builder.setAdCount(count);
            AdRequest request = this.builder.build();
            NativeAdBuilder componentBuilder = this.scheduler.getRequestBuilder();
            RequestConfig.Builder configBuilder = new RequestConfig.Builder();
            configBuilder.setContext(this.context);
            configBuilder.setAdRequest(request);
            componentBuilder.setRequestConfig(configBuilder.build());
            ModuleSet.Builder moduleBuilder = new ModuleSet.Builder();
            moduleBuilder.addListener(this.config.getAdListener(), this.scheduler.get());
            moduleBuilder.addListener(this.config.getFailureListener(), this.scheduler.get());
            moduleBuilder.addListener(this.config.getClickListener(), this.scheduler.get());
            moduleBuilder.addListener(this.config.getImpressionListener(), this.scheduler.get());
            moduleBuilder.addListener(this.config.getMetadataListener(), this.scheduler.get());
            // The request's adUnit is registered as a listener alongside the config's listeners.
            moduleBuilder.addListener(request.adUnit, this.scheduler.get());
            componentBuilder.setModuleSet(moduleBuilder.build());
            componentBuilder.setAdModule(this.config.getAdModule());
            NativeAdComponent component = componentBuilder.build();
            component.getStatusTracker().setStatus(1);
            // Each call replaces currentLoader, so isLoading reflects only the most recent load.
            this.currentLoader = new AdLoadTask(this.scheduler.getScheduler(), this.scheduler.getExecutor(), component.getAdLoader().load());
            AdLoadCallback callbackWrapper = new AdLoadCallback(this, callback, component);
            this.currentLoader.start(callbackWrapper);
            return true;
        }
    }

    @Override
    public final boolean isLoading() {
        // Reading the field once keeps the null check and isRunning on the same task if another
        // loadAd call replaces it meanwhile.
        AdLoadTask local = this.currentLoader;
        return local != null && local.isRunning();
    }

}
