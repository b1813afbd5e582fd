package common;

/**
 * Callback that receives a server reply's body.
 */
public interface Response_string<T> {
    void OnRead_response(T response);
}
