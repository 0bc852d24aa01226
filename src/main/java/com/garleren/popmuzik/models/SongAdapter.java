/*
 * Shows one list row per song, with its name, a playlist tick, like and view counts and an
 * optional download bar, and passes row and button taps to an AdapterSongListener. The constructor
 * copies the songs into items and filtered, while ArrayAdapter displays the list it was given, and
 * getView reads from that displayed list. ComplexFilter searches items and then rewrites the
 * displayed list. Row ids come from each song's songID.
 */
package com.garleren.popmuzik.models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleren.popmuzik.R;
import com.garleren.popmuzik.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends ArrayAdapter<Songs> {
    /**
     * Full, unfiltered set that every filter pass searches. It is a separate copy, so clearing or
     * refilling the displayed list leaves it intact.
     */
    public ArrayList<Songs> items = null;
    public ArrayList<Songs> filtered = null;
    public Context context;
    private LayoutInflater li;
    private int resource;
    private Filter filter;
    private AdapterSongListener listener;

    /**
     * Replaces items and filtered but not the displayed list, so new songs appear only after the
     * next filter pass rewrites it. Both lists must already exist, which is why the constructor
     * creates them before calling this.
     */
    public void setListData(List<Songs> listData) {
        items.clear();
        filtered.clear();
        items.addAll(listData);
        filtered.addAll(items);
    }

    public SongAdapter(Context context, int resource, List<Songs> lstData, AdapterSongListener listener) {
        // ArrayAdapter keeps lstData itself as its displayed list, so the clear and add calls in
        // publishResults change the caller's list too.
        super(context, resource, lstData);
        items = new ArrayList<Songs>();
        filtered = new ArrayList<Songs>();
        setListData(lstData);
        this.resource = resource;
        this.listener = listener;
        this.context = context;
        li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Songs item = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = li.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_song_name);
            holder.name.setTypeface(BaseActivity.font);
            holder.btnLike = (LinearLayout)convertView.findViewById(R.id.item_song_btnLike);
            holder.btnLikeCaption = (TextView)convertView.findViewById(R.id.item_song_btnLike_caption);
            holder.btnLikeIcon = (ImageView)convertView.findViewById(R.id.item_song_btnLike_icon);
            holder.btnPlay = (LinearLayout)convertView.findViewById(R.id.item_song_btnPlay);
            holder.btnPlayCaption = (TextView)convertView.findViewById(R.id.item_song_btnPlay_caption);
            holder.btnPlayIcon = (ImageView)convertView.findViewById(R.id.item_song_btnPlay_icon);
            holder.imgTick = (ImageView)convertView.findViewById(R.id.item_song_add_icon);
            holder.downloadProgress = (SeekBar)convertView.findViewById(R.id.item_songs_seekbar_bar);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item != null) {
            holder.name.setText(item.songName);
            if (item.isInPlaylist){
                holder.imgTick.setImageResource(R.mipmap.ic_tick_focus);
            }
            else{
                holder.imgTick.setImageResource(R.mipmap.ic_tick_default);
            }
            holder.btnLike.setSelected(item.isLiked);
            // Concatenating with "" passes a String. Handing the Integer straight to setText would
            // pick the setText(int) overload, which expects a string resource id.
            holder.btnLikeCaption.setText(""+item.numLike);
            holder.btnPlayCaption.setText(""+item.numView);
            // Both branches set visibility, so a recycled row does not keep the bar shown for an
            // earlier song.
            if (item.isDownloading){
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(item.percel);
            }
            else
                holder.downloadProgress.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so a recycled row reports the song and position it
        // shows now.
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_Like(item, position);
            }
        });
        holder.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_Play(item, position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.click_Selected(item, position);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        LinearLayout btnLike;
        TextView btnLikeCaption;
        ImageView btnLikeIcon;
        LinearLayout btnPlay;
        TextView btnPlayCaption;
        ImageView btnPlayIcon;
        ImageView imgTick;
        SeekBar downloadProgress;
    }

    private class ComplexFilter extends Filter {

        /**
         * Runs on the Filter's worker thread and only reads items.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults retval = new FilterResults();
            // A null or empty constraint restores the whole list. It is passed as a copy, so that
            // filtered never becomes items and setListData doesn't add items to itself.
            if (constraint != null && constraint.toString().length() > 0) {
                // Uppercasing both sides makes the match case-insensitive. For example, "lo"
                // becomes "LO", which is found in "HELLO WORLD", so "Hello World" is kept.
                String s = constraint.toString().toUpperCase();
                ArrayList<Songs> filt = new ArrayList<Songs>();
                for (int i = 0; i < items.size(); i++) {
                    Songs it = items.get(i);
                    if (it.songName.toUpperCase().contains(s)) {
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
            // Runs on the UI thread. The cast holds because performFiltering always stores an
            // ArrayList in values.
            filtered = (ArrayList<Songs>) results.values;
            notifyDataSetChanged();
            // With notify-on-change left on, ArrayAdapter's clear and each add notify observers
            // before the final invalidation.
            clear();
            for (int i = 0, l = filtered.size(); i < l; i++) {
                add(filtered.get(i));
            }
            notifyDataSetInvalidated();
        }

    }
    @Override
    public long getItemId(int position) {
        // Two songs with the same songID, for example both left at -1, get the same row id.
        Songs item = getItem(position);

        return  item.getSongId();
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
     * getView calls click_Like, click_Play and click_Selected with the song and its position in
     * the displayed list.
     */
    public static abstract class AdapterSongListener{
        public abstract void click_Clear(final Songs obj, final int index);
        public abstract void click_Download(final Songs obj, final int index);
        public abstract void click_Play(final Songs obj, final int index);
        public abstract void click_Selected(final Songs obj, final int index);
        public abstract void click_Like(final Songs obj, final int index);
    }
}
