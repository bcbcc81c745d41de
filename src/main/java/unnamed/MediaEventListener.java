/*
 * Declares callbacks for media load events, plus an EventDispatcher that sends each event to every
 * registered listener on that listener's own Handler. Each notify method either takes a ready
 * MediaLoadData or builds one from raw fields, turning microsecond times into milliseconds. It
 * then gives sendEvent a lambda, which sendEvent wraps for each listener and passes to
 * Util.postOrRun with that listener's handler. The dispatch methods add the dispatcher's
 * windowIndex and mediaPeriodId to every callback. withParameters makes dispatchers that share one
 * listener list but report a different window and period.
 */
package unnamed;

import android.os.Handler;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MediaEventListener {
    void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int reason);

    void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);

    void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled);

    void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData);

    class EventDispatcher {
        public final int windowIndex;
        public final MediaSource.MediaPeriodId mediaPeriodId;
        /**
         * Holds HandlerListenerPair entries and may be the same list object as in dispatchers made
         * by withParameters, so adding or removing through one changes all of them.
         */
        public final CopyOnWriteArrayList listeners;

        /**
         * Pairs a listener with the Handler whose thread will run its callbacks.
         */
        public static final class HandlerListenerPair {
            public Handler handler;
            public MediaEventListener listener;

            public HandlerListenerPair(Handler handler, MediaEventListener listener) {
                this.handler = handler;
                this.listener = listener;
            }
        }

        /**
         * Starts with an empty list, window index 0 and a null period id.
         */
        public EventDispatcher() {
            this(new CopyOnWriteArrayList(), 0, null);
        }

        public EventDispatcher(CopyOnWriteArrayList listeners, int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            this.listeners = listeners;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
        }

        public void addListener(Handler handler, MediaEventListener listener) {
            // A null handler or listener fails at registration rather than later when an event is
            // sent.
            Assertions.checkNotNull(handler);
            Assertions.checkNotNull(listener);
            listeners.add(new HandlerListenerPair(handler, listener));
        }

        public void removeListener(MediaEventListener listener) {
            // Matches by reference, not equals, and removes every matching pair, so a listener
            // added twice is removed from both entries. Iterating the copy-on-write snapshot lets
            // removal happen during the loop without ConcurrentModificationException.
            for (HandlerListenerPair listenerPair : (CopyOnWriteArrayList<HandlerListenerPair>) listeners) {
                if (listenerPair.listener == listener) {
                    listeners.remove(listenerPair);
                }
            }
        }

        public EventDispatcher withParameters(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            // Passes the same list object, not a copy, so listeners stay shared.
            return new EventDispatcher(listeners, windowIndex, mediaPeriodId);
        }

        public void notifyLoadCompleted(LoadEventInfo loadEventInfo, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeUs, long mediaEndTimeUs) {
            // Times are converted with Util.usToMs: for example, 2500000 us becomes 2500 ms.
            notifyLoadCompleted(loadEventInfo, new MediaLoadData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, Util.usToMs(mediaStartTimeUs), Util.usToMs(mediaEndTimeUs)));
        }

        public void notifyLoadCompleted(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            // The arguments are captured now; each listener receives them later, when its handler
            // runs the lambda.
            sendEvent(listener -> dispatchLoadCompleted(loadEventInfo, mediaLoadData, (MediaEventListener) listener));
        }

        public void notifyLoadCanceled(LoadEventInfo loadEventInfo, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeUs, long mediaEndTimeUs) {
            notifyLoadCanceled(loadEventInfo, new MediaLoadData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, Util.usToMs(mediaStartTimeUs), Util.usToMs(mediaEndTimeUs)));
        }

        public void notifyLoadCanceled(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            sendEvent(listener -> dispatchLoadCanceled(loadEventInfo, mediaLoadData, (MediaEventListener) listener));
        }

        public void notifyLoadError(LoadEventInfo loadEventInfo, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeUs, long mediaEndTimeUs, IOException error, boolean wasCanceled) {
            notifyLoadError(loadEventInfo, new MediaLoadData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, Util.usToMs(mediaStartTimeUs), Util.usToMs(mediaEndTimeUs)), error, wasCanceled);
        }

        public void notifyLoadError(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            sendEvent(listener -> dispatchLoadError(loadEventInfo, mediaLoadData, error, wasCanceled, (MediaEventListener) listener));
        }

        /**
         * Only one media time is known here, and it is used as the start time; the data type is
         * always C.DATA_TYPE_MEDIA.
         */
        public void notifyUpstreamDiscarded(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeUs) {
            // end time left unset
            notifyUpstreamDiscarded(new MediaLoadData(C.DATA_TYPE_MEDIA, trackType, trackFormat, trackSelectionReason, trackSelectionData, Util.usToMs(mediaTimeUs), C.TIME_UNSET));
        }

        public void notifyUpstreamDiscarded(MediaLoadData mediaLoadData) {
            sendEvent(listener -> dispatchUpstreamDiscarded(mediaLoadData, (MediaEventListener) listener));
        }

        public void notifyDownstreamFormatChanged(LoadEventInfo loadEventInfo, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeUs, long mediaEndTimeUs, int reason) {
            notifyDownstreamFormatChanged(loadEventInfo, new MediaLoadData(dataType, trackType, trackFormat, trackSelectionReason, trackSelectionData, Util.usToMs(mediaStartTimeUs), Util.usToMs(mediaEndTimeUs)), reason);
        }

        public void notifyDownstreamFormatChanged(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int reason) {
            sendEvent(listener -> dispatchDownstreamFormatChanged(loadEventInfo, mediaLoadData, reason, (MediaEventListener) listener));
        }

        /**
         * Iterates a snapshot of the list, so a listener added during sending is not called this
         * round. postOrRun runs the task at once if the handler's looper is the current thread,
         * and otherwise posts it. As a result, listeners on different handlers get events in no
         * fixed order relative to one another.
         */
        public void sendEvent(Consumer eventSender) {
            for (HandlerListenerPair listenerPair : (CopyOnWriteArrayList<HandlerListenerPair>) listeners) {
                // The listener is read into a local before posting, so the task keeps this
                // listener even if the pair's non-final field is changed later.
                MediaEventListener listener = listenerPair.listener;
                Util.postOrRun(listenerPair.handler, () -> invokeListener(eventSender, listener));
            }
        }

        /**
         * The notify lambdas call these dispatch methods on this dispatcher, so a dispatcher made
         * by withParameters reports its own windowIndex and mediaPeriodId, even though the list is
         * shared.
         */
        public final void dispatchLoadCompleted(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, MediaEventListener listener) {
            listener.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
        }

        public final void dispatchLoadCanceled(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, MediaEventListener listener) {
            listener.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
        }

        public final void dispatchLoadError(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled, MediaEventListener listener) {
            listener.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
        }

        public final void dispatchUpstreamDiscarded(MediaLoadData mediaLoadData, MediaEventListener listener) {
            listener.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData);
        }

        public final void dispatchDownstreamFormatChanged(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int reason, MediaEventListener listener) {
            listener.onDownstreamFormatChanged(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, reason);
        }

        /**
         * Runs on the listener's handler thread, or directly on the caller's thread when postOrRun
         * does not post.
         */
        public static void invokeListener(Consumer eventSender, MediaEventListener listener) {
            eventSender.accept(listener);
        }
    }
}
