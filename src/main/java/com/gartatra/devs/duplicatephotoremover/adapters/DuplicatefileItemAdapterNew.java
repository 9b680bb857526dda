/*
 * Feeds a RecyclerView a flat list that mixes Integer group numbers with Duplicate file entries,
 * drawing each Integer as a "group N" header and each Duplicate as a row with its name, size,
 * path, thumbnail and checkbox. A checkbox toggle writes straight into that Duplicate's checked
 * flag and then calls the ItemUncheckedListener, so the owner sees selection through the shared
 * list objects. Tapping a row opens the file in another app, and the category string decides how.
 * updateDataSet swaps the whole list, and onViewRecycled clears a holder before it is reused.
 */
package com.gartatra.devs.duplicatephotoremover.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.listeners.ItemUncheckedListener;
import com.gartatra.devs.duplicatephotoremover.models.Duplicate;
import com.gartatra.devs.duplicatephotoremover.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class DuplicatefileItemAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Compared in the row click handler with the audios, videos and images resource strings; any
     * other value makes a tap do nothing.
     */
    public String category;
    /**
     * May be null; then checkbox toggles change only the widget and are not stored in the
     * Duplicate.
     */
    public ItemUncheckedListener itemUncheckedListener;
    /**
     * Kept by reference, so checked flags set here are visible to whoever built the list; every
     * element must be an Integer or a Duplicate, since anything else is cast to Duplicate when
     * bound.
     */
    private ArrayList<Object> arrayList;
    /**
     * Loaded once and shared by every row as Glide's placeholder and error image; colorCategory
     * tints every header's text.
     */
    private Drawable imageCategory;
    private int colorCategory;


    public DuplicatefileItemAdapterNew(Context context, String category, ArrayList<Object> arrayList, ItemUncheckedListener itemUncheckedListener) {
        this.context = context;
        this.category = category;
        this.itemUncheckedListener = itemUncheckedListener;
        this.arrayList = arrayList;
        Log.d("===", "duplicates :: " + this.arrayList.size());

        imageCategory = context.getResources().getDrawable(R.drawable.imagess);
        colorCategory = ContextCompat.getColor(context, R.color.colorStatusBarApk);
    }

    // Integer entries are group headers (type 0), everything else is a duplicate file row (type 1)
    @Override
    public int getItemViewType(int position) {
        return arrayList.get(position) instanceof Integer ? 0 : 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType 0 comes only from Integer entries and gets the header layout; every other type
        // gets the file row layout.
        if (viewType == 0) {
            viewHolder = new ViewHolder1(LayoutInflater.from(context).inflate(R.layout.row_layout_duplicate_type_1, parent, false));
        } else {
            viewHolder = new ViewHolder2(LayoutInflater.from(context).inflate(R.layout.row_layout_duplicate_type_2, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            Log.d("====", "view type zero :: ");

            ViewHolder1 holder1 = (ViewHolder1) holder;
            TextView groupNumberView = holder1.groupNumberView;
            Log.d("====", "view type zero setText :: " + arrayList.get(position).toString());

            // Example: an Integer 3 is shown as the group string, a space and "3".
            groupNumberView.setText(context.getString(R.string.group) + " " + arrayList.get(position).toString());
            holder1.groupNumberView.setTextColor(colorCategory);
        } else if (getItemViewType(position) == 1) {
            Log.d("====", "view type one:: ");

            // Reached for every non-Integer entry, so an element of another type throws
            // ClassCastException here.
            Duplicate duplicate = (Duplicate) arrayList.get(position);
            ViewHolder2 holder2 = (ViewHolder2) holder;


            RequestBuilder<Drawable> requestBuilder = null;
            Log.d("===", "onBind getItemViewType :: " + holder.getItemViewType() + " ::: getPath ::: " + duplicate.getFile().getPath());
            holder2.nameView.setText(duplicate.getFile().getName());
            holder2.sizeView.setText(Utility.bytes2String(duplicate.getFile().length()));
            holder2.pathView.setText(duplicate.getFile().getPath());
            // Restores the box from the model; a recycled holder has already lost its old listener
            // in onViewRecycled before it reaches this call.
            holder2.checkedBox.setChecked(duplicate.isChecked());
            try {
                // Glide loads the thumbnail from the file path, showing imageCategory while
                // loading and if decoding fails; an exception while building the request leaves
                // requestBuilder null, and the image view is left as it is.
                requestBuilder = Glide.with(context).load(duplicate.getFile().getPath()).apply(new RequestOptions().placeholder(imageCategory).error(imageCategory));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (requestBuilder != null)
                requestBuilder.into(holder2.imageView);


            // Captures this position's Duplicate, so the toggle is written to the entry this row
            // shows and the listener is told afterwards, for example to recount the selection.
            holder2.checkedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (itemUncheckedListener != null) {
                        duplicate.setChecked(isChecked);
                        itemUncheckedListener.onItemUnchecked();
                    }

                }
            });

            holder2.itemView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent intent;
                    try {
                        // Any exception in the branches below, such as FileProvider rejecting a
                        // path outside its configured roots or no app handling the intent, is
                        // caught and only printed.
                        if (category.equals(context.getString(R.string.audios))) {

                            intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            File file = new File(duplicate.getFile().getPath());
                            // Only the audio branch checks that the file exists; a missing file
                            // there gives no feedback.
                            if (file.exists()) {
                                // getUriForFile needs this authority to match a FileProvider
                                // declared in the app manifest; the content URI and the read-grant
                                // flag let the chosen app read the file.
                                intent.setDataAndType(FileProvider.getUriForFile(context, "com.gartatra.devs.duplicatephotoremover", file), "audio/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(intent, "Complete action using"));
                            }

                        } else if (category.equals(context.getString(R.string.videos))) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(FileProvider.getUriForFile(context, "com.gartatra.devs.duplicatephotoremover", duplicate.getFile()), "video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(intent, "Complete action using"));

                        } else if (category.equals(context.getString(R.string.images))) {
                            Log.d("===", "last else");
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                                Uri fileUri = Uri.fromFile(duplicate.getFile());

                                intent = new Intent(Intent.ACTION_VIEW);
                                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                                intent.setDataAndType(fileUri, mimeTypeMap.hasExtension(MimeTypeMap.getFileExtensionFromUrl(fileUri.toString())) ? mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUri.toString())) : "*/*");
                                context.startActivity(intent);
                            } else {

                                intent = new Intent(Intent.ACTION_VIEW);
                                Uri uriForFile = FileProvider.getUriForFile(context, "com.gartatra.devs.duplicatephotoremover", duplicate.getFile());
                                context.grantUriPermission(context.getPackageName(), uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setType("image/*");
                                intent.setData(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(duplicate.getFile()) : uriForFile);
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(intent, "Complete action using"));

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Log.d("====", "diff view type");
        }

    }


    /**
     * Counts headers and file rows together, since both live in the same list.
     */
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * The listener is removed before setChecked(false), so resetting the box cannot write false
     * into the previous row's Duplicate or notify the listener.
     */
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ViewHolder1) {
            ((ViewHolder1) viewHolder).groupNumberView.setText("");
        } else if (viewHolder instanceof ViewHolder2) {
            ViewHolder2 holder2 = (ViewHolder2) viewHolder;
            holder2.nameView.setText("");
            holder2.sizeView.setText("");
            holder2.pathView.setText("");
            holder2.imageView.setImageDrawable(null);
            holder2.checkedBox.setOnCheckedChangeListener(null);
            holder2.checkedBox.setChecked(false);
        }
        super.onViewRecycled(viewHolder);
    }

    /**
     * Keeps the new list by reference and redraws every visible row, because no per-item change is
     * computed.
     */
    public void updateDataSet(ArrayList<Object> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Header holder: the adapter reads only groupNumberView, and the other lookups return null
     * when the header layout lacks those ids.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView groupNumberView;
        TextView nameView;
        TextView sizeView;
        TextView pathView;
        ImageView playView;
        ImageView imageView;
        CheckBox checkedBox;

        ViewHolder1(View view) {
            super(view);
            groupNumberView = view.findViewById(R.id.groupNumber);
            nameView = view.findViewById(R.id.name);
            sizeView = view.findViewById(R.id.size);
            pathView = view.findViewById(R.id.path);
            playView = view.findViewById(R.id.play);
            imageView = view.findViewById(R.id.image);
            checkedBox = view.findViewById(R.id.checked);
        }
    }

    /**
     * File row holder; playView is looked up but never used in this adapter.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView sizeView;
        TextView pathView;
        ImageView playView;
        ImageView imageView;
        CheckBox checkedBox;

        ViewHolder2(View view) {
            super(view);


            nameView = view.findViewById(R.id.name);
            sizeView = view.findViewById(R.id.size);
            pathView = view.findViewById(R.id.path);
            playView = view.findViewById(R.id.play);
            imageView = view.findViewById(R.id.image);
            checkedBox = view.findViewById(R.id.checked);
        }
    }
}
