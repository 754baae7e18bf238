package com.lanrilor.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.lanrilor.core.R;
import com.lanrilor.core.ResourceIds;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.simplifiedenrollment.views.AWEmptyTextWatcher;
import com.lanrilor.simplifiedenrollment.views.AWInputField;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;
import com.lanrilor.ui.activity.OpenSourceLicenseActivity;

import app.unenroll.CredentialChain;

import model.KeyValuePair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import decoder.CharCodec;
import decoder.CharCursor;
import decoder.KeyTable;
import decoder.MaskSource;
import decoder.NameDecoder;
import decoder.NoiseSource;
import decoder.OffsetSource;
import decoder.PadSource;
import decoder.SaltSource;
import decoder.SeedSource;
import decoder.ShiftSource;
import decoder.StringDecoder;
import decoder.SymbolDecoder;
import decoder.TextDecoder;
import decoder.TwistSource;

import lombok.SneakyThrows;

public class SDKEmailValidationActivity extends SDKLoginBaseActivity implements View.OnClickListener, AwSdkContextImpl.KeyStoreCallback, AWInputField.NextActionListener
{

    private CredentialChain presenter;
    private AWInputField emailField;
    private Button serverUrlButton;
    private TextView licenseLink;
    private String serverUrl = "";

    @SneakyThrows
    private void initViews()
    {
        this.serverUrlButton = (Button) findViewById(R.id.sw_server_url_button);
        serverUrlButton.setOnClickListener(this);

        this.emailField = (AWInputField) findViewById(R.id.sw_input_user_email_field);

        // Resolve the hint text reflectively from its resource id
        Object[] hintArgs = new Object[1];
        int hintId = ResourceIds.emailHint;
        Class<?> hintClass = Class.forName(TextDecoder.decode("", (short) (MaskSource.value() ^ 0xffffd3cd)));
        Class[] hintParameterTypes = {int.class};
        hintArgs[0] = hintId;
        Method hintMethod = hintClass.getMethod(StringDecoder.unwind("",
                (short) (NoiseSource.value() ^ 0xffffd2ba), (short) (NoiseSource.value() ^ 0xffff9bed)), hintParameterTypes);
        Object hint;
        try
        {
            hintMethod.setAccessible(true);
            hint = hintMethod.invoke(this, hintArgs);
        } catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        emailField.setHint((String) hint);

        // The same resource id also serves as the content description
        short descriptionKey = (short) (ShiftSource.value() ^ 0xfffff42d);
        int[] descriptionClassCodes = new int[23];
        CharCursor descriptionClassCursor = new CharCursor("");
        int descriptionClassLength = 0;
        while (descriptionClassCursor.hasNext())
        {
            int codePoint = descriptionClassCursor.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            int value = codec.toValue(codePoint);
            short[] keys = KeyTable.KEYS;
            descriptionClassCodes[descriptionClassLength] = codec.fromValue(value - (keys[descriptionClassLength % keys.length] ^ descriptionKey + descriptionClassLength));
            descriptionClassLength++;
        }
        Class<?> descriptionClass = Class.forName(new String(descriptionClassCodes, 0, descriptionClassLength));
        Class[] descriptionParameterTypes = {int.class};
        Object[] descriptionArgs = {hintId};
        Method descriptionMethod = descriptionClass.getMethod(TextDecoder.unwind("", (short) (SaltSource.value() ^ 0x399d), (short) (SaltSource.value() ^ 0x4f59)),
                descriptionParameterTypes);
        Object description;
        try
        {
            descriptionMethod.setAccessible(true);
            description = descriptionMethod.invoke(this, descriptionArgs);
        } catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        emailField.setContentDescription((String) description);

        logoView = (ImageView) findViewById(R.id.sw_emailverification_logo);
        nextActionView = (AWNextActionView) findViewById(R.id.sw_next_button);
        nextActionView.setOnClickListener(this);
        licenseLink = (TextView) findViewById(R.id.sw_link_licenses);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        licenseLink.setOnClickListener(this);

        // Look up a context reflectively and take the server URL from it when it provides one
        Class<?> contextClass = Class.forName(KeyTable.unmask("", (short) (NoiseSource.value() ^ 0xffffebd4)));
        Class[] contextParameterTypes = new Class[0];
        Object[] contextArgs = new Object[0];
        Method contextMethod = contextClass.getMethod(SymbolDecoder.decode("",
                (short) (OffsetSource.value() ^ 0xfffffa8b)), contextParameterTypes);
        Object context;
        try
        {
            contextMethod.setAccessible(true);
            context = contextMethod.invoke(this, contextArgs);
        } catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        if ((Context) context instanceof AwSdkContextImpl.AppSettingsSource)
        {
            Class<?> settingsClass = Class.forName(KeyTable.unshift("", (short) (OffsetSource.value() ^ 0xffffdb94)));
            Class[] settingsParameterTypes = new Class[0];
            Object[] settingsArgs = new Object[0];
            short settingsKey = (short) (SeedSource.value() ^ 0xfffff5a2);
            short settingsStep = (short) (SeedSource.value() ^ 0xffffbd75);
            int[] settingsNameCodes = new int[21];
            CharCursor settingsNameCursor = new CharCursor("");
            int settingsNameLength = 0;
            while (settingsNameCursor.hasNext())
            {
                int codePoint = settingsNameCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                int value = codec.toValue(codePoint);
                short[] keys = KeyTable.KEYS;
                settingsNameCodes[settingsNameLength] = codec.fromValue(value - (keys[settingsNameLength % keys.length] ^ settingsNameLength * settingsStep + settingsKey));
                settingsNameLength++;
            }
            Method settingsMethod = settingsClass.getMethod(new String(settingsNameCodes, 0, settingsNameLength), settingsParameterTypes);
            Object settingsContext;
            try
            {
                settingsMethod.setAccessible(true);
                settingsContext = settingsMethod.invoke(this, settingsArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            if (!TextUtils.isEmpty(((AwSdkContextImpl.AppSettingsSource) (Context) settingsContext).getServerUrl()))
            {
                short urlKey = (short) (MaskSource.value() ^ 0xffff9dee);
                short urlOffset = (short) (MaskSource.value() ^ 0xfffff6ba);
                int[] urlClassCodes = new int[23];
                CharCursor urlClassCursor = new CharCursor("");
                int urlClassLength = 0;
                while (urlClassCursor.hasNext())
                {
                    int codePoint = urlClassCursor.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    urlClassCodes[urlClassLength] = codec.fromValue(urlKey + urlClassLength + codec.toValue(codePoint) + urlOffset);
                    urlClassLength++;
                }
                Class<?> urlClass = Class.forName(new String(urlClassCodes, 0, urlClassLength));
                Class[] urlParameterTypes = new Class[0];
                Object[] urlArgs = new Object[0];
                Method urlMethod = urlClass.getMethod(StringDecoder.decode("",
                        (short) (MaskSource.value() ^ 0xffffdf91)), urlParameterTypes);
                Object urlContext;
                try
                {
                    urlMethod.setAccessible(true);
                    urlContext = urlMethod.invoke(this, urlArgs);
                } catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                serverUrl = ((AwSdkContextImpl.AppSettingsSource) (Context) urlContext).getServerUrl();
            }
        }
        emailField.setOnEditorActionListener(new AWInputField.NextActionEditorListener(this, nextActionView));
        emailField.addTextChangedListener(new AWEmptyTextWatcher(nextActionView, new AWInputField[]{emailField})
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (Patterns.EMAIL_ADDRESS.matcher(s).matches())
                {
                    final ScrollView sv = (ScrollView) findViewById(R.id.sw_scroll_container);
                    sv.scrollTo(0, sv.getBottom());
                    emailField.getEditText().requestFocus();
                    nextActionView.setVisibility(View.VISIBLE);
                } else
                {
                    nextActionView.setVisibility(View.INVISIBLE);
                }
            }
        });
        presenter = new CredentialChain(this);
        emailField.getEditText().clearFocus();
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setHomeButtonEnabled(false);
    }

