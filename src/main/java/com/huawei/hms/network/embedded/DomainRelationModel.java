/*
 * Learns which hosts tend to be requested shortly after one another and uses that to open
 * connections ahead of time. Each request start triggers a rate-limited prefetch of the top
 * related hosts read from the model's data map. On the thread pool, the request is also added to a
 * newest-first record list, where it raises co-occurrence counts on earlier in-window records of
 * other hosts. Records that leave the window, whether found during a new request or by the
 * periodic timer, are scored and blended into the host-to-host weight matrix, and changed pairs
 * collect in a pending map that the timer saves to the model and empties. The timer also reports
 * how many prefetches were followed by a matching request and how often requests finished with
 * zero connect time, then resets those counters; start must run first, since it sets the window,
 * prefetch count and interval, loads both maps and starts the timer.
 */
package com.huawei.hms.network.embedded;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.network.inner.api.RequestContext;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ModelEntry;
import unnamed.ModelListener;
import unnamed.ModelManager;
import unnamed.PrefetchRecord;
import unnamed.RelationRecord;
import unnamed.RelationWeight;
import unnamed.RequestInfo;
import unnamed.StatsReporter;
import unnamed.ThreadPool;

public class DomainRelationModel implements ModelListener {
    private static final int DEFAULT_CLEANUP_INTERVAL_MILLIS = 600000;
    private static final int DEFAULT_EVICTION_THRESHOLD = 50;
    private static final int DEFAULT_RELATION_SCORE = 50;
    private static final int DEFAULT_TIME_WINDOW_MILLIS = 60000;
    private static final float FACTOR = 0.8f;
    private static final float INIT_FACTOR = 0.2f;
    private static final String MODEL_CACHE_KEY = "domainRelation.model";
    private static final String TAG = "DomainRelationModel";
    private static final String TIMER_NAME = "NetworkKit_AIModel_DomainRelationModel_Timer";
    /**
     * Number of request starts recorded since the last report; the denominator of
     * real_request_accuracy.
     */
    public int pendingRecords = 0;
    /**
     * Counts successful requests whose connect end and start times are equal; reset together with
     * pendingRecords after each report.
     */
    public int failedRequests = 0;
    /**
     * Share of the (100 - defaultScore) headroom that the frequency part of computeScore can add;
     * 0.2 of 50 gives at most 10 points.
     */
    public float countWeight = 0.2f;
    /**
     * Cap on the co-occurrence count in computeScore, so counts of 10 or more earn the full
     * frequency score.
     */
    public int minCacheSize = 10;
    /**
     * Minimum stored relation score a host needs before prefetchDomains preconnects it.
     */
    public int evictionThreshold = 50;
    /**
     * Used both as the first delay and as the period of the cleanup timer.
     */
    public int cleanupIntervalMillis = 600000;
    // Request records, newest first
    public List<RelationRecord> recordList = new ArrayList<>();
    /**
     * Prefetches in the order they were made; markRecentMatches walks it from the end and
     * reportStats trims it from the front.
     */
    public List<PrefetchRecord> prefetchRecords = new ArrayList<>();
    /**
     * Starts at 0, so the first prefetchDomains call always passes the interval check.
     */
    public long lastPrefetchTime;
    /**
     * Has no field initializer and stays 0 until start calls resetDefaults.
     */
    public long timeWindowMillis; // Time window, 1 min

    public Timer timer;

    public Map<String, List<Map.Entry<String, Integer>>> domainRelations; // Mapping relations for prefetching
    public Map<String, Map<String, Integer>> relationWeights; // Relationship Matrix

    public long prefetchIntervalMillis; // Prefetch interval, 30 s.

    public int prefetchCount; // Maximum number of related hosts to prefetch

    public float recencyRatio = 0.8f; // Time score ratio

    // Weight of the previous score when a relationship score is updated
    public float historyWeight = 0.75f;

    // Initial relationship score
    public int defaultScore = 50;

    /**
     * Pairs changed since the last save, keyed by the two host names joined with no separator; the
     * cleanup timer saves and clears them.
     */
    public Map<String, RelationWeight> domainRelationEntries = new ConcurrentHashMap<>();

