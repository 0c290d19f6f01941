/*
 * Draws EntityState items as error-choice rows with an icon and a label. Inflated rows are kept in
 * viewMap keyed by the item's name. The label is set only when a row is first inflated. A cached
 * row is returned unchanged.
 */
package com.wellatro.mobilewc.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.entity.EntityState;

public class AdapterError extends AdapterBase<EntityState> {
    private class ViewHolder {
        public TextView textView;
        public ImageView imageView;
    }

    public AdapterError(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntityState entityState = getItem(position);
        // Items with the same name share one cached View.
        String key = entityState.name;
        View view = viewMap.get(key);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LinearLayout.inflate(activity, R.layout.view_item_error_choice, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.imageview_item_error);
            viewHolder.textView = (TextView) view.findViewById(R.id.textview_item_error);
            viewHolder.textView.setText(entityState.name);
            view.setTag(viewHolder);
            viewMap.put(key, view);
        } else {
            // Nothing is bound on this path, so a later change to the item does not show in its
            // cached row.
            viewHolder = (ViewHolder) view.getTag();
        }

        return view;
    }

}
