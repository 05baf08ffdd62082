/*
 * Callback that a task uses to report its start, progress values and finish.
 */
package app.cards;

public interface StateCallback {
    public void onStart();
    public void onProgress(int progress);
    public void onFinish();
}
