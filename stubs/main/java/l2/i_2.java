// Stand-in for the Play services SDK's task completion source: the side that completes a task.
package l2;

public class i_2<T> {

    private final h_2<T> task = new h_2<>();

    public h_2<T> getTask() {
        return task;
    }

    /** Completes the task with a result. */
    public void c(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }
}
