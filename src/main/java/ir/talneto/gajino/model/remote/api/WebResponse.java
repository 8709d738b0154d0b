package ir.talneto.gajino.model.remote.api;

/**
 * The envelope every API reply comes in: the payload in result, the server's own status code and
 * an optional message for the user.
 */
public class WebResponse<T> {
    public T result;
    public int status;
    public String message;
}
