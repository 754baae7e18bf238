/*
 * Shows enrollment details as a list of labelled rows plus sync and logout buttons, acting as the
 * view for a SessionController. Sync marks its button as progressing and starts a session. Logout
 * asks for confirmation and then clears the account. reportStatus ends both progress states and
 * shows a snackbar. The isResumed flag, set in onResume and cleared in onPause, gates the logout
 * dialog, the snackbar and the progress dialog. Row taps reach onClick, which looks up the tapped
 * row's label to open support or log out of the SDK session.
 */
package app.enrollment2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import support.SupportDialog;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.CoreConstants;
import com.lanrilor.core.DrawableIds;
import com.lanrilor.core.LayoutResourceIdsAlt;
import com.lanrilor.core.ResourceIds;
import com.lanrilor.core.StyleIds;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.login.SdkSessionHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.simplifiedenrollment.views.AWPreferenceProgressButton;
import com.lanrilor.util.DeviceUtil;
import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.loader.CharCursor;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.StringTables;
import app.loader.Transform;

import org.koin.java.KoinJavaComponent;

import pages.TitledStatusView;

public class DeviceInfoFragment extends Fragment implements TitledStatusView, View.OnClickListener, SessionHost {
    private AWPreferenceProgressButton progressButton;
    private TextView titleView;
    /**
     * Built in setupViews; the same list backs the adapter and the position lookup in onClick.
     */
    private List items = null;
    private RecyclerView recyclerView = null;
    private final SessionController presenter = new SessionController(this);
    private boolean isResumed = false;
    private AWPreferenceProgressButton logoutButton = null;

    /**
     * Builds six rows; the constructor argument is only an initial capacity. The last two rows
     * have empty values, so the adapter shows only their titles, and onClick recognises them by
     * that label text.
     */
    private List buildDeviceInfo() {
        ArrayList deviceInfo = new ArrayList(4);
        SDKDataModel dataModel = new SDKDataModelImpl();
        deviceInfo.add(new Pair(getString(ResourceIds.serverLabel), dataModel.getServerUrl()));
        deviceInfo.add(new Pair(getString(ResourceIds.groupIdLabel), dataModel.getGroupId()));
        deviceInfo.add(new Pair(getString(ResourceIds.authenticationTypeLabel), getString(dataModel.getAuthenticationType().getLabelRes())));
        deviceInfo.add(new Pair(getString(ResourceIds.userNameLabel), dataModel.getUsername()));
        deviceInfo.add(new Pair(getString(ResourceIds.supportLabel), ""));
        deviceInfo.add(new Pair(getString(ResourceIds.sessionLabel), ""));
        return deviceInfo;
    }

    private void showLogoutDialog() {
        if (this.isResumed) {
            // Confirming dismisses the dialog and clears the account; cancelling only dismisses
            // it.
            LoginUiHelper.showTwoButtonDialog(getString(ResourceIds.logoutTitle), getString(ResourceIds.logoutMessage), getActivity(), (dialogInterface, i) -> onConfirmLogout(dialogInterface, i), getString(ResourceIds.logoutConfirm), (dialogInterface, i) -> onCancelDialog(dialogInterface, i), getString(ResourceIds.cancel), false);
        }
    }

