package unnamed;

import android.content.Context;

public final class NativeAdLoader implements AdLoader<NativeAd> {
    public final ExecutorProvider scheduler;
    public final AdSdkParams config;
    public final Context context;
    public final AdRequestBuilder builder;
    public AdLoadTask currentLoader;

    /**
     * Despite the parameter names, the first argument becomes scheduler and the second becomes
     * context.
     */
    public NativeAdLoader(ExecutorProvider builder, Context serviceProvider, AdSdkParams config, AdRequestBuilder builder2) {
        this.scheduler = builder;
        this.context = serviceProvider;
        this.config = config;
        this.builder = builder2;
    }

    @Override
    public final boolean loadAd(AdRequestParams requestBuilder, String str, AdOptions adLoaderOptions, NativeAdCallback<? super NativeAd> callback) {
        // A null ad unit fails with code 1 on the scheduler's executor, so the listener runs
        // later, not inside this call.
        if (str == null) {
            Logger.warn("Ad unit ID should not be null for NativeAdLoader.");
            this.scheduler.get().execute(() -> {
                this.config.getFailureListener().onAdFailedToLoad(1);
            });
            return false;
        } else {
            AdSdkUtils.initialize(this.context, requestBuilder.config);
            // Defaults to one ad unless AdSizeOptions supplies a count.
            int count = 1;
            if (adLoaderOptions instanceof AdSizeOptions) {
                AdSizeOptions val = (AdSizeOptions) adLoaderOptions;
                count = val.size;
            }

            // The same builder instance serves every call; params and count are set again each
            // time before build.
            AdRequestBuilder builder = this.builder;
            builder.setRequestParams(requestBuilder);
            builder.setAdCount(count);
            AdRequest request = builder.build();
            NativeAdBuilder builder2 = this.scheduler.getRequestBuilder();
            RequestConfig.Builder builder3 = new RequestConfig.Builder();
            builder3.setContext(this.context);
            builder3.setAdRequest(request);
            builder2.setRequestConfig(builder3.build());
            ModuleSet.Builder builder4 = new ModuleSet.Builder();
            // Every listener, including the request's ad unit, is delivered on the scheduler's
            // executor.
            builder4.addListener(this.config.getAdListener(), this.scheduler.get());
            builder4.addListener(this.config.getFailureListener(), this.scheduler.get());
            builder4.addListener(this.config.getClickListener(), this.scheduler.get());
            builder4.addListener(this.config.getImpressionListener(), this.scheduler.get());
            builder4.addListener(this.config.getMetadataListener(), this.scheduler.get());
            builder4.addListener(request.adUnit, this.scheduler.get());
            builder2.setModuleSet(builder4.build());
            builder2.setAdModule(this.config.getAdModule());
            NativeAdComponent component = builder2.build();
            // Status is set to 1 before the load task exists.
            component.getStatusTracker().setStatus(1);
            // Replaces any previous task, so isLoading reflects only the latest load.
            this.currentLoader = new AdLoadTask(this.scheduler.getScheduler(), this.scheduler.getExecutor(), component.getAdLoader().load());
            AdLoadCallback callbackWrapper = new AdLoadCallback(this, callback, component);
            this.currentLoader.start(callbackWrapper);
            return true;
        }
    }

    @Override
    public final boolean isLoading() {
        // The local copy makes the null check and isRunning use the same task.
        AdLoadTask local = this.currentLoader;
        return local != null && local.isRunning();
    }

}
