/*
 * Shows a row of navigation buttons as a toolbar that holds a single grid, with one column per
 * button. Callers pass titles, icons and optional enabled flags through setItems or
 * setItemsWithStates, and each call builds a new adapter. The adapter sets each cell's text, icon,
 * padding, enabled state and accessibility label. A tap on a cell goes to the registered listener
 * as the cell's position, so the position doubles as the button id.
 */
package com.lanrilor.browser.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrilor.browser.R;
import com.lanrilor.browser.config.BrowserConfig;
import com.lanrilor.browser.config.SecurityMode;

import java.util.ArrayList;
import java.util.Arrays;

public class BottomNav extends Toolbar{

    private GridView gridView;

    /**
     * Receives grid taps; it may stay null, and then taps are ignored.
     */
    OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        /**
         * buttonId is the zero-based position of the tapped cell, in the order the items were
         * given.
         */
        void onItemClick(int buttonId);
    }

    public BottomNav(Context context) {
        super(context);
        initView();
    }

    public BottomNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomNav(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every constructor ends here, so the grid exists before any setItems call uses it.
     */
    private void initView() {
        // Inflated without a parent; the next line attaches it as the toolbar's child.
        gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.bottom_nav_layout, null);
        addView(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(i);
                    }
            }
        });
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.awb_toolbar_color));
        // Zero content insets let the grid span the whole toolbar width instead of leaving the
        // toolbar's default start gap.
        setContentInsetsAbsolute(0, 0);
        // Elevation is only set from Lollipop on, so older devices get no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setElevation(4f);
        }
    }

    public void setItems(ArrayList<String> titles, ArrayList<Drawable> icons) {
        // Null states mean every button is enabled.
        setItemsWithStates(titles, icons, null);
    }

    public void setItemsWithStates(ArrayList<String> titles, ArrayList<Drawable> icons, ArrayList<Boolean> enabledStates) {
        // The column count follows titles when present, otherwise icons, otherwise zero, which is
        // the rule getCount also uses. For example, three titles and five icons give three
        // columns.
        int columns = 0;
        if(titles != null){
            columns = titles.size();
        }else if(icons != null){
            columns = icons.size();
        }
        gridView.setNumColumns(columns);
        // Each new adapter rereads the security mode, so a kiosk change shows up on the next call.
        gridView.setAdapter(new NavAdapter(getContext(), titles, icons, enabledStates));
    }

    private class NavAdapter extends BaseAdapter{

        private Context context;
        /**
         * Accessibility labels, matched to cells by position and not by title.
         */
        private String[] defaultLabels = { "Go Back", "Go Forward", "More Menu", "Home", "All Tabs"};
        private ArrayList<String> labels = new ArrayList<>();
        private ArrayList<String> titles;
        private ArrayList<Drawable> icons;
        private ArrayList<Boolean> enabledStates;

        public NavAdapter(Context context, ArrayList<String> titles, ArrayList<Drawable> icons, ArrayList<Boolean> enabledStates){
            super();
            this.titles = titles;
            this.icons = icons;
            this.enabledStates = enabledStates;
            this.context = context;

            // Copied into a mutable list because the kiosk step below removes entries.
            labels.addAll(Arrays.asList(defaultLabels));

            // Kiosk mode hides the "More Menu" button and, unless tabs are allowed, the "All Tabs" button
            if(BrowserConfig.getInstance().getSecurityMode() == SecurityMode.KIOSK) {
                // Removing index 2 shifts later labels down, giving Go Back, Go Forward, Home, All
                // Tabs, so index 3 below is All Tabs. If tabs are also disallowed, the list is Go
                // Back, Go Forward, Home, and cell 2 is described as Home.
                labels.remove(2);
                if(!BrowserConfig.getInstance().isTabsAllowed()){
                    labels.remove(3);
                }
            }
        }

        @Override
        public int getCount() {
            // Checks titles and icons in the same null order as the column count in
            // setItemsWithStates.
            if(titles != null){
                return titles.size();
            }else if(icons != null){
                return icons.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;
            View navButtonView = convertView;
            // Only a new cell builds a holder. A recycled cell already carries one in its tag, so
            // the getTag lookup that follows covers both paths.
            if(convertView == null){
                navButtonView = inflater.inflate(R.layout.bottom_nav_item_layout, null);
                holder = new ViewHolder();
                holder.title = (TextView) navButtonView.findViewById(R.id.bottom_nav_title);
                holder.icon = (ImageView) navButtonView.findViewById(R.id.bottom_nav_icon);

                navButtonView.setTag(holder);
            }

            holder = (ViewHolder) navButtonView.getTag();
            // A null list or an empty title hides the text view with GONE, so it takes no space;
            // the else branch must set it VISIBLE again for recycled cells.
            if(titles == null || TextUtils.isEmpty(titles.get(i))){
                holder.title.setVisibility(View.GONE);
            }else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(titles.get(i));
            }

            // Without icons, every cell shows the same default icon.
            if(icons == null){
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.awbrowser_fav_icon, null));
            }else {
                holder.icon.setImageDrawable(icons.get(i));
            }

            // Vertical text padding comes from a dimension resource. When titles is null, the cell
            // keeps the padding from its layout.
            if(titles != null) {
                navButtonView.setPadding(
                        0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.bottom_nav_padding_top_bottom_text),
                        0,
                        getContext().getResources()
                                .getDimensionPixelSize(R.dimen.bottom_nav_padding_top_bottom_text)
                );
            }

            // A null list enables every cell; otherwise the flag at the same position decides, so
            // the list must be at least as long as the item count.
            if(enabledStates == null || enabledStates.get(i)){
                navButtonView.setEnabled(true);
            }else {
                navButtonView.setEnabled(false);
            }

            // Cell i is described by entry i of the kiosk-adjusted label list, whatever its title
            // says.
            holder.icon.setContentDescription(labels.get(i));
            return navButtonView;
        }

        private class ViewHolder{
            TextView title;
            ImageView icon;
        }
    }
}
