/*
 * Supplies URL suggestions from browsing history. At construction it copies history entries into
 * items, keeping one per distinct URL, and getView binds each entry's URL and title into a
 * recycled row. The filter snapshots items into originalItems on its first run. After that, every
 * query is matched against that snapshot and replaces items with the result, so a later query
 * never narrows an already narrowed list.
 */
package app.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.features.HistoryItem;

import app.history2.BrowsingHistoryStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UrlPredictionAdapter extends BaseAdapter implements Filterable{

    private final Context context;
    /**
     * Unfiltered entries, captured lazily on the first filter pass; null until then.
     */
    private ArrayList originalItems;
    private UrlPredictionAdapter.UrlPredictionFilter filter;

    public UrlPredictionAdapter(Context context) {
       // loadHistory runs before context is assigned, but it only touches items, which the field
       // initializer has already created.
       loadHistory();
       this.context= context;
    }

    public List items = new ArrayList();

    private void loadHistory(){
        // With empty history, items stays empty and getCount returns 0.
        if(BrowsingHistoryStore.obtain().size() > 0){
            List<HistoryItem> sortedHistoryList = new ArrayList<>();
            // Entries are kept in the order getDates yields them; a date whose item is null is
            // skipped.
            for (Date date: BrowsingHistoryStore.obtain().getDates()) {
                HistoryItem historyItem = BrowsingHistoryStore.obtain().getItem(date);
                if(historyItem != null ) {
                    sortedHistoryList.add(historyItem);
                }
            }


            Set<String> set = new HashSet<>();
            for (HistoryItem his: sortedHistoryList) {
                String current = his.getUrl();

                // Set.add returns false for a URL already seen, so only the first entry per URL is
                // kept: URLs a, b, a give two rows, a and b.
                if (set.add(current)) {
                    items.add(his);
                }
            }

        }

    }


    @Override
    public int getCount() {
        return (items==null) ? 0 : items.size();
    }

    @Override
    public Filter getFilter(){
        // Created lazily and reused for every query.
        if (filter == null) {
            filter = new UrlPredictionFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id, so ids shift whenever filtering changes items.
        return i;
    }

    @Override
    public View getView(int i, View pageBuffer, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null pageBuffer means there is no recycled row, so one is inflated and its three child
        // views are cached in a ViewHolder tag. Otherwise the tag is reused and findViewById is
        // skipped.
        if(pageBuffer == null) {
            pageBuffer = View.inflate(context, R.layout.url_prediction_items,null);
            pageBuffer.setBackgroundColor(ContextCompat.getColor(context,R.color.search_prediction));
            viewHolder = new ViewHolder();
            viewHolder.setTitleView((TextView) pageBuffer.findViewById(R.id.text_title));
            viewHolder.setUrlView((TextView) pageBuffer.findViewById(R.id.text_url));
            viewHolder.setLogoView((ImageView) pageBuffer.findViewById(R.id.world_logo));
            pageBuffer.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) pageBuffer.getTag();
        }
        HistoryItem historyItem = (HistoryItem) items.get(i);
        viewHolder.getUrlView().setText(historyItem.getUrl());
        viewHolder.getTitleView().setText(historyItem.getTitle());
        // The title doubles as the logo's content description, which accessibility services read
        // out.
        viewHolder.getLogoView().setContentDescription(historyItem.getTitle());
        return pageBuffer;
    }

    static class ViewHolder {
        private TextView urlView,titleView;
        private ImageView logoView;

        private TextView getUrlView() {
            return urlView;
        }

        private void setUrlView(TextView urlView) {
            this.urlView = urlView;
        }

        private TextView getTitleView() {
            return titleView;
        }

        private void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        private ImageView getLogoView() {
            return logoView;
        }

        private void setLogoView(ImageView logoView) {
            this.logoView = logoView;
        }
    }



    private class UrlPredictionFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Saves the original data in originalItems
            if (originalItems== null) {
                originalItems= new ArrayList<HistoryItem>(items);
            }
            // If the constraint is null or empty, returns the original items;
            // otherwise filters them by URL and title.
            if (constraint == null || constraint.length() == 0) {
                // set the Original result to return
                filterResults.count = originalItems.size();
                filterResults.values = originalItems;
            } else {
                // Lowercased once so the matching below ignores case; it also turns the
                // CharSequence into a String, which the casts rely on.
                constraint = constraint.toString().toLowerCase();
                ArrayList<HistoryItem> filteredArrList = new ArrayList<HistoryItem>();
                ArrayList<HistoryItem> o= (ArrayList<HistoryItem>)originalItems;
                int count = o.size();
                for (int i = 0; i < count; i++) {
                    HistoryItem historyItem=o.get(i);
                    if(historyItem!=null){
                        String storedUrl = historyItem.getUrl() == null ? null : historyItem.getUrl().toLowerCase();
                        String storedTitle = historyItem.getTitle() == null ? null : historyItem.getTitle().toLowerCase();
                        // A URL matches anywhere, since contains already covers startsWith, while
                        // a title matches only as a prefix. The query news keeps a URL ending in
                        // /news and the title News Today, but not the title Top news.
                        if((storedUrl!=null && (storedUrl.startsWith((String)constraint) || storedUrl.contains((String)constraint)))
                                || (storedTitle!=null && storedTitle.startsWith((String)constraint))) {
                            filteredArrList.add(historyItem);
                        }
                    }
                }
                // set the Filtered result to return
                filterResults.count = filteredArrList.size();
                filterResults.values = filteredArrList;
            }
            return filterResults;
        }
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread after performFiltering. items is replaced rather than edited,
            // so originalItems keeps the full list.
            items=(List<HistoryItem>) results.values;
            // An empty result invalidates the data set instead of just signalling a change.
            if (results.count>0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };

}
