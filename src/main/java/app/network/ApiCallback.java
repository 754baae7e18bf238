/*
 * OkHttp callback that turns each outcome into a PrivacyApiResult for one completion function. A
 * transport failure becomes a NetworkError, and an HTTP 200 with a body becomes a Success carrying
 * the body text. Every other response becomes an HttpError with its status code.
 */
package app.network;

import java.io.IOException;
import java.net.HttpURLConnection;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.Unit;

public final class ApiCallback implements Callback {
    final Function1 callback;

    ApiCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        this.callback.invoke(new PrivacyApiResult.Failure(new ApiError.NetworkError(e)));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        int code = response.code();
        Unit unit = null;
        Response okResponse;
        // Only 200 counts as success; a 204 or a 404, for example, falls through to HttpError with
        // that code.
        if (code == HttpURLConnection.HTTP_OK) {
            okResponse = response;
        } else {
            okResponse = null;
        }
        if (okResponse != null) {
            Function1 completion = this.callback;
            ResponseBody body = okResponse.body();
            if (body != null) {
                completion.invoke(new PrivacyApiResult.Success(body.string()));
                unit = Unit.INSTANCE;
            }
            // unit is set only once a Success has been delivered, so a 200 with a null body
            // reaches the failure path and is reported as HttpError(200).
            if (unit != null) {
                return;
            }
        }
        // The unread body is closed to release the connection before the failure is reported.
        ResponseBody unreadBody = response.body();
        if (unreadBody != null) {
            unreadBody.close();
        }
        this.callback.invoke(new PrivacyApiResult.Failure(new ApiError.HttpError(response.code())));
    }
}
