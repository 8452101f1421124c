/*
 * Holds the search box's suggestion rows, which setResults swaps in whole. performFiltering
 * returns empty results and publishResults only notifies, so typing never shrinks or reorders what
 * setResults last put in.
 */
package co.elvera.plotline;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import co.elvera.plotline.model.Series;

import java.util.List;

/**
 * The search box's suggestions. The server has already matched them, so its filter keeps them as
 * they came.
 */
public class SeriesAdapter extends ArrayAdapter<Series> {

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };

    public SeriesAdapter(Context context, int resource, int textViewResourceId, List<Series> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public void setResults(List<Series> results, String query) {
        // ArrayAdapter notifies on change by default, so clear and addAll each refresh the list,
        // and the old rows are gone before the new ones show.
        clear();
        addAll(results);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
