package app.enroll;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.unenroll.HmacRefreshObserver;

public class DetailsPromptHandler extends BaseDetailsHandler {
    private HmacRefreshObserver detailsSource;

    public DetailsPromptHandler(DetailsRequester detailsRequester, HmacRefreshObserver detailsSource) {
        super(detailsRequester);
        this.detailsSource = detailsSource;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        // When secure storage is ready, details are requested with type 1 and the chain waits. Otherwise
        // the user is marked logged in before moving on.
        if (dataModel.isSecureStorageReady(detailsSource.getContext())) {
            detailsRequester.getDetails(1, this);
        } else {
            dataModel.setUserLoggedIn(true);
            handleNextHandler(dataModel);
        }
    }
}
