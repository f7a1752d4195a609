// Stand-in for the Play services SDK's task: the result of a call, once something completes it.
package l2;

public class h_2<T> {

    private boolean complete;
    private T result;
    private Exception exception;

    public boolean isComplete() {
        return complete;
    }

    public T getResult() {
        // Returns null before completion, where the SDK's task throws.
        return result;
    }

    public Exception getException() {
        return exception;
    }

    void complete(T result, Exception exception) {
        this.complete = true;
        this.result = result;
        this.exception = exception;
    }
}
