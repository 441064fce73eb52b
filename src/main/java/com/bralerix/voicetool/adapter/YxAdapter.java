/*
 * Shows each YxInfo's name in an item_sound row and labels its edit control "保存". On every bind,
 * Holder sets both texts and attaches two click listeners: one on the whole row that calls
 * onItemClick and one on the edit control that calls onItemEditClick. Both pass the adapter
 * position read at click time. ChangeAdapter reuses both Holder and the listener interface.
 */
package com.bralerix.voicetool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.voicetool.R;
import com.bralerix.voicetool.bean.YxInfo;

import java.util.List;

/**
 * Rows of sound effects: the name, and an edit control that saves the clip.
 */
public class YxAdapter extends RecyclerView.Adapter<YxAdapter.Holder> {
    private final Context context;
    private final List<YxInfo> list;
    private OnItemClickListener listener;

    public YxAdapter(Context context, List<YxInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_sound, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The current listener is captured here, so rows bound before setOnItemClickListener keep
        // a null listener until they are bound again.
        holder.bind(list.get(position).getName(), "保存", listener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemEditClick(int position);
    }

    /**
     * One row; the clicks report the row's current adapter position.
     */
    static class Holder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvEdit;

        Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_name);
            tvEdit = itemView.findViewById(R.id.tv_edit);
        }

        void bind(String name, String edit, final OnItemClickListener listener) {
            tvName.setText(name);
            tvEdit.setText(edit);
            // setOnClickListener replaces the earlier listener, so a recycled row never reports to
            // two listeners at once.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it follows inserts and moves. While a removal is still pending it can be
                    // RecyclerView.NO_POSITION (-1), and that value is passed on as it is.
                    if (listener != null) listener.onItemClick(v, getAdapterPosition());
                }
            });
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemEditClick(getAdapterPosition());
                }
            });
        }
    }
}
