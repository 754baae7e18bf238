package app.enroll;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.c_2;

public class DetailsPromptHandler extends BaseDetailsHandler {
    private c_2.x_2 detailsSource;

    public DetailsPromptHandler(DetailsRequester detailsRequester, c_2.x_2 detailsSource) {
        super(detailsRequester);
        this.detailsSource = detailsSource;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        // When J() holds, details are requested with type 1 and the chain waits. Otherwise
        // b0(true) is set before moving on.
        if (dataModel.J(detailsSource.e())) {
            detailsRequester.getDetails(1, this);
        } else {
            dataModel.b0(true);
            handleNextHandler(dataModel);
        }
    }
}
