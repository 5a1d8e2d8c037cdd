// Stand-in for RxAndroid's AndroidSchedulers: a Scheduler that runs work on the main Looper.
package com.welsavex.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * Unlike RxAndroid, this stub skips the RxAndroidPlugins and RxJavaPlugins hooks, and an exception
 * thrown by a task goes to the main Looper rather than to RxJavaPlugins.onError.
 */
public final class MainThreadSchedulers {

    private static final Scheduler MAIN = new Scheduler() {
        @Override
        public Worker createWorker() {
            return new MainWorker(new Handler(Looper.getMainLooper()));
        }
    };

    public static Scheduler mainThread() {
        return MAIN;
    }

    private static final class MainWorker extends Scheduler.Worker {

        private final Handler handler;
        private volatile boolean disposed;

        MainWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return Disposables.disposed();
            }
            final Runnable task = () -> {
                if (!disposed) {
                    run.run();
                }
            };
            handler.postAtTime(task, this, SystemClock.uptimeMillis() + unit.toMillis(delay));
            return Disposables.fromRunnable(() -> handler.removeCallbacks(task));
        }

        @Override
        public void dispose() {
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
