/*
 * Lists a playlist's songs as numbered rows with a delete button and marks the row at
 * indexSelected as current. That row is shown selected, hides its delete button and ignores taps.
 * Other taps go to a SongPlaylistListener. As with the song list, items keeps the full copy,
 * ArrayAdapter displays the list passed to the constructor, and ComplexFilter rewrites that
 * displayed list from items.
 */
package com.garleren.popmuzik.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garleren.popmuzik.R;
import com.garleren.popmuzik.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SongPlaylistAdapter extends ArrayAdapter<Songs> {
    public ArrayList<Songs> items = null;
    private ArrayList<Songs> filtered = null;
    public Context context;
    private LayoutInflater li;
    /**
     * Position of the current song in the displayed list. The start value -1 matches no row.
     * Nothing in this class changes it, so rows show a new value only when they are next rebound.
     */
    public int indexSelected = -1;
    private int resource;
    private Filter filter;
    private SongPlaylistListener listener = null;

    /**
     * items and filtered must exist before this is called. The displayed rows change only after
     * the next filter pass.
     */
    public void setListData(List<Songs> listData) {
        items.clear();
        filtered.clear();
        items.addAll(listData);
        filtered.addAll(items);
    }


    public SongPlaylistAdapter(Context context, int resource, List<Songs> lstData, SongPlaylistListener listener) {
        super(context, resource, lstData);
        items = new ArrayList<Songs>();
        filtered = new ArrayList<Songs>();
        setListData(lstData);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Songs item = getItem(position);

        final ViewHolder holder;
        if (convertView == null) {
            convertView = li.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_playlist_song_name);
            holder.name.setTypeface(BaseActivity.font);
            holder.btnDel = (ImageButton)convertView.findViewById(R.id.item_playlist_btnDel);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility, so a recycled row does not keep the hidden button from the
        // row it showed before.
        if (this.indexSelected==position){
            holder.btnDel.setVisibility(View.GONE);
        }
        else{
            holder.btnDel.setVisibility(View.VISIBLE);
        }

        if (item != null) {
            // Numbers rows from 1 by their displayed position: position 2 holding "Intro" shows
            // "3. Intro". Numbers shift when a filter removes rows.
            holder.name.setText((position+1)+". " + item.getSongName());
            holder.name.setSelected(this.indexSelected==position);
        }

        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_del(item,position);
            }
        });
        // Row taps are set again on each bind, so they check indexSelected at tap time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexSelected!=position)
                    listener.click_play(item,position);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        ImageButton btnDel;
    }

    /**
     * Case-insensitive substring match on the song name over items. An empty or null constraint
     * brings back the whole list, as a copy so that filtered never becomes items.
     */
    private class ComplexFilter extends Filter {

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults retval = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                String s = constraint.toString().toUpperCase();
                ArrayList<Songs> filt = new ArrayList<Songs>();
                for (int i = 0; i < items.size(); i++) {
                    Songs it = items.get(i);
                    if (it.getSongName().toUpperCase().contains(s)) {
                        filt.add(it);
                    }
                }
                retval.count = filt.size();
                retval.values = filt;

            }
            else {
                synchronized (this) {
                    retval.values = new ArrayList<Songs>(items);
                    retval.count = items.size();
                }
            }
            return retval;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread. The displayed list is emptied and refilled from the result,
            // with each add notifying observers before the final invalidation.
            filtered = (ArrayList<Songs>) results.values;
            notifyDataSetChanged();
            clear();
            for (int i = 0, l = filtered.size(); i < l; i++) {
               add(filtered.get(i));
            }
            notifyDataSetInvalidated();
        }

    }

    @Override
    public long getItemId(int position) {
        Songs item = getItem(position);
        // Songs sharing a songID share a row id, which matters because hasStableIds reports true.
        return item.getSongId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ComplexFilter();
        }

        return filter;
    }
    /**
     * Both callbacks receive the song and its position in the displayed list, which can differ
     * from its place in items while a filter is active.
     */
    public static abstract class SongPlaylistListener{
        public abstract void click_del(Songs item,int position);
        public abstract void click_play(Songs item,int position);
    }
}
