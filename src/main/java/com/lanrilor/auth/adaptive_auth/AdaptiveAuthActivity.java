/*
 * Screen that collects a passcode and hands it to AdaptiveAuthPresenter, which reports back
 * through a callback bound to this activity. onCreate marks the flow as running in
 * AdaptiveAuthManager, wires the views and starts an authentication with an empty passcode, and
 * onDestroy clears the running flag. Up navigation and back both cancel the presenter. The submit
 * button sends non-empty input or shows an empty-input error.
 */
package com.lanrilor.auth.adaptive_auth;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrilor.auth.adaptive_auth.callback.AuthCallback;
import com.lanrilor.res.R;
import app.util.Logger2;

public class AdaptiveAuthActivity extends AppCompatActivity implements View.OnClickListener
{
    ProgressBar progressBar;
    TextView titleView;
    TextView subtitleView;
    TextView submitButton;
    EditText inputField;
    AdaptiveAuthPresenter presenter;

    /**
     * Created at field initialisation, so the presenter and onClick's empty-input error share this
     * one callback instance.
     */
    private AuthCallback callback = new ActivityCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adaptive_auth);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set before the presenter exists and cleared only in onDestroy, so the manager sees the
        // flag for as long as the activity lives.
        AdaptiveAuthManager.getInstance().setActivityRunning(true);

        presenter = new AdaptiveAuthPresenter(callback);

        bindViews();
        // Runs after bindViews, and the first attempt carries an empty passcode, which onClick
        // itself never sends.
        presenter.authenticate("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Cancelling before finish stops the pending authentication; the event is still passed
            // to super afterwards.
            presenter.cancel();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        AdaptiveAuthManager.getInstance().setActivityRunning(false);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // super runs first and finishes the activity, and the presenter is cancelled after that.
        presenter.cancel();
    }

    @Override
    public void onClick(View view)
    {
        String passcode = "";
        try
        {
            // Any failure reading the field leaves passcode empty, so the user gets the
            // empty-input error rather than a crash.
            passcode = inputField.getText().toString();
        }
        catch (Exception e)
        {
            Logger2.error("AAAuth:", e);
        }

        if (!TextUtils.isEmpty(passcode))
        {
            presenter.authenticate(passcode);
            hideKeyboard();
        }
        else
        {
            callback.showError(getString(R.string.empty_input_message));
        }

    }

    private void bindViews()
    {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        inputField = (EditText) findViewById(R.id.input_field);
        inputField.setOnEditorActionListener(new EditorActionHandler(this));
        inputField.addTextChangedListener(new TextWatcherAdapter(this));
    }

    private void hideKeyboard()
    {
        try
        {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when nothing has focus; the resulting exception is
            // caught and only logged.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
        }
        catch (Exception e)
        {
            Logger2.error("AAAuth: error ", e);
        }
    }

}
