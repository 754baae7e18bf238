package app.network;

/**
 * Outcome of one privacy API call: the response body of a 200, or the error that ended it.
 */
public abstract class PrivacyApiResult {

    private PrivacyApiResult() {
    }

    public static final class Success extends PrivacyApiResult {
        private final String body;

        public Success(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    public static final class Failure extends PrivacyApiResult {
        private final ApiError error;

        public Failure(ApiError error) {
            this.error = error;
        }

        public ApiError getError() {
            return error;
        }
    }
}
