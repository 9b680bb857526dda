/*
 * Lists duplicate groups with one row per CommonBean. Each row has a "Group N" heading and its own
 * nested vertical RecyclerView, which a SubAdapter fills from that bean's duplicateArrayList. Only
 * commonBeanArrayList drives the row count and contents. The context, category and listener are
 * kept in public fields.
 */
package com.gartatra.devs.duplicatephotoremover.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.fragments.DuplicateFilesFragment;
import com.gartatra.devs.duplicatephotoremover.listeners.ItemUncheckedListener;

import java.util.ArrayList;

public class DuplicateMainAdapter extends RecyclerView.Adapter<DuplicateMainAdapter.ViewHolder> {
    public Context context;
    public ItemUncheckedListener itemUncheckedListener;
    public String category;
    private int colorCategory;
    private Drawable imageCategory;
    ArrayList<DuplicateFilesFragment.CommonBean> commonBeanArrayList;

    /**
     * The bean list is kept by reference, so a caller that changes it must also notify this
     * adapter before the rows redraw.
     */
    public DuplicateMainAdapter(Context context, String category, ArrayList<Object> arrayList, ItemUncheckedListener itemUncheckedListener, ArrayList<DuplicateFilesFragment.CommonBean> commonBeanArrayList) {
        this.context = context;
        this.category = category;
        this.itemUncheckedListener = itemUncheckedListener;
        this.colorCategory = ContextCompat.getColor(context, R.color.colorStatusBarApk);
        this.commonBeanArrayList = commonBeanArrayList;

    }


    @Override
    public DuplicateMainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_layout_duplicate_type_1_new_test, parent, false);

        return new DuplicateMainAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DuplicateMainAdapter.ViewHolder holder, int position) {
        // Group numbers are one-based: position 0 shows the R.string.group text, a space, then
        // "1".
        holder.groupNumberView.setText(context.getString(R.string.group) + " " + (position + 1));
        // Every bind gives the nested list a new LinearLayoutManager and a new SubAdapter, so a
        // recycled row never keeps the inner list of the group it showed before.
        holder.recyclerViewSub.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // SubAdapter gets this group's duplicate list together with the outer position.
        SubAdapter subAdapter = new SubAdapter(context, commonBeanArrayList.get(position).duplicateArrayList, position);
        holder.recyclerViewSub.setAdapter(subAdapter);
    }


    @Override
    public int getItemCount() {
        // One row for each bean; an empty list shows no rows.
        return commonBeanArrayList.size();
    }

    /**
     * Looks up the heading text and the nested list once per inflated row, so binding does not
     * repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView groupNumberView;
        RecyclerView recyclerViewSub;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupNumberView = itemView.findViewById(R.id.groupNumber);
            recyclerViewSub = itemView.findViewById(R.id.recyclerViewSub);
        }
    }


    private void getFilesToDelete() {

        for (int i = 0; i < getItemCount(); i++) {
        }

    }


}