    // Prefetch at the start of a request
    @Override
    public void onRequestStart(RequestInfo request) {
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                prefetchDomains(request);
            }
        });
        // Update host call statistics
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                recordRequest(request);
                markRecentMatches(request);
                // Counted on every request start, including ones that recordRequest drops as
                // repeats.
                pendingRecords++;
            }
        });
    }

    /**
     * Adds the request as the newest record and credits its host to every older in-window record
     * of another host. Example with a 60 s window: records B at 10 s and A at 0 s, then a request
     * for C at 30 s, give B and A each a C entry with time 30 s and count 1, and C becomes the
     * newest record.
     */
    public final void recordRequest(RequestInfo request) {
        // Update the relationship weight matrix
        int left = recordList.size();
        // A repeat of the newest host within the window is dropped, so back-to-back calls to one
        // host neither add a record nor raise any counts.
        if (recordList.size() > 0 && recordList.get(0).getHost().equals(request.getHost())) {
            if (!isExpired(request.getTime(), recordList.get(0).getTime())) {
                return;
            }
        }

        // Stays 0 when no in-window record matches the host; index 0 cannot match in the loop,
        // because the check above either returned or that record is expired.
        int rightOffset = 0;
        for (int i = 0; i < recordList.size(); i++) {
            RelationRecord record = recordList.get(i);
            // If the history time interval difference is larger than the time window
            if (isExpired(request.getTime(), record.getTime())) {
                // The loop treats this record and everything after it as the stale tail that is
                // learned from and removed below.
                left = i;
                break;
            }
            if (request.getHost().equals(record.getHost())) {
                // The same host's earlier record is not credited with itself; its index is kept so
                // it can be replaced below.
                rightOffset = i;
                continue;
            }
            // Record the exact time of the call to evaluate the real-time of subsequent callbacks.
            if (!record.relations.containsKey(request.getHost())) {
                // The entry keeps the time the related host was first seen in this record's window
                // plus a count, which computeScore turns into time and frequency scores.
                record.relations.put(request.getHost(), new AbstractMap.SimpleEntry<Long, Integer>(request.getTime(), 0));
            }
            record.relations.get(request.getHost()).setValue(record.relations.get(request.getHost()).getValue() + 1);
        }
        // Stale records are learned from before removal, so their counts reach the weight matrix.
        for (int i = left; i < recordList.size(); i++) {
            updateRelations(recordList.get(i));
        }
        if (left < recordList.size()) {
            recordList.subList(left, recordList.size()).clear();
        }

        // This index is still valid after the tail removal because it was found before left.
        if (rightOffset > 0) {
            updateRelations(recordList.get(rightOffset));
            recordList.remove(rightOffset);
        }
        addRecord(request);
    }

    // Restore the default parameters
    private void resetDefaults() {
        timeWindowMillis = DEFAULT_TIME_WINDOW_MILLIS;
        // With a count of 1, only the first entry of each host's relation list is tried.
        prefetchCount = 1;
        prefetchIntervalMillis = 30000L;
        defaultScore = DEFAULT_RELATION_SCORE;
        minCacheSize = 10;
        recencyRatio = FACTOR;
        countWeight = INIT_FACTOR;
        cleanupIntervalMillis = DEFAULT_CLEANUP_INTERVAL_MILLIS;
        evictionThreshold = DEFAULT_EVICTION_THRESHOLD;
    }

    // Cache expired
    public final boolean isExpired(long currentTime, long lastTime) {
        // Strictly greater: with a 60000 ms window a gap of exactly 60000 ms still counts as
        // inside.
        return currentTime - lastTime > timeWindowMillis;
    }

    // Clean up timer
    private void startCleanupTimer() {
        // A new Timer is made on each call; start calls this after resetDefaults so
        // cleanupIntervalMillis is already set.
        timer = new Timer(TIMER_NAME);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only hands the work to the pool.
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ModelEntry model = ModelManager.getInstance().getModel(MODEL_CACHE_KEY);

                        // Flush records that have left the time window.
                        long currentTime = System.currentTimeMillis();
                        // Walks from the oldest end so removals do not shift indexes still to be
                        // visited; each stale record is learned from before it is removed.
                        for (int i = recordList.size() - 1; i >= 0; i--) {
                            if (currentTime - recordList.get(i).getTime() > timeWindowMillis) {
                                updateRelations(recordList.get(i));
                                recordList.remove(i);
                            }
                        }
                        // Without a model, pending entries are kept for a later run instead of
                        // being cleared.
                        if (model != null) {
                            // Model persistence.
                            model.save(domainRelationEntries);

                            // Clear model data that has been persisted.
                            domainRelationEntries.clear();
                        }
                        // Results reported.
                        reportStats();
                    }
                });
            }
        };

        timer.schedule(timerTask, cleanupIntervalMillis, cleanupIntervalMillis);
    }

    // End timer
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    // Load relations

    private void loadDomainRelations() {
        // The model is loaded and information about the model is obtained.
        ModelEntry model = ModelManager.getInstance().getModel(MODEL_CACHE_KEY);
        if (model == null) {
            return;
        }
        // Data is used only when it is a Map; otherwise domainRelations stays null and the next
        // prefetch tries loading again.
        if (model.getData() instanceof Map) {
            // The domain name to be requested.
            domainRelations = (Map<String, List<Map.Entry<String, Integer>>>) model.getData();
        }
    }

    // Load the weight matrix
    private void loadRelationWeights() {
        // The model is loaded and information about the model is obtained.
        ModelEntry model = ModelManager.getInstance().getModel(MODEL_CACHE_KEY);
        if (model == null) {
            return;
        }
        // Weights are used only when they are a Map; otherwise updateRelations falls back to an
        // empty matrix.
        if (model.getWeights() instanceof Map) {
            // The weights of the rule model are obtained.
            relationWeights = (Map<String, Map<String, Integer>>) model.getWeights();
        }
    }

    // Prefetch connections
    public final void prefetchDomains(RequestInfo request) {
        // Rate limit: within prefetchIntervalMillis (30 s after start) of the last attempt,
        // nothing is prefetched.
        if (System.currentTimeMillis() - lastPrefetchTime < prefetchIntervalMillis) {
            return;
        }
        if (domainRelations == null) {
            // Import model relations.
            loadDomainRelations();
        }
        if (request != null && domainRelations != null && domainRelations.containsKey(request.getHost())) {
            // Get only a small number of relationships.
            int timesClipped = Math.min(domainRelations.get(request.getHost()).size(), prefetchCount);
            Logger.i(TAG, "prefetch size:" + domainRelations.get(request.getHost()).subList(0, timesClipped).size());
            for (final Map.Entry<String, Integer> entry : domainRelations.get(request.getHost()).subList(0, timesClipped)) {
                // The evaluation value exceeds the prefetch threshold.
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() >= evictionThreshold) {
                    Logger.d(TAG, "prefetch domain : " + entry.getKey());
                    Preconnector.getInstance().preconnect(
                            entry.getKey(),
                            new Preconnector.Callback()
                    );
                    // Mark that the record has been prefetched
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The record starts unconnected; markRecentMatches sets it once a
                            // request for that host arrives within the window.
                            prefetchRecords.add(new PrefetchRecord(entry.getKey(), System.currentTimeMillis(), false));
                        }
                    });
                }
            }
        }

        // Set even when nothing was prefetched, so every call that passes the check starts a new
        // interval.
        lastPrefetchTime = System.currentTimeMillis();
    }

    private void addRecord(RequestInfo request) {
        RelationRecord record = new RelationRecord(request.getHost(), request.getTime());
        recordList.add(0, record);
    }

    // Update preheat matrix
    public final void updateRelations(RelationRecord record) {
        // Weights load lazily from the model on first use and fall back to an empty map, so the
        // matrix is not null past this point.
        if (relationWeights == null) {
            // Import weight matrix.
            loadRelationWeights();
            if (relationWeights == null) {
                relationWeights = new HashMap<>();
            }
        }
        // Nothing to learn without related hosts.
        if (record.relations.isEmpty()) {
            return;
        }
        // Existing pairs are blended before new ones are added below, so no pair is blended twice
        // in one call. Blending keeps 0.75 of the old score: a stored 80 with a session score of
        // 85 becomes (int)(21.25 + 60) = 81, and a host absent from this session scores 0, so 80
        // decays to 60.
        if (relationWeights.get(record.getHost()) != null) {
            for (Map.Entry<String, Integer> relationEntry : relationWeights.get(record.getHost()).entrySet()) {
                // Calculate the score of the relationship for the latest session.
                float recalculateScore = 0;
                // This session has a relationship, and the calculation is performed.
                if (record.relations.containsKey(relationEntry.getKey())) {
                    recalculateScore = computeScore(record, relationEntry.getKey());
                }
                // Calculate the final relationship score.
                relationEntry.setValue((int) (
                        recalculateScore * (1 - historyWeight) +
                        relationEntry.getValue() * historyWeight)
                );
                // A pair already pending as type 0 keeps type 0; otherwise it is pending as type
                // 1.
                if (domainRelationEntries.containsKey(record.getHost() + relationEntry.getKey()) && domainRelationEntries.get(record.getHost() + relationEntry.getKey()).getType() == 0) {
                    domainRelationEntries.put(record.getHost() + relationEntry.getKey(), new RelationWeight(record.getHost(), relationEntry.getKey(), relationEntry.getValue(), 0));
                } else {
                    domainRelationEntries.put(record.getHost() + relationEntry.getKey(), new RelationWeight(record.getHost(), relationEntry.getKey(), relationEntry.getValue(), 1));
                }
            }
        }
        for (Map.Entry<String, Map.Entry<Long, Integer>> relationEntry : record.relations.entrySet()) {
            // New request, no historical relationships.
            if (relationWeights.get(record.getHost()) == null) {
                Map<String, Integer> relation = new HashMap<>();
                // New pairs blend the session score with defaultScore: a session score of 85 gives
                // (int)(21.25 + 37.5) = 58.
                int score = (int) (
                        computeScore(record, relationEntry.getKey()) * (1 - historyWeight) +
                        defaultScore * historyWeight);
                // Update the relationship matrix.
                relation.put(relationEntry.getKey(), score);
                relationWeights.put(record.getHost(), relation);
                domainRelationEntries.put(record.getHost() + relationEntry.getKey(), new RelationWeight(record.getHost(), relationEntry.getKey(), score, 0));
                continue;
            }
            // Pairs already in the matrix were blended in the loop above.
            if (relationWeights.get(record.getHost()).containsKey(relationEntry.getKey())) {
                continue;
            }
            // An existing request with an increase in the number of relationships.
            int score = (int) (
                    computeScore(record, relationEntry.getKey()) * (1 - historyWeight) +
                    defaultScore * historyWeight);
            // Update the relationship matrix.
            relationWeights.get(record.getHost()).put(relationEntry.getKey(), score);
            domainRelationEntries.put(record.getHost() + relationEntry.getKey(), new RelationWeight(record.getHost(), relationEntry.getKey(), score, 0));
        }
    }

    // Score recalculation
    public final float computeScore(RelationRecord record, String host) {
        // The score is calculated according to the last call to the domain name.
        float score = defaultScore;
        // Time score
        long timeGap = (record.relations.get(host).getKey() - record.getTime());
        // timeGap is how long after this record's request the related host was first seen. With
        // defaults (window 60000, ratio 0.8, defaultScore 50) a 15000 ms gap adds 0.8 * 50 * 0.75
        // = 30; frequency adds 50 * 0.2 * min(count, 10) / 10, so a count of 5 adds 5, for 50 + 30
        // + 5 = 85. Gap 0 with count 10 reaches 100.
        float timeScore = recencyRatio * (100 - defaultScore) * ((float) (timeWindowMillis - timeGap) / timeWindowMillis);
        score += timeScore;

        // Frequency score
        score += (100 - defaultScore) * countWeight * Math.min(record.relations.get(host).getValue(), minCacheSize) / minCacheSize;

        return score;
    }

    // Mark requests that have been recently prefetched
    private void markRecentMatches(RequestInfo request) {
        if (prefetchRecords.isEmpty()) {
            return;
        }
        // Scans from the newest prefetch and stops at the first one outside the window, relying on
        // records being appended in time order; every in-window prefetch of the requested host is
        // marked.
        for (int i = prefetchRecords.size() - 1; i >= 0; i--) {
            PrefetchRecord prefetchRecord = prefetchRecords.get(i);
            // Determine if it is within the current time
            if (request.getTime() - prefetchRecord.getTime() < timeWindowMillis) {
                if (prefetchRecord.getHost().equals(request.getHost())) {
                    prefetchRecord.setConnected(true); // Mark connect
                }
            } else {
                // Older records are outside the time window
                break;
            }
        }
    }

    // Count requests that did not need to set up a new connection
    @Override
    public void onRequestFinished(RequestContext request) {
        // Requests that ended with an error are left out of the count.
        if (request.throwable() != null) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                countInstantConnects(request);
            }
        });
    }

    /**
     * Equal connect start and end times count toward failedRequests, the numerator of
     * real_request_accuracy.
     */
    private void countInstantConnects(RequestContext request) {
        if (request.requestFinishedInfo().getMetricsRealTime().getConnectEndTime()
                - request.requestFinishedInfo().getMetricsRealTime().getConnectStartTime() == 0) {
            failedRequests++;
        }
    }

    // Model initialization
    @Override
    public void start() {
        // Order matters: defaults are set before the timer is scheduled, because scheduling reads
        // cleanupIntervalMillis.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                resetDefaults();
                loadRelationWeights();
                loadDomainRelations();
                startCleanupTimer();
            }
        });
    }

    /**
     * Only the timer is cancelled; records, weights and pending entries stay in memory, and a
     * later start creates a new timer.
     */
    @Override
    public void stop() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                cancelTimer();
            }
        });
    }

    /**
     * Only prefetches older than the window are scored, since no match can arrive for them any
     * more; they are then dropped from the front, which assumes they are the oldest entries.
     */
    public final void reportStats() {
        if (prefetchRecords.isEmpty()) {
            return;
        }
        long epoch = System.currentTimeMillis();
        int cleanupCount = 0;
        int successCount = 0;
        for (PrefetchRecord prefetchRecord : prefetchRecords) {
            if (epoch - prefetchRecord.getTime() > timeWindowMillis) {
                cleanupCount++;
                if (prefetchRecord.isConnected()) {
                    successCount++;
                }
            }
        }
        // Clean up sessions that have already been counted
        prefetchRecords.subList(0, cleanupCount).clear();

        Map<String, String> stats = new HashMap<String, String>();

        float ratio = 0;

        stats.put("model_type", MODEL_CACHE_KEY);
        // Example: 3 of 4 aged-out prefetches matched gives 75, reported as 0.75. With none aged
        // out, 0/0 is NaN and Math.round turns it into 0, so both accuracies report 0.0.
        ratio = (float) successCount / cleanupCount * 100;
        stats.put("request_accuracy", String.valueOf(Math.round(ratio) / 100F));
        stats.put("connect_count", String.valueOf(cleanupCount));
        stats.put("dns_accuracy", String.valueOf(Math.round(ratio) / 100F));
        stats.put("dns_count", String.valueOf(cleanupCount));

        // Establish connections rate
        stats.put("real_request_accuracy", pendingRecords == 0 ? "0" : String.valueOf(Math.round((float) failedRequests / pendingRecords * 100) / 100F));
        // real_request_accuracy is failedRequests over pendingRecords rounded to two places, for
        // example 2 of 8 gives 0.25, and "0" when no request was recorded.
        StatsReporter.report(stats);
        // Clear statistics
        this.failedRequests = 0;
        this.pendingRecords = 0;
    }

    @Override
    public void clear() {
        // Empty maps rather than null, so the lazy loads in prefetchDomains and updateRelations do
        // not read the model again; pending domainRelationEntries are not cleared.
        domainRelations = new HashMap<>();
        relationWeights = new HashMap<>();
        recordList.clear();
        prefetchRecords.clear();
    }
}
