package app.network;

import java.io.IOException;

/**
 * Why a privacy API call failed: the connection itself, or a status other than 200.
 */
public abstract class ApiError {

    private ApiError() {
    }

    public static final class NetworkError extends ApiError {
        private final IOException exception;

        public NetworkError(IOException exception) {
            this.exception = exception;
        }

        public IOException getException() {
            return exception;
        }
    }

    public static final class HttpError extends ApiError {
        private final int code;

        public HttpError(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
