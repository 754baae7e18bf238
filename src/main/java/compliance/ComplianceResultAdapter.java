/*
 * Feeds a RecyclerView with every stored compliance result, one row per result. The list is never
 * cached: each item count and each bind rebuilds it from ComplianceResultStore and sorts it by
 * status string, so positions line up only while the store does not change between those calls.
 * Binding fills a DetailBinding on the row view, showing the task name and status, and reveals the
 * message, failure-action and payload rows only when their data is present.
 */
package compliance;

import kotlin.collections.CollectionsKt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import binding.DetailBinding;

import com.lanrilor.core.compliance.ComplianceAction;
import com.lanrilor.core.compliance.ComplianceStatus;
import com.lanrilor.core.compliance.ComplianceTaskResult;

import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ComplianceResultAdapter extends RecyclerView.Adapter {
    public ComplianceResultViewHolder viewHolder;

    /**
     * Orders results by the text their status returns, using a null-tolerant natural comparison,
     * so rows group alphabetically by status string.
     */
    public final class ComplianceResultComparator implements Comparator {
        @Override // java.util.Comparator
        public final int compare(Object first, Object second) {
            ComplianceTaskResult firstResult = (ComplianceTaskResult) first;
            ComplianceTaskResult secondResult = (ComplianceTaskResult) second;
            return kotlin.comparisons.ComparisonsKt.compareValues(firstResult.getStatus().getStatus(), secondResult.getStatus().getStatus());
        }
    }

    /**
     * Takes a fresh union snapshot from the store; because it comes from a hash set, results with
     * equal status keep no fixed order between calls.
     */
    private final List<ComplianceTaskResult> getSortedResults() {
        return kotlin.collections.CollectionsKt.toList(kotlin.collections.CollectionsKt.sortedWith(ComplianceResultStore.INSTANCE.getAllResults(), new ComplianceResultComparator()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindViewHolder((ComplianceResultViewHolder) holder, i);
    }

    @Override
    public ComplianceResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        // Each row inflates the same layout whatever the view type, and it is not attached to the
        // parent here because RecyclerView adds it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(ComplianceLayouts.footerLayout, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new ComplianceResultViewHolder(view);
    }

    public final void setViewHolder(ComplianceResultViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(viewHolder, "<set-?>");
        this.viewHolder = viewHolder;
    }

    public static final class ComplianceResultViewHolder extends RecyclerView.ViewHolder {
        public ComplianceResultViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }
    }

    @Override
    public int getItemCount() {
        return getSortedResults().size();
    }

    public void bindViewHolder(ComplianceResultViewHolder complianceResultViewHolder, int i) {
        Intrinsics.checkNotNullParameter(complianceResultViewHolder, "viewHolder");
        // Records the most recently bound holder in the public field; each later bind overwrites
        // it.
        setViewHolder(complianceResultViewHolder);
        ComplianceTaskResult complianceTaskResult = getSortedResults().get(i);
        if (complianceTaskResult != null) {
            DetailBinding bind = DetailBinding.bind(complianceResultViewHolder.itemView);
            Intrinsics.checkNotNullExpressionValue(bind, "bind(...)");
            bind.valueThree.setText(complianceTaskResult.getComplianceTaskName());
            bind.valueOne.setText(complianceTaskResult.getStatus().getStatus());
            String uiString = complianceTaskResult.getUiString();
            // The message row shows only when the UI string is present.
            if (uiString == null || kotlin.text.StringsKt.isBlank(uiString)) {
                bind.rowFour.setVisibility(View.GONE);
            } else {
                bind.rowFour.setVisibility(View.VISIBLE);
                bind.footer.setText(uiString);
            }
            ComplianceAction failureAction = complianceTaskResult.getFailureAction();
            String name = failureAction != null ? failureAction.name() : null;
            // The action row shows the enum name of the failure action and is hidden when the
            // result has none.
            if (name == null || kotlin.text.StringsKt.isBlank(name)) {
                bind.headerRow.setVisibility(View.GONE);
            } else {
                bind.headerRow.setVisibility(View.VISIBLE);
                ComplianceAction shownAction = complianceTaskResult.getFailureAction();
                bind.labelOne.setText(shownAction != null ? shownAction.name() : null);
            }
            // Only UNKNOWN results show the payload row, rendered through toString; every other
            // status hides it so a recycled row does not keep an old payload.
            if (complianceTaskResult.getStatus() == ComplianceStatus.UNKNOWN) {
                bind.rowThree.setVisibility(View.VISIBLE);
                Object payload = complianceTaskResult.getPayload();
                bind.valueTwo.setText(payload != null ? payload.toString() : null);
            } else {
                bind.rowThree.setVisibility(View.GONE);
            }
        }
    }
}
