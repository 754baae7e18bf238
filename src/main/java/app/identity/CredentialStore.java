/*
 * Adapts the SDK data model to the ValidateCredentialChannel.CredentialStore interface by
 * forwarding each call to an SDKDataModelImpl built from the context. setUsername writes the
 * account name, while getUsername reads the username.
 */
package app.identity;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class CredentialStore implements ValidateCredentialChannel.CredentialStore {
    SDKDataModel dataModel;
    public CredentialStore(Context context) {
        dataModel = new com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl(context);
    }

    @Override
    public void setPassword(char[] charPassword) {
        dataModel.setPassword(charPassword);
    }

    @Override
    public String getUsername() {
        return dataModel.getUsername();
    }

    @Override
    public void setUsername(String userName) {
        dataModel.setAccountName(userName);
    }

    @Override
    public char[] getPassword() {
        return dataModel.getPassword();
    }
}