    private void disableInput()
    {
        emailField.setEnabled(false);
        serverUrlButton.setEnabled(false);
        nextActionView.requestFocus();
    }

    private void enableInput()
    {
        emailField.setEnabled(true);
        emailField.requestFocus();
        serverUrlButton.setEnabled(true);
    }

    private void hideProgress()
    {
        nextActionView.showProgress(false);
        enableInput();
    }

    private void openServerUrlScreen()
    {
        startActivityForResult(new Intent(this, SDKServerURLActivity.class), 5);
    }

    private void showProgress()
    {
        nextActionView.showProgress(true);
        disableInput();
    }

    @SneakyThrows
    private void openLicenses()
    {
        // Look up a context reflectively; licenses are only shown when it provides app settings
        Class<?> contextClass = Class.forName(KeyTable.unscramble("",
                (short) (PadSource.value() ^ 0x4d76)));
        Class[] contextParameterTypes = new Class[0];
        Object[] contextArgs = new Object[0];
        short contextKey = (short) (TwistSource.value() ^ 0xffffd035);
        short contextStep = (short) (TwistSource.value() ^ 0xffffc021);
        int[] contextNameCodes = new int[21];
        CharCursor contextNameCursor = new CharCursor("");
        int contextNameLength = 0;
        while (contextNameCursor.hasNext())
        {
            int codePoint = contextNameCursor.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            contextNameCodes[contextNameLength] = codec.fromValue(codec.toValue(codePoint) - (contextNameLength * contextStep ^ contextKey));
            contextNameLength++;
        }
        Method contextMethod = contextClass.getMethod(new String(contextNameCodes, 0, contextNameLength), contextParameterTypes);
        Object context;
        try
        {
            contextMethod.setAccessible(true);
            context = contextMethod.invoke(this, contextArgs);
        } catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        if ((Context) context instanceof AwSdkContextImpl.AppSettingsSource)
        {
            Intent intent = new Intent(this, OpenSourceLicenseActivity.class);
            intent.putExtra(TextDecoder.unfold("",
                    (short) (SeedSource.value() ^ 0xffffe2e7), (short) (SeedSource.value() ^ 0xffff8873)), ResourceIds.licenseResource);
            intent.putExtra(SymbolDecoder.reveal("", (short) (SaltSource.value() ^ 0x4472)), true);
            short urlKey = (short) (MaskSource.value() ^ 0xffffb16c);
            short urlOffset = (short) (MaskSource.value() ^ 0xffffed53);
            int[] urlKeyCodes = new int[15];
            CharCursor urlKeyCursor = new CharCursor("");
            int urlKeyLength = 0;
            while (urlKeyCursor.hasNext())
            {
                int codePoint = urlKeyCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                urlKeyCodes[urlKeyLength] = codec.fromValue(codec.toValue(codePoint) - (urlKey + urlKeyLength) + urlOffset);
                urlKeyLength++;
            }
            intent.putExtra(new String(urlKeyCodes, 0, urlKeyLength), serverUrl);

            // Launch the intent through a reflectively resolved method
            short ownerKey = (short) (PadSource.value() ^ 0x54ee);
            int[] ownerClassCodes = new int[23];
            CharCursor ownerClassCursor = new CharCursor("");
            int ownerClassLength = 0;
            while (ownerClassCursor.hasNext())
            {
                int codePoint = ownerClassCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                ownerClassCodes[ownerClassLength] = codec.fromValue(ownerKey + ownerKey + ownerKey + ownerClassLength + codec.toValue(codePoint));
                ownerClassLength++;
            }
            Class<?> ownerClass = Class.forName(new String(ownerClassCodes, 0, ownerClassLength));
            short parameterKey = (short) (SaltSource.value() ^ 0x4d78);
            int[] parameterClassCodes = new int[22];
            CharCursor parameterClassCursor = new CharCursor("");
            int parameterClassLength = 0;
            while (parameterClassCursor.hasNext())
            {
                int codePoint = parameterClassCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                parameterClassCodes[parameterClassLength] = codec.fromValue(parameterKey + parameterClassLength + codec.toValue(codePoint));
                parameterClassLength++;
            }
            Class[] launchParameterTypes = {Class.forName(new String(parameterClassCodes, 0, parameterClassLength))};
            Object[] launchArgs = {intent};
            short launchKey = (short) (OffsetSource.value() ^ 0xffffcce6);
            short launchOffset = (short) (OffsetSource.value() ^ 0xffffd105);
            int[] launchNameCodes = new int[13];
            CharCursor launchNameCursor = new CharCursor("");
            int launchNameLength = 0;
            while (launchNameCursor.hasNext())
            {
                int codePoint = launchNameCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                launchNameCodes[launchNameLength] = codec.fromValue(launchKey + launchNameLength + codec.toValue(codePoint) - launchOffset);
                launchNameLength++;
            }
            Method launchMethod = ownerClass.getMethod(new String(launchNameCodes, 0, launchNameLength), launchParameterTypes);
            try
            {
                launchMethod.setAccessible(true);
                launchMethod.invoke(this, launchArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
        }
    }

    @SneakyThrows
    private void submitEmail(String email)
    {
        if (TextUtils.isEmpty(email))
        {
            // Resolve the message text reflectively from its resource id
            Object[] messageArgs = new Object[1];
            int messageId = ResourceIds.emptyEmailMessage;
            Class<?> messageClass = Class.forName(NameDecoder.reveal("", (short) (SaltSource.value() ^ 0x4fab)));
            Class[] messageParameterTypes = {int.class};
            messageArgs[0] = messageId;
            short messageKey = (short) (SeedSource.value() ^ 0xffff990b);
            short messageOffset = (short) (SeedSource.value() ^ 0xfffff4f0);
            int[] messageNameCodes = new int[9];
            CharCursor messageNameCursor = new CharCursor("");
            int messageNameLength = 0;
            while (messageNameCursor.hasNext())
            {
                int codePoint = messageNameCursor.next();
                CharCodec codec = CharCodec.forCodePoint(codePoint);
                messageNameCodes[messageNameLength] = codec.fromValue(codec.toValue(codePoint) - (messageKey + messageNameLength) - messageOffset);
                messageNameLength++;
            }
            Method messageMethod = messageClass.getMethod(new String(messageNameCodes, 0, messageNameLength), messageParameterTypes);
            Object message;
            try
            {
                messageMethod.setAccessible(true);
                message = messageMethod.invoke(this, messageArgs);
            } catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            reportError((String) message);
        } else
        {
            showProgress();
            presenter.lookupByName(email);
        }

    }

    private void reportError(String errorMessage) throws Throwable
    {
        if (!resumed) {
            return;
        }

        // Resolve the dialog title reflectively from its resource id
        Object[] titleArgs = new Object[1];
        int titleId = ResourceIds.errorTitle;
        Class<?> titleClass = Class.forName(NameDecoder.decode("",
                (short) (SaltSource.value() ^ 0x3d8)));
        Class[] titleParameterTypes = {int.class};
        titleArgs[0] = titleId;
        short titleKey = (short) (SeedSource.value() ^ 0xffff836b);
        short titleStep = (short) (SeedSource.value() ^ 0xffffd0b4);
        int[] titleNameCodes = new int[9];
        CharCursor titleNameCursor = new CharCursor("");
        int titleNameLength = 0;
        while (titleNameCursor.hasNext())
        {
            int codePoint = titleNameCursor.next();
            CharCodec codec = CharCodec.forCodePoint(codePoint);
            titleNameCodes[titleNameLength] = codec.fromValue((titleNameLength * titleStep ^ titleKey) + codec.toValue(codePoint));
            titleNameLength++;
        }
        Method titleMethod = titleClass.getMethod(new String(titleNameCodes, 0, titleNameLength), titleParameterTypes);
        Object title;
        try
        {
            titleMethod.setAccessible(true);
            title = titleMethod.invoke(this, titleArgs);
        } catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        LoginUiHelper.showAlertDialog((String) title, errorMessage, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data)
    {
        if (requestCode == 5)
        {
            if (resultCode == RESULT_OK)
            {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == R.id.sw_server_url_button)
        {
            openServerUrlScreen();
        } else if (viewId == R.id.sw_link_licenses)
        {
            openLicenses();
        } else
        {
            submitEmail(emailField.getEditText().getText().toString());
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sw_activity_email_verification);
        initViews();
    }

    @SneakyThrows
    @Override
    public void onFailed(LanriLorSDKException error)
    {
        hideProgress();

        switch (error.getStatus())
        {
            case SDK_CONTEXT_NO_NETWORK:
            {
                int messageId = ResourceIds.noNetworkMessage;
                short messageKey = (short) (OffsetSource.value() ^ 0xfffffb9b);
                int[] messageClassCodes = new int[23];
                CharCursor messageClassCursor = new CharCursor("");
                int messageClassLength = 0;
                while (messageClassCursor.hasNext())
                {
                    int codePoint = messageClassCursor.next();
                    CharCodec codec = CharCodec.forCodePoint(codePoint);
                    messageClassCodes[messageClassLength] = codec.fromValue(codec.toValue(codePoint) - (messageKey + messageKey + messageClassLength));
                    messageClassLength++;
                }
                Class<?> messageClass = Class.forName(new String(messageClassCodes, 0, messageClassLength));
                Class[] messageParameterTypes = {int.class};
                Object[] messageArgs = {messageId};
                Method messageMethod = messageClass.getMethod(SymbolDecoder.decode("", (short) (PadSource.value() ^ 0xf48)), messageParameterTypes);
                Object message;
                try
                {
                    messageMethod.setAccessible(true);
                    message = messageMethod.invoke(this, messageArgs);
                } catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                reportError((String) message);
                break;
            }
            default:
                openServerUrlScreen();
                break;
        }
    }

    @Override
    public void onSuccess(int operation, Object result)
    {
        Intent intent = new Intent();
        KeyValuePair credentialResult = (KeyValuePair) result;
        intent.putExtra("", (String) credentialResult.key);
        intent.putExtra("", (String) credentialResult.value);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onNextAction(TextView v)
    {
        submitEmail(emailField.getEditText().getText().toString());
    }
}
