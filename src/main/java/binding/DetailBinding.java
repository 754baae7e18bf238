/*
 * Holds typed references to thirteen child views of a ScrollView-rooted layout, each found by an
 * id read from AppSettings. bind is the only way to build an instance. It looks up each id under
 * the given root in a fixed order and casts each match to its expected widget type. It then passes
 * all of them, with the root, to the private constructor. A missing view stops the lookup and
 * raises an exception naming that view's resource, so a caller gets either every reference filled
 * or no binding at all.
 */
package binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import compliance.AppSettings;
import androidx.viewbinding.ViewBindings;

public final class DetailBinding {

    /**
     * The view bind received, stored as a ScrollView; bind casts it before construction, so a root
     * of another type fails there.
     */
    @NonNull private final ScrollView root;

    @NonNull public final TextView footer;

    @NonNull public final RelativeLayout header;

    @NonNull public final TextView headerRow;

    @NonNull public final TextView labelFour;

    @NonNull public final TextView labelOne;

    @NonNull public final TextView labelThree;

    /**
     * labelTwo and valueFour are RelativeLayout containers rather than TextViews, unlike their
     * sibling label and value fields, so the layout's views for those ids must be RelativeLayouts
     * or the casts in bind fail.
     */
    @NonNull public final RelativeLayout labelTwo;

    @NonNull public final TextView rowFour;

    @NonNull public final TextView rowThree;

    @NonNull public final RelativeLayout valueFour;

    @NonNull public final TextView valueOne;

    @NonNull public final TextView valueThree;

    @NonNull public final TextView valueTwo;

    /**
     * Only bind calls this constructor, after every lookup has succeeded, so each field is
     * non-null; the arguments go in the same order as the fields are declared.
     */
    private DetailBinding(@NonNull ScrollView root, @NonNull TextView footer, @NonNull RelativeLayout header, @NonNull TextView headerRow, @NonNull TextView labelFour, @NonNull TextView labelOne, @NonNull TextView labelThree, @NonNull RelativeLayout labelTwo, @NonNull TextView rowFour, @NonNull TextView rowThree, @NonNull RelativeLayout valueFour, @NonNull TextView valueOne, @NonNull TextView valueThree, @NonNull TextView valueTwo) {
        this.root = root;
        this.footer = footer;
        this.header = header;
        this.headerRow = headerRow;
        this.labelFour = labelFour;
        this.labelOne = labelOne;
        this.labelThree = labelThree;
        this.labelTwo = labelTwo;
        this.rowFour = rowFour;
        this.rowThree = rowThree;
        this.valueFour = valueFour;
        this.valueOne = valueOne;
        this.valueThree = valueThree;
        this.valueTwo = valueTwo;
    }

    @NonNull
    public static DetailBinding bind(@NonNull View rootView) {
        // id always holds the id of the view currently being looked up, so when a lookup returns
        // null it still names that view after the break.
        int id;
        // Every failed null check leaves this labelled block with break missingId, and only the
        // innermost success returns, so reaching the code after the block means some view was
        // absent. For example, with footer and header found but headerRow not, id equals
        // AppSettings.headerRowId and the exception names that resource.
        missingId: {
            id = AppSettings.footerId;
            // findChildViewById searches below rootView, not rootView itself, and returns null
            // rather than throwing when no view has the id; the cast throws ClassCastException if
            // the view found has another type.
            TextView footer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (footer != null) {
                id = AppSettings.headerId;
                RelativeLayout header = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                if (header != null) {
                    id = AppSettings.headerRowId;
                    TextView headerRow = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (headerRow != null) {
                        id = AppSettings.labelFourId;
                        TextView labelFour = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (labelFour != null) {
                            id = AppSettings.labelOneId;
                            TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (labelOne != null) {
                                id = AppSettings.labelThreeId;
                                TextView labelThree = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (labelThree != null) {
                                    id = AppSettings.labelTwoId;
                                    RelativeLayout labelTwo = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (labelTwo != null) {
                                        id = AppSettings.rowFourId;
                                        TextView rowFour = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (rowFour != null) {
                                            id = AppSettings.rowThreeId;
                                            TextView rowThree = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (rowThree != null) {
                                                id = AppSettings.valueFourId;
                                                RelativeLayout valueFour = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (valueFour != null) {
                                                    id = AppSettings.valueOneId;
                                                    TextView valueOne = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (valueOne != null) {
                                                        id = AppSettings.valueThreeId;
                                                        TextView valueThree = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (valueThree != null) {
                                                            id = AppSettings.valueTwoId;
                                                            TextView valueTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (valueTwo != null) {
                                                                // This is the only path that returns, reached once
                                                                // all thirteen lookups succeed; casting rootView
                                                                // requires the root to be a ScrollView.
                                                                return new DetailBinding((ScrollView) rootView, footer, header, headerRow, labelFour, labelOne, labelThree, labelTwo, rowFour, rowThree, valueFour, valueOne, valueThree, valueTwo);
                                                            }
                                                            break missingId;
                                                        }
                                                        break missingId;
                                                    }
                                                    break missingId;
                                                }
                                                break missingId;
                                            }
                                            break missingId;
                                        }
                                        break missingId;
                                    }
                                    break missingId;
                                }
                                break missingId;
                            }
                            break missingId;
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
            break missingId;
        }
        // getResourceName turns the numeric id into its full resource name for the message, and
        // throws Resources.NotFoundException if the id is not a resource.
        String nameMissingId = rootView.getResources().getResourceName(id);
        // A missing view is reported by throwing rather than by returning null, which keeps the
        // @NonNull promise on bind.
        throw new NullPointerException("Missing required view with ID: ".concat(nameMissingId));

    }

}
