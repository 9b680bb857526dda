/*
 * Lists the files of one duplicate group as rows with name, size, path, thumbnail and checkbox.
 * The constructor fills checkList in step with the Duplicate list and collects the files
 * preselected for deletion, and getSelectedFilesToDelete hands those files to the caller. Each
 * box's state is taken from checkList when its row is bound.
 */
package com.gartatra.devs.duplicatephotoremover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.models.Duplicate;
import com.gartatra.devs.duplicatephotoremover.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class SubAdapter  extends RecyclerView.Adapter<SubAdapter.ViewHolder>  {
    Context context;
    ArrayList<Duplicate> duplicateArrayList;
    /**
     * Index i matches duplicateArrayList index i; a group of three files gives [false, true,
     * true], and an empty group leaves both lists empty.
     */
    ArrayList<Boolean> checkList = new ArrayList<>();
    /**
     * Holds the File of every entry after the first, in list order; for three files, those of
     * entries 1 and 2.
     */
    ArrayList<File> selectedFilesToDelete = new ArrayList<>();
    int mainItemPosition;

    public SubAdapter(Context context, ArrayList<Duplicate> duplicateArrayList,int mainItemPosition) {
        this.context = context;
        this.duplicateArrayList = duplicateArrayList;
        this.mainItemPosition = mainItemPosition;
        // The first file of a group is kept; all others are preselected for deletion
        for (int i = 0; i < duplicateArrayList.size(); i++) {
            if (i == 0) {
                checkList.add(false);
            }else {
                checkList.add(true);
                selectedFilesToDelete.add(duplicateArrayList.get(i).getFile());
            }
        }
    }

    @Override
    public SubAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_layout_duplicate_type_2, parent, false);
        SubAdapter.ViewHolder viewHolder = new SubAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SubAdapter.ViewHolder holder, int position) {
        holder.name.setText(duplicateArrayList.get(position).getFile().getName());
        holder.sizeView.setText(Utility.bytes2String(duplicateArrayList.get(position).getFile().length()));
        holder.path.setText(duplicateArrayList.get(position).getFile().getPath());
        // Drawn from checkList, not from the Duplicate's own checked flag.
        if (checkList.get(position)){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // Loads the thumbnail from the file path, with the same drawable as placeholder and as
        // error image.
        Glide.with(context)
                .load(duplicateArrayList.get(position).getFile().getPath())
                .placeholder(R.drawable.imagess)
                .error(R.drawable.imagess)
                .into(holder.image);

    }

    @Override
    public int getItemCount() {
        return duplicateArrayList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, sizeView, path;
        ImageView play, image;
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.name);
            this.sizeView = itemView.findViewById(R.id.size);
            this.path = itemView.findViewById(R.id.path);
            this.play = itemView.findViewById(R.id.play);
            this.image = itemView.findViewById(R.id.image);
            this.checkBox = itemView.findViewById(R.id.checkBox);
        }

    }
    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller are seen here too.
     */
    public ArrayList<File> getSelectedFilesToDelete() {
        return selectedFilesToDelete;
    }
}
