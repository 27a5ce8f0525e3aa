/*
 * Holds the outcome of a background task: the two factory methods set exactly one of response or
 * exception and leave the other null. Note that success(null) leaves both fields null.
 */
package com.nortanor.core.components.presenters.paymenttype;

public class TaskResponse<T> {

    private final T response;
    private final Exception exception;

    private TaskResponse(T response, Exception exception) {
        this.response = response;
        this.exception = exception;
    }

    public static <T> TaskResponse<T> success(T response) {
        return new TaskResponse<>(response, null);
    }

    public static <T> TaskResponse<T> error(Exception exception) {
        return new TaskResponse<>(null, exception);
    }

    public T getResponse() {
        return response;
    }

    public Exception getException() {
        return exception;
    }
}
