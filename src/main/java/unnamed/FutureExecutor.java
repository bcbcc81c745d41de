/*
 * Runs a Callable on a caller-supplied Executor and returns its outcome as a Task. The callable's
 * result or exception completes the task; if execute itself throws, the task fails with that
 * exception.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * 在线程池中执行传入的callable.
 */
public final class FutureExecutor {

  /**
   * 执行传入的callable.
   * @param executor 线程池
   * @param callable 执行的方法
   * @param <T> 方法的返回参数类型
   * @return Task
   */
  public <T> Task<T> submit(Executor executor, Callable<T> callable) {
    // Created before execute so that the worker and the submit-failure path complete the same
    // task.
    final TaskCompletionSource<T> completionSource = new TaskCompletionSource();
    try {
      executor.execute(new Runnable() {
        @Override
        public final void run() {
          try {
            // 执行传入的callable并将结果放进去
            completionSource.setResult(callable.call());
          } catch (Exception exception) {
            // 异常时设置异常
            completionSource.setException(exception);
          }
        }
      });
    } catch (Exception e) {
      completionSource.setException(e);
    }
    // 取出task
    return completionSource.getTask();
  }
}
