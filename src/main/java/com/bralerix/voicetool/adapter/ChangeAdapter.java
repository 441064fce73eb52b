/*
 * Shows each ChangeInfo's name in a row built from the same item_sound layout and Holder as
 * YxAdapter, with the edit control labelled "分享". Clicks reach the listener only as adapter
 * positions, so the caller looks up the ChangeInfo in its own list.
 */
package com.bralerix.voicetool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.voicetool.R;
import com.bralerix.voicetool.bean.ChangeInfo;

import java.util.List;

/**
 * Rows of converted recordings: the file name, and an edit control that shares the file.
 */
public class ChangeAdapter extends RecyclerView.Adapter<YxAdapter.Holder> {
    private final Context context;
    private final List<ChangeInfo> list;
    private OnItemClickListener listener;

    public ChangeAdapter(Context context, List<ChangeInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Each row keeps the listener it was bound with, so rows bound before this call report to no
     * one until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public YxAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YxAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_sound, parent, false));
    }

    @Override
    public void onBindViewHolder(YxAdapter.Holder holder, int position) {
        holder.bind(list.get(position).getName(), "分享", listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Extends YxAdapter's interface so that YxAdapter.Holder.bind can take this listener
     * unchanged.
     */
    public interface OnItemClickListener extends YxAdapter.OnItemClickListener {
    }
}
