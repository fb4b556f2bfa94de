/*
 * Holds one asynchronous task and its result behind a state machine whose current state decides
 * what load, get and consume do. The machine starts in IdleState, and every public call is handed
 * straight to the current state. launch runs the wrapped task on the chosen executor and sends its
 * success or failure back to whichever state is current when the task finishes. isLoading and
 * isLoaded only test the class of the current state, so the state classes own all transitions.
 */
package flow.frame.async.requester;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import flow.frame.async.CoreTask;
import flow.frame.async.Task;
import flow.frame.async.TaskListenerImpl;
import flow.frame.async.Threads;
import flow.frame.util.StateCtrl;
import flow.frame.util.callback.Callback;

import java.util.concurrent.Executor;

/**
 * 任务执行器
 * 用于承载异步任务对象，可进行任务对象的加载，获取，读取，消耗
 * 该对象的状态决定当前使用方可调用的API
 *
 * @param <T> 任务对象所持有的数据类型;
 */
@MainThread
public class TaskRequester<T> {
    public static final String TAG = TaskRequester.class.getSimpleName();
    /**
     * 执行器标识
     */
    private final String tag;
    /**
     * 异步任务对象
     */
    private final Task<?, T> task;
    /**
     * 执行器状态机
     */
    private final StateCtrl<TaskState> ctrl;
    /**
     * 指定线程池
     */
    private Executor mExecutor = Threads.getExecutor();

    /**
     * A null tag falls back to the class name plus this object's hash code. Each state passed to
     * the state-machine callback is bound to this requester, and its own tag gets this requester's
     * tag as a prefix: with tag "feed" and a state tag "x", the state ends up tagged "feed_x".
     */
    public TaskRequester(String tag, Task<?, T> action) {
        this.tag = tag == null ? TAG + "_" + hashCode() : tag;
        this.task = action;
        this.ctrl = new StateCtrl<>(new Callback<TaskState>() {
            @Override
            public void onCall(TaskState state) {
                state.requester = TaskRequester.this;
                state.tag = TaskRequester.this.tag + "_" + state.tag;
            }
        });
        this.ctrl.start(IdleState.class);
    }


    /**
     * 设置当前任务对象执行的线程池;
     * 如不做设置，则使用 {@link Threads#getExecutor()} 所返回的值
     *
     * @param executor 线程池;
     * @return 当前执行器，用于链式调用;
     */
    public TaskRequester<T> setExecutor(Executor executor) {
        // The field is read only when launch runs, so a task that has already launched keeps its
        // executor and only later launches use the new one.
        mExecutor = executor;
        return this;
    }


    /**
     * The one-element holder lets the listener reach the task object created on the next line; it
     * is filled before exec, so any callback fired after exec sees a non-null task.
     */
    CoreTask<?, Void, T> launch() {
        final Object[] holder = new Object[1];
        CoreTask<?, Void, T> ct = task.async(mExecutor);
        ct.add(new TaskListenerImpl<T>() {
            @Override
            public void onSuccess(T result) {
                super.onSuccess(result);
                // The state is looked up when the result arrives, not when the task launched, so a
                // transition made while the task was running decides how the result is handled.
                ctrl.getCurrent().onSuccess((CoreTask<?, Void, T>) holder[0], result);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                ctrl.getCurrent().onFailure((CoreTask<?, Void, T>) holder[0], e);
            }
        });
        holder[0] = ct;
        ct.exec();
        return ct;
    }

    /**
     * 发起该任务加载的申请，由当前状态决定具体的加载逻辑
     *
     * @return 当前状态所返回的任务
     */
    @NonNull
    public Task<Void, T> load() {
        return ctrl.getCurrent().load();
    }

    /**
     * 当前数据是否正在加载中
     */
    public boolean isLoading() {
        return ctrl.getCurrent() instanceof LoadingState;
    }

    /**
     * 当前数据是否已经完成加载
     */
    public boolean isLoaded() {
        return ctrl.getCurrent() instanceof LoadedState;
    }

    /**
     * 获取当前执行器的所持有的结果
     *
     * @return 当前所持有的结果
     */
    public T get() {
        return (T) ctrl.getCurrent().get();
    }

    /**
     * 释放当前请求器所占用的数据
     *
     * @return 当前资源是否被回收成功
     */
    public boolean consume() {
        return consume(null);
    }

    /**
     * 释放当前请求器所持有的数据，并且重置为新的执行结果 。
     * 由当前状态的 TaskState#consume 方法处理
     */
    public boolean consume(@Nullable T result) {
        return ctrl.getCurrent().consume(result);
    }

    /**
     * 使当前任务重新加载
     */
    @NonNull
    public Task<Void, T> reload() {
        // Releasing first moves the machine out of its loaded state, so the following load starts
        // a fresh request instead of returning the held result.
        consume(null);
        return load();
    }

}
