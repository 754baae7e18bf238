/*
 * Shared base for chain steps that pause to ask a DetailsRequester for details. Subclasses store
 * the data model in handle, and the requester's call to proceed resumes the chain with that model.
 */
package app.enroll;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

public abstract class BaseDetailsHandler extends SDKBaseHandler implements DetailsCallback {
    protected SDKDataModel dataModel;
    protected DetailsRequester detailsRequester;

    public interface DetailsRequester {
        void getDetails(int requestType, DetailsCallback callback);
        void getDetailsFromRemoteApp(int requestType, DetailsCallback callback, Object data);
    }

    public BaseDetailsHandler(DetailsRequester detailsRequester) {
        this.detailsRequester = detailsRequester;
    }

    @Override
    public void proceed() {
        handleNextHandler(dataModel);
    }

}
