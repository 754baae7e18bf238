/*
 * Fills a grid of open tabs. Each cell shows the tab's title, or a fallback, and a screenshot
 * loaded by list position from ScreenshotStore. Tapping a cell's close button reports its position
 * to the TabSelectListener. Rows are recycled with a TabViewHolder stored as the view tag. A
 * screenshot taken in the current orientation is shown as is; otherwise it is scaled for portrait
 * or cropped for landscape. A cell with no screenshot gets a white background.
 */
package app.certinfo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.lanrilor.browser.R;

import app.browser.BrowserView;
import app.browser.util2.BitmapUtils;
import app.browser.util2.ScreenshotStore;
import app.state.AppState;
import app.util.UrlUtils;
import browser.webview.StableIdAdapter;
import tab.BrowserTab;

import java.util.List;

public class TabGridAdapter extends StableIdAdapter {
    private Activity activity;
    /**
     * Elements are cast to BrowserView in getView, and BrowserTab elements also supply their
     * screenshot orientation.
     */
    private List tabs;
    private LayoutInflater inflater;
    private TabSelectListener tabListener;

    public TabGridAdapter(Activity activity, List tabs) {
        super(activity, tabs);
        this.activity = activity;
        this.tabs = tabs;
        // The inflater is taken from the activity's system services and reused for every new row.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private void onCloseClicked(int position, View v) {
        // Forwards the cell's position to onTabSelected; with no listener set the tap does
        // nothing.
        if (tabListener != null)
            tabListener.onTabSelected(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        BrowserView decorView = (BrowserView) tabs.get(position);
        TabViewHolder holder = null;
        // A new row is inflated only when there is nothing to recycle. Its views are looked up
        // once and kept in the tag.
        if (row == null) {

            row = inflater.inflate(R.layout.awb_tab_grid_item, null);
            holder = new TabViewHolder();
            holder.titleView = row.findViewById(R.id.tab_title);
            holder.thumbnailView = row.findViewById(R.id.screenshot);
            holder.closeButton = row.findViewById(com.ws1.wha.R.id.close);
            row.setTag(holder);
        } else {
            holder = (TabViewHolder) row.getTag();
        }

        CardView cardView = row.findViewById(R.id.all_tabs_card_view);
        // Set on every bind, in pixels.
        cardView.setRadius(6);


        String title = decorView.getTitle();
        if (title != null && !title.isEmpty()) {
            holder.titleView.setText(decorView.getTitle());
        } else {
            if ("about:blank".equalsIgnoreCase(decorView.getUrl()))
                holder.titleView.setText(R.string.new_tab);
            else
                holder.titleView.setText(UrlUtils.getHost(decorView.getUrl()));
        }

        // The listener is replaced on each bind so a recycled row reports its current position,
        // not an old one.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                onCloseClicked(position, v);
            }

        });

        // Screenshots are looked up by position, so the store's indexes must follow the tabs list
        // order.
        Bitmap bitmap = ScreenshotStore.getInstance(AppState.getInstance().getContext()).
                load(position);

        Configuration configuration = activity.getResources().getConfiguration();
        int currentOrientation = configuration.orientation;

        if (bitmap != null) {
            // If orientation is same
            if (decorView instanceof BrowserTab
                    && currentOrientation == ((BrowserTab) decorView).getScreenshotOrientation()) {
                Drawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                holder.thumbnailView.setBackground(bitmapDrawable);
            } else {
                //If orientation is not same
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) { //Portrait
                    Bitmap scaledBitmap = BitmapUtils.scaleToFavWidth(bitmap);
                    Drawable bitmapDrawable = new BitmapDrawable(activity.getResources(), scaledBitmap);
                    holder.thumbnailView.setBackground(bitmapDrawable);
                } else {
                    Bitmap croppedBitmap = BitmapUtils.cropToTabHeight(bitmap);
                    Drawable bitmapDrawable = new BitmapDrawable(activity.getResources(), croppedBitmap);
                    holder.thumbnailView.setBackground(bitmapDrawable);
                }
            }
        } else {
            // Without a screenshot, a white background also covers any image left from a recycled
            // row.
            holder.thumbnailView.setBackgroundColor(ContextCompat.getColor(AppState.getInstance().getContext(), android.R.color.white));
        }
        return row;
    }

    public void setTabListener(final TabSelectListener tabListener) {
        // A null listener is accepted and makes close taps do nothing.
        this.tabListener = tabListener;
    }

    private class TabViewHolder {

        TextView titleView;
        ImageView thumbnailView;
        ImageView closeButton;
    }

}