    private void setupViews(View view) {
        this.progressButton = view.findViewById(CaptureConstants.syncButton);
        this.logoutButton = view.findViewById(CaptureConstants.logoutButton);
        this.recyclerView = view.findViewById(CaptureConstants.deviceInfoList);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.items = buildDeviceInfo();
        // Passing this as the listener routes every row tap to onClick.
        this.recyclerView.setAdapter(new DeviceInfoAdapter(this.items, this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), DrawableIds.listDivider));
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        this.progressButton.setOnClickListener(view2 -> onSyncClicked(view2));
        this.logoutButton.setOnClickListener(view2 -> onLogoutClicked(view2));
        // The header and its title appear only on the TABLET9 device type; on other types
        // titleView is not assigned here.
        if (DeviceUtil.getDeviceType(KoinJavaComponent.get(Context.class)).equals(DeviceUtil.DeviceType.TABLET9)) {
            view.findViewById(CaptureConstants.tabletHeader).setVisibility(View.VISIBLE);
            this.titleView = view.findViewById(android.R.id.title);
            this.titleView.setText(getTitleRes());
        }
    }

    private void onConfirmLogout(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.presenter.clearAccount();
    }

    private static void onCancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void onSyncClicked(View view) {
        // Progress stays on until reportStatus turns it off.
        this.progressButton.setProgressing(true);
        this.presenter.startSession();
    }

    private void onLogoutClicked(View view) {
        showLogoutDialog();
    }

    @Override
    public int getTitleRes() {
        return ResourceIds.deviceInfoTitle;
    }

    @Override
    public void reportStatus(int resId) {
        if (this.isResumed && getView() != null) {
            Snackbar.make(getView(), resId, Snackbar.LENGTH_LONG).show();
        }
        // Both buttons leave the progress state even while paused or without a view, so they do
        // not stay busy after a status arrives in the background.
        this.progressButton.setProgressing(false);
        this.logoutButton.setProgressing(false);
    }

    @Override
    public void prepareReflection() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            if (this.isResumed) {
                ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(ResourceIds.progressMessage));
                FragmentActivity activity = getActivity();
                // The class and method names are decoded at runtime and the method is called on the activity.
                short classKey = (short) (LazySequence.nextInt() ^ 0xffff972c);
                // Each character is read from the cursor and its key is adjusted by a table entry
                // XORed with the key plus the index. The result is then decoded into an array that
                // holds at most 23 characters.
                int[] classChars = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int code = classCursor.nextChar();
                    Transform transform = Transform.forCode(code);
                    int key = transform.keyOf(code);
                    short[] table = StringTables.table;
                    classChars[classLength] = transform.decode(key - (table[classLength % table.length] ^ classKey + classLength));
                    classLength++;
                }
                Class<?> cls = Class.forName(new String(classChars, 0, classLength));
                Class[] parameterTypes = new Class[0];
                Object[] arguments = new Object[0];
                short methodKey = (short) (LazyRandom.nextInt() ^ 0xffff8a6a);
                short methodOffset = (short) (LazyRandom.nextInt() ^ 0xffffaafc);
                int[] methodChars = new int[8];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int code = methodCursor.nextChar();
                    Transform transform = Transform.forCode(code);
                    // Each method-name character is reduced by the key plus the index and by the
                    // offset before it is decoded; the array holds at most 8 characters.
                    methodChars[methodLength] = transform.decode(transform.keyOf(code) - (methodKey + methodLength) - methodOffset);
                    methodLength++;
                }
                // getMethod finds only public methods, declared or inherited; the empty type array
                // selects the overload that takes no parameters.
                Method method = cls.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
                Object theme;
                try {
                    method.setAccessible(true);
                    theme = method.invoke(activity, arguments);
                } catch (InvocationTargetException e) {
                    // Unwrapping rethrows the invoked method's own exception instead of the
                    // reflective wrapper.
                    throw e.getCause();
                }
                // The invocation result is used as a Resources.Theme; when the attribute resolves,
                // the dialog gets the alternate progress style.
                if (((Resources.Theme) theme).resolveAttribute(LayoutResourceIdsAlt.layoutAlt, new TypedValue(), true)) {
                    progressDialog.setProgressStyle(StyleIds.progressDialogStyle);
                }
                // Back presses and outside touches cannot dismiss the dialog.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                return;
            }
        } catch (Throwable throwable) {
            // Lets checked and unchecked failures alike leave the method without wrapping.
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by their label text, not by fixed positions, so reordering
        // buildDeviceInfo does not change which action runs.
        if (getString(ResourceIds.supportLabel).equals(((Pair) this.items.get(this.recyclerView.getChildAdapterPosition(view))).first)) {
            new SupportDialog().show(getChildFragmentManager(), SupportDialog.class.getName());
        }
        if (getString(ResourceIds.sessionLabel).equals(((Pair) this.items.get(this.recyclerView.getChildAdapterPosition(view))).first)) {
            new SdkSessionHolder(getContext()).logout(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps the presenter and fields when the activity is recreated.
        setRetainInstance(true);
        return inflater.inflate(CoreConstants.deviceInfoLayout, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isResumed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired here, after inflation, because setupViews needs the inflated hierarchy.
        setupViews(view);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
