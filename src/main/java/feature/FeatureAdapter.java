/*
 * Lists features from a FeatureRegistry in a RecyclerView, one checkbox row each. The constructor
 * keeps only features that allow local enablement change and whose registry state is not
 * UNAVAILABLE, and that list is fixed afterwards. Binding sets the checkbox from the registry.
 * When the user flips it away from the registry value, applyToggle hands the new state to the
 * feature's local enablement listener or asks the callbacks whether to toggle, and a refusal
 * unchecks the box again through the revert callback.
 */
package feature;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import databinding.FragmentFeatureitemBinding;

import com.lanrilor.feature.FeatureChannel;
import com.lanrilor.feature.StateValue;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class FeatureAdapter extends RecyclerView.Adapter {

    /**
     * Features that passed the constructor filter, in registry order; it is never rebuilt, so
     * getItemCount stays the same even if registry states change later.
     */
    final private List items;

    final private FeatureRegistry registry;

    final private FeatureToggleCallbacks callbacks;

    public FeatureAdapter(FeatureRegistry registry, FeatureToggleCallbacks callbacks) {
        super();
        this.registry = registry;
        this.callbacks = callbacks;

        // Example: a feature allowing local change but UNAVAILABLE is left out, and so is an
        // ENABLED one whose getAllowLocalEnablementChange is false.
        Iterable features = registry.getFeatures();
        ArrayList filtered = new ArrayList();

        for (Object element : features) {
            Feature feature = (Feature) element;
            if (feature.getAllowLocalEnablementChange() && registry.getState(feature.getId()).getValue() != StateValue.UNAVAILABLE) {
                filtered.add(element);
            }
        }

        this.items = filtered;
    }

    private void applyToggle(Feature feature, final CompoundButton toggle, final boolean enabled) {
        // run asks the callbacks' shouldToggle and, on refusal, cancel puts the checkbox back to
        // the opposite of enabled.
        RevertCallback revert = new RevertCallback() {
            @Override
            public void run() {
                if (!callbacks.shouldToggle(enabled, feature)) {
                    this.cancel();
                }

            }

            @Override
            public void cancel() {
                // Setting the box back fires onCheckedChanged again, but now with the registry's
                // value, so the guard in bindHolder skips a second applyToggle and no loop starts.
                toggle.setChecked(!enabled);
            }
        };
        // The listener gets the id, ENABLED or DISABLED, and the revert callback. A non-null
        // return ends here and leaves reverting to the listener, while a null listener or null
        // return falls through to revert.run so the callbacks decide.
        Function3 stateChangeListener = feature.getLocalEnablementListener();
        Unit result;
        if (stateChangeListener != null) {
            String featureId = feature.getId();
            StateValue featureState = enabled ? StateValue.ENABLED : StateValue.DISABLED;
            if ((result = (Unit)stateChangeListener.invoke(featureId, featureState, revert)) != null) {
                return;
            }
        }
        revert.run();
        result = Unit.INSTANCE;
    }

    public void bindHolder(final FeatureViewHolder holder, int position) {
        final Feature feature = (Feature)items.get(position);
        // The new listener is set before setChecked, so a recycled holder's old listener for a
        // different feature cannot fire on this feature's value.
        holder.getEnabledCheck().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Only a real difference from the registry triggers applyToggle, so the setChecked
                // during binding below never does.
                if (isChecked != registry.isFeatureEnabled(feature.getId())) {
                    applyToggle(feature, view, isChecked);
                }

            }
        });

        holder.getEnabledCheck().setChecked(registry.isFeatureEnabled(feature.getId()));
        holder.getEnabledCheck().setContentDescription((CharSequence)feature.getSummary());
        holder.getSummaryView().setText((CharSequence)feature.getSummary());
        TextView channelView = holder.getChannelView();
        FeatureChannel channel = feature.getChannel();
        callbacks.getChannelInfo();
        channelView.setText(channel.getLabel());
        // The tag lets code holding a row view get back its Feature.
        holder.getRootView().setTag(feature);
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(FeatureLayouts.featureDetailLayout, parent, false);

        return new FeatureViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((FeatureViewHolder)holder, position);
    }

    public interface FeatureToggleCallbacks {

        /**
         * Callback method to enable/disable a feature on button tap.
         */
        boolean shouldToggle(boolean isChecked, Feature feature);

        /**
         * Callback to get information about a feature channel.
         */
        FeatureChannel.ChannelInfo getChannelInfo();
    }

    public final class FeatureViewHolder extends RecyclerView.ViewHolder {

        private final View itemView;
        private final FragmentFeatureitemBinding binding;

        public FeatureViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.binding = FragmentFeatureitemBinding.bind(view);
        }

        public final TextView getChannelView() {
            return this.binding.channel;
        }

        public final CheckBox getEnabledCheck() {
            return this.binding.enabledCheck;
        }

        public final TextView getSummaryView() {
            return this.binding.summary;
        }

        public final View getRootView() {
            return this.itemView;
        }

        @Override
        public String toString() {

            // Appends the checkbox text in single quotes after the base holder description.
            return super.toString() + " '" + this.getEnabledCheck().getText() + "'";
        }
    }
}
