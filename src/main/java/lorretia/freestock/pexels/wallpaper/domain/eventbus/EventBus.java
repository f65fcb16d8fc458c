/*
 * App-wide event bus built on an RxJava PublishSubject: postDelayed pushes events in, and observe
 * reads them by wrapping the subject as a buffering Flowable. A PublishSubject replays nothing, so
 * a subscriber only sees events posted after it subscribes. The companion hands out one lazily
 * created shared instance, and also a subscriber that only logs what it receives.
 */
package lorretia.freestock.pexels.wallpaper.domain.eventbus;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public final class EventBus {
  private static volatile EventBus instance;
  public static final EventBus.Companion companion = new EventBus.Companion((DefaultConstructorMarker)null);
  /**
   * Posting and observing share this one subject; every call to observe returns a new Flowable
   * over it.
   */
  private final io.reactivex.subjects.PublishSubject<Object> subject = io.reactivex.subjects.PublishSubject.create();

  public final void postDelayed(final Object event, long delay) {
    Intrinsics.checkParameterIsNotNull(event, "event");
    // The timer emits once after delay milliseconds and only then pushes the event, so postDelayed
    // returns at once; even a delay of 0 delivers on the timer's scheduler, not the calling
    // thread. The subscription is not kept, so a posted event cannot be cancelled.
    Flowable.timer(delay, TimeUnit.MILLISECONDS).take(1L).subscribe(new Consumer<Long>() {
      @Override
      public final void accept(Long it) {
        EventBus.this.subject.onNext(event);
      }
    });
  }

  public final Flowable<Object> observe() {
    // BUFFER holds events a slow subscriber has not yet requested instead of dropping them, with
    // no bound on how many it keeps.
    Flowable<Object> flowable = this.subject.toFlowable(BackpressureStrategy.BUFFER);
    Intrinsics.checkExpressionValueIsNotNull(flowable, "mEventBus.toFlowable(BackpressureStrategy.BUFFER)");
    return flowable;
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    // Lazily creates the shared instance with double-checked locking
    public final EventBus getInstance() {
      // The second check inside the lock stops two threads that both passed the first check from
      // each creating an instance; volatile makes the written instance fully visible to other
      // threads.
      if (EventBus.instance == null) {
        synchronized (EventBus.class) {
          if (EventBus.instance == null) {
            EventBus.instance = new EventBus();
          }
          Unit unit = Unit.INSTANCE;
        }
      }

      // Read once into a local so that the null check and the return see the same value.
      EventBus eventBus = EventBus.instance;
      if (eventBus == null) {
        Intrinsics.throwNpe();
      }
      return eventBus;
    }

    public final io.reactivex.subscribers.DisposableSubscriber<Object> createLoggingSubscriber() {
      return new EventBus.Companion.LoggingSubscriber();
    }

    /**
     * Logs completion and events at info level, and errors with their stack trace; it neither
     * disposes nor forwards anything.
     */
    public static final class LoggingSubscriber extends io.reactivex.subscribers.DisposableSubscriber<Object> {

      LoggingSubscriber() {
      }

      @Override
      public void onComplete() {
        timber.log.Timber.i("Duty off!!!");
      }

      @Override
      public void onError(Throwable e) {
        Intrinsics.checkParameterIsNotNull(e, "e");
        timber.log.Timber.d("What is this? Please solve this as soon as possible!");
        timber.log.Timber.e(e);
      }

      @Override
      public void onNext(Object o) {
        Intrinsics.checkParameterIsNotNull(o, "o");
        timber.log.Timber.i("New event received: " + o);
      }
    }
  }
}
