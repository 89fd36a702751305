/*
 * Runs the task's callback; CookieWriteTask posts it to the main looper.
 */
package app.auth.session;

class CallbackRunner implements Runnable {
    private final CookieWriteTask task;

    CallbackRunner(CookieWriteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onComplete();
    }
}
