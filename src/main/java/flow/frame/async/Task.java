/*
 * Defines a unit of work as exec from Input to Output and converts it into the forms other code
 * runs: an AsyncTask-backed CoreTask, a Runnable, a Callable, a FutureTask, a CacheableTask or a
 * TaskRequester. from builds tasks from a constant or a Callable, and simple binds an input so the
 * new task takes Void. Each adapter calls back into this task's exec through a reference to it, so
 * every wrapper shares the same underlying task.
 */
package flow.frame.async;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;

import flow.frame.async.requester.TaskRequester;
import flow.frame.util.FlowLog;
import flow.frame.util.callback.ResultCallback;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

/**
 * 任务统一接口
 *
 * @param <Input>  参数
 * @param <Output> 输出
 */
public abstract class Task<Input, Output> {
    public static final String TAG = Task.class.getSimpleName();

    /**
     * The value is captured once and returned on every exec; the Void argument is ignored.
     */
    public static <Output> Task<Void, Output> from(final Output out) {
        return new Task<Void, Output>() {
            @Override
            public Output exec(Void params) throws Exception {
                return out;
            }
        };
    }

    public static <Output> Task<Void, Output> from(final Callable<Output> callable) {
        return new Task<Void, Output>() {
            @Override
            public Output exec(Void params) throws Exception {
                // Each exec calls the callable again, and any exception it throws propagates to
                // the caller of exec.
                return callable.call();
            }
        };
    }

    /**
     * 生成支持缓存的任务
     *
     * @param cacheIf 是否缓存回调
     * @return 缓存支持的任务
     */
    public CacheableTask<Input, Output> cache(@Nullable ResultCallback<Output, Boolean> cacheIf) {
        return new CacheableTask<>(this, cacheIf);
    }

    /**
     * 没有参数的简单任务
     *
     * @param params 快速赋值参数
     * @return 对外的Task
     */
    public Task<Void, Output> simple(final Input params) {
        // The input is captured at call time, so each exec of the returned task reruns this task
        // with that same input.
        return new Task<Void, Output>() {
            @Override
            public Output exec(Void ignored) throws Exception {
                return Task.this.exec(params);
            }
        };
    }

    /**
     * 异步启动任务
     * {@link Threads#getExecutor()}
     *
     * @return 核心异步任务
     */
    public CoreTask<Input, Void, Output> async() {
        // Only creates the CoreTask using Threads.getExecutor; exec still has to be called on it.
        return async(Threads.getExecutor());
    }

    /**
     * 异步启动任务
     *
     * @param executor 执行器，为null时使用默认执行方式
     * @return 核心异步任务
     */
    @SuppressLint("StaticFieldLeak")
    public CoreTask<Input, Void, Output> async(@Nullable Executor executor) {
        // Progress is Void, so this CoreTask never publishes progress. A null executor makes
        // CoreTask.exec fall back to AsyncTask.execute.
        return new CoreTask<Input, Void, Output>() {
            @Override
            protected Output doInBack(Input input) throws Throwable {
                return Task.this.exec(input);
            }
        }.setExecutor(executor);
    }

    public abstract Output exec(Input input) throws Exception;

    /**
     * 快速生成Runnable
     * 忽略所有异常
     *
     * @param input 线程任务的参数
     * @return Runnable
     */
    public Runnable runnable(final Input input) {
        return new Runnable() {
            @Override
            public void run() {
                // Only Exception is caught and logged; an Error still escapes run.
                try {
                    exec(input);
                } catch (Exception e) {
                    FlowLog.d(TAG, "runnable-> ", e);
                }
            }
        };
    }

    /**
     * 快速生成Callable
     *
     * @param input 线程任务的参数
     * @return Callable
     */
    public Callable<Output> callable(final Input input) {
        return new Callable<Output>() {
            @Override
            public Output call() throws Exception {
                // Unlike runnable, exceptions from exec propagate to whoever calls call.
                return exec(input);
            }
        };
    }

    /**
     * 快速生成RunnableFuture
     *
     * @param input 线程任务的参数
     * @return RunnableFuture
     */
    public RunnableFuture<Output> future(final Input input) {
        // Nothing runs until the future's run method is called, for example by handing it to an
        // Executor.
        return new FutureTask<>(callable(input));
    }

    /**
     * 快速请求数据
     * <br>其中<code>tag</code>为<code>null</code>
     *
     * @return 泛型类{TaskRequester}
     */
    public TaskRequester<Output> requester() {
        return requester(null);
    }

    /**
     * 快速请求数据
     *
     * @param tag 比较的对象
     * @return 泛型类{TaskRequester}
     */
    public TaskRequester<Output> requester(@Nullable String tag) {
        // tag is passed to TaskRequester as given, including null.
        return new TaskRequester<>(tag, this);
    }
}
