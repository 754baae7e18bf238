package app.identity;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class CredentialStore implements ValidateCredentialChannel.CredentialStore {
    SDKDataModel dataModel;
    public CredentialStore(Context context) {
        dataModel = new com.lanrilor.sdk.context.awsdkcontext.i_2(context);
    }

    @Override
    public void setPassword(char[] charPassword) {
        dataModel.P(charPassword);
    }

    @Override
    public String getUsername() {
        return dataModel.c();
    }

    @Override
    public void setUsername(String userName) {
        dataModel.d(userName);
    }

    @Override
    public char[] getPassword() {
        return dataModel.C0();
    }
}
