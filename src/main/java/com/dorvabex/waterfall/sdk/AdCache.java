/*
 * Keeps a queue of preloaded ads for one scene, refilled in the background by walking the scene's
 * ad cells in order until the configured cache count is reached. getAd hands out a cached ad
 * synchronously and triggers a refill. getAdAsync serves a cached ad, polls a running refill every
 * 300 ms, or loads directly through the cells, and ends in onAdLoaded or onAdFailedToLoad. Every
 * path first honours the frequency limit from AdStatus, and the async paths also honour the
 * scene's open timeout. Refills and direct loads share one single-thread executor, so they run one
 * after another.
 */
package com.dorvabex.waterfall.sdk;

import android.os.Handler;
import android.util.Log;

import com.dorvabex.waterfall.sdk.config.AdCell;
import com.dorvabex.waterfall.sdk.config.AdSceneConfig;
import com.dorvabex.waterfall.sdk.listeners.IAdLoadListener;
import com.dorvabex.waterfall.sdk.listeners.ISdkAdLoadListener;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdCache {
    private static final String TAG = "AdCache";

    private final AdStatus adStatus;
    private final AdSceneConfig adSceneConfig;
    /**
     * Loaded ads ready to hand out; its size plus the in-flight loads is what the refill compares
     * against getCacheNum.
     */
    private final ConcurrentLinkedQueue<Ad> cacheQueue = new ConcurrentLinkedQueue<>();
    /**
     * Loads in flight; the refill waits on each before starting the next, so this holds at most
     * one entry from that task.
     */
    private final List<Future<Boolean>> loadFutureList = new CopyOnWriteArrayList<>();
    private final ISdkAdLoadListener sdkAdLoadListener;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Latest refill task; isLoading reads it to tell whether a refill is still running.
     */
    private Future<?> loadingFuture;

    public AdCache(AdStatus adStatus,
                   AdSceneConfig adSceneConfig,
                   ISdkAdLoadListener sdkAdLoadListener) {
        this.adStatus = adStatus;
        this.adSceneConfig = adSceneConfig;
        this.sdkAdLoadListener = sdkAdLoadListener;

        // Filling starts as soon as the cache is built.
        loadCache();
    }

    public boolean isAvailable() {
        // Same test getAd uses, but nothing is removed from the queue.
        return !cacheQueue.isEmpty() && !adStatus.reachedFrequency(adSceneConfig.getAdScene());
    }

    public Ad getAd() {
        if (cacheQueue.isEmpty() || adStatus.reachedFrequency(adSceneConfig.getAdScene())) {
            Log.i(TAG, "No cache ad or reached frequency." + logCacheStatus());
            return null;
        } else {
            Log.i(TAG, "Get cache ad." + logCacheStatus());
            Ad ad = cacheQueue.poll();
            // Refills the slot just emptied; if a refill is already running this call returns
            // without submitting another.
            loadCache();
            return ad;
        }
    }

    public void getAdAsync(long startTime, IAdLoadListener listener) {
        if (adStatus.reachedFrequency(adSceneConfig.getAdScene())) {
            Log.i(TAG, "Get cache ad reached frequency." + logCacheStatus());
            listener.onAdFailedToLoad(null, "Get cache ad reached frequency.");
            return;
        }

        Log.i(TAG, "Get cache ad until timeout." + logCacheStatus());

        // Order matters: a cached ad first, then waiting on a running refill, and only otherwise a
        // fresh load through every cell.
        if (!cacheQueue.isEmpty()) {
            listener.onAdLoaded(getAd());
        } else if (isLoading()) {
            waitLoadCache(startTime, listener);
        } else {
            loadAd(startTime, listener);
        }
    }

    // 缓存广告
    public void loadCache() {
        // 是否还在加载，避免重复加载
        if (isLoading()) {
            Log.i(TAG, "Cache is loading, ignore repeated calls." + logCacheStatus());
            return;
        }

        loadingFuture = executor.submit(() -> {
            // In-flight loads count toward the target, e.g. cacheNum 3 with 2 cached and 0 loading
            // loads one more; cacheNum 0 or less returns at once.
            if (cacheQueue.size() + loadFutureList.size() >= adSceneConfig.getCacheNum()) {
                Log.i(TAG, "Cache full or no cache required, no need to reload." + logCacheStatus());
                return;
            }

            Log.i(TAG, "Start loading cache." + logCacheStatus());

            // 遍历所有广告位，缓存所有可以缓存的广告
            for (AdCell adCell : adSceneConfig.getAdCells()) {
                // Keeps loading from the same cell until full; a failed load or a null ad breaks
                // to the next cell, e.g. with cacheNum 2 cell A may fill one slot, fail, and cell
                // B fill the second.
                while (cacheQueue.size() + loadFutureList.size() < adSceneConfig.getCacheNum()) {
                    Ad ad = AdFactory.createAd(adStatus, adSceneConfig.getAdScene(), adCell, sdkAdLoadListener);
                    if (ad != null) {
                        Future<Boolean> loadFuture = ad.load();
                        boolean loadResult = false;

                        loadFutureList.add(loadFuture);

                        try {
                            // Blocks the executor thread until this load finishes; an exception
                            // leaves loadResult false, so it counts as a failure.
                            loadResult = loadFuture.get();
                        } catch (ExecutionException | InterruptedException e) {
                            Log.e(TAG, "ads load error: " + e);
                        }

                        // Removed after waiting, so the size checks see only loads still in
                        // progress.
                        loadFutureList.remove(loadFuture);

                        if (loadResult) {
                            cacheQueue.offer(ad);
                        } else {
                            break;
                        }
                    } else {
                        Log.e(TAG, "Ad is null, skipped.(" + adCell + ")");
                        break;
                    }
                }
            }

            Log.i(TAG, "End load cache." + logCacheStatus());
        });
    }

    private void waitLoadCache(long startTime, IAdLoadListener listener) {
        Log.i(TAG, "Waiting load cache to get ad." + logCacheStatus());

        // The timeout applies only when the open timeout is positive; otherwise waiting lasts as
        // long as a refill runs.
        boolean timeout = adSceneConfig.getOpenTimeout() > 0;
        long nowTime = System.currentTimeMillis();

        if (!cacheQueue.isEmpty()) {
            listener.onAdLoaded(getAd());
        } else if (timeout && (nowTime - startTime) > adSceneConfig.getOpenTimeout()) {
            listener.onAdFailedToLoad(null, "wait load cache timeout");
        } else if (!isLoading()) {
            listener.onAdFailedToLoad(null, "all ads fail to load");
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one; each retry re-checks the same branches after 300 ms.
            Handler handler = new Handler();
            handler.postDelayed(() ->
                    waitLoadCache(startTime, listener), 300);
        }
    }

    private void loadAd(long startTime, IAdLoadListener listener) {
        Log.i(TAG, "Prepare to load ad." + logCacheStatus());
        executor.execute(() -> {
            Log.i(TAG, "Start loading ad." + logCacheStatus());

            // 从头按照广告策略进行请求
            for (AdCell adCell : adSceneConfig.getAdCells()) {

                // 创建广告
                Ad ad = AdFactory.createAd(adStatus, adSceneConfig.getAdScene(), adCell, sdkAdLoadListener);
                if (ad == null) {
                    continue;
                }

                boolean result = false;
                boolean timeout = adSceneConfig.getOpenTimeout() > 0;
                // Remaining budget, e.g. open timeout 5000 with 1200 ms elapsed leaves 3800 ms for
                // this cell.
                long adLoadTimeout = adSceneConfig.getOpenTimeout() - (System.currentTimeMillis() - startTime);

                // Checked before each cell, so time spent on earlier failed cells reduces what
                // later cells get.
                if (timeout && adLoadTimeout <= 0) {
                    listener.onAdFailedToLoad(null, "ads load timeout");
                    return;
                }

                try {
                    Future<Boolean> adLoadFuture = ad.load();

                    if (timeout) {
                        result = adLoadFuture.get(adLoadTimeout, TimeUnit.MILLISECONDS);
                    } else {
                        result = adLoadFuture.get();
                    }
                } catch (TimeoutException e) {
                    // A timeout ends the whole load instead of trying the next cell.
                    listener.onAdFailedToLoad(null, "ads load timeout");
                    return;
                } catch (ExecutionException | InterruptedException e) {
                    // An exception leaves result false, so the loop moves on to the next cell.
                    Log.e(TAG, "ads load error: " + e);
                }

                // 加载成功后，回调加载成功
                if (result) {
                    listener.onAdLoaded(ad);
                    return;
                }
            }
            // Reached when every cell was null or failed to load.
            listener.onAdFailedToLoad(null, "all ads fail to load");
        });
    }

    private boolean isLoading() {
        // False before the first refill is submitted and once the latest one has finished.
        return loadingFuture != null && !loadingFuture.isDone();
    }

    private String logCacheStatus() {
        // Appended to log lines to show loading state, scene, cached count against the target, and
        // in-flight loads.
        return " isLoading: " + isLoading()
                + ", scene: " + adSceneConfig.getAdScene()
                + ", cached: " + cacheQueue.size() + "/" + adSceneConfig.getCacheNum()
                + ", loading: " + loadFutureList.size();
    }
}
