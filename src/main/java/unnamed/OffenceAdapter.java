/*
 * Shows offence rows in a list. Each row is inflated from row_offence, or reused when the list
 * offers an old one, and then gets the offence name and a currency sign before its amount.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvanix.maharashtra.mtpkotlinapp.R;
import com.galvanix.maharashtra.mtpkotlinapp.apputils.Utility;

import java.util.List;

/**
 * Offence rows of the offence dialog: the offence and its amount.
 */
public class OffenceAdapter extends ArrayAdapter<OffenceItem> {
    public OffenceAdapter(Activity activity, List<OffenceItem> items) {
        super(activity, R.layout.row_offence, items);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast to Activity holds because the constructor passes an Activity as the context.
        View view = convertView != null ? convertView
                : ((Activity) getContext()).getLayoutInflater().inflate(R.layout.row_offence, parent, false);
        // No holder caches the text views, so they are looked up again on every call.
        OffenceItem item = getItem(position);
        ((TextView) view.findViewById(R.id.tvOffenceName)).setText(item.getOffenceName());
        ((TextView) view.findViewById(R.id.tvOffenceAmount)).setText("\u20B9 " + Utility.formatAmount(String.valueOf(item.getOffenceAmount())));
        return view;
    }
}
