/*
 * Shows one flat list in which Integer items are group headers and every other item is a Duplicate
 * entry under the most recent header. The constructor matches the category label to choose one
 * icon and one text color. Headers use the color. Entries use the icon as a static picture, or as
 * the placeholder and error drawable for image and video thumbnails loaded with Glide. Ticking an
 * entry's checkbox writes the new state into its Duplicate and calls itemUncheckedListener.
 * Tapping an entry may open the file in another app through a FileProvider URI. onViewRecycled
 * resets rows, and updateDataSet swaps in a new list.
 */
package com.gartatra.devs.duplicatephotoremover.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.gartatra.devs.duplicatephotoremover.R;
import com.gartatra.devs.duplicatephotoremover.listeners.ItemUncheckedListener;
import com.gartatra.devs.duplicatephotoremover.models.Duplicate;
import com.gartatra.devs.duplicatephotoremover.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class DuplicatefileItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ItemUncheckedListener itemUncheckedListener;
    public String category;
    private ArrayList<Object> arrayList;
    private Drawable imageCategory;
    private int colorCategory;

    public DuplicatefileItemAdapter(Context context, String category, ArrayList<Object> arrayList, ItemUncheckedListener itemUncheckedListener) {
        this.context = context;
        this.category = category;
        this.itemUncheckedListener = itemUncheckedListener;
        this.arrayList = arrayList;

        // The category must equal one of these localized label texts. For example, passing the
        // text of R.string.videos selects R.drawable.videoo. A category that matches none returns
        // early, which leaves imageCategory null and colorCategory 0.
        int image = 0;

        if (category.equals(context.getString(R.string.apk))) {
            image = R.drawable.android;
        } else if (category.equals(context.getString(R.string.zip))) {
            image = R.drawable.zip;
        } else if (category.equals(context.getString(R.string.vcf))) {
            image = R.drawable.vcf;
        } else if (category.equals(context.getString(R.string.audios))) {
            image = R.drawable.audioo;
        } else if (category.equals(context.getString(R.string.videos))) {
            image = R.drawable.videoo;
        } else if (category.equals(context.getString(R.string.images))) {
            image = R.drawable.imagess;
        } else if (category.equals(context.getString(R.string.documents))) {
            image = R.drawable.documentss;
        } else if (category.equals(context.getString(R.string.others))) {
            // "others" sets both fields here and returns, because its drawable is read directly
            // rather than through image.
            this.imageCategory = ContextCompat.getDrawable(context, R.drawable.allfilesss);
            this.colorCategory = ContextCompat.getColor(context, R.color.colorStatusBarApk);
            return;
        } else {
            return;
        }
        // Only the seven named categories above reach this line.
        this.imageCategory = ContextCompat.getDrawable(context, image);
        this.colorCategory = ContextCompat.getColor(context, R.color.colorStatusBarApk);
        return;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 inflates the header layout; any other type inflates the entry layout with
        // name, size, path, checkbox and picture.
        return viewType == 0 ? new ViewHolder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_duplicate_type_1, parent, false)) : new ViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_duplicate_type_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        if (viewType == 0) {
            ViewHolder1 holder = (ViewHolder1) viewHolder;
            // A header shows the Integer's toString; for example, the item 3 shows the group text
            // followed by " 3". It is tinted with colorCategory.
            holder.groupNumberView.setText(context.getString(R.string.group) + " " + arrayList.get(position).toString());
            holder.groupNumberView.setTextColor(colorCategory);
        } else if (viewType == 1) {
            // Every non-Integer item is cast to Duplicate, so the list may hold only Integers and
            // Duplicates or this cast throws ClassCastException.
            final Duplicate duplicate = (Duplicate) arrayList.get(position);
            final ViewHolder2 holder = (ViewHolder2) viewHolder;
            holder.nameView.setText(duplicate.getFile().getName());
            holder.sizeView.setText(Utility.bytes2String(duplicate.getFile().length()));
            holder.pathView.setText(duplicate.getFile().getPath());
            // onViewRecycled removes the checkbox listener, so on a recycled holder this restored
            // state is not written back or reported.
            holder.checkBox.setChecked(duplicate.isChecked());
            // requestBuilder is set only for images and videos; every other category takes the
            // final else branch, which returns before requestBuilder is used.
            RequestBuilder<Drawable> requestBuilder = null;
            if (category.equals(context.getString(R.string.images))) {
                try {
                    // Glide loads from the file path string and shows the category icon both while
                    // loading and if the load fails.
                    requestBuilder = Glide.with(context).load(duplicate.getFile().getPath()).apply(new RequestOptions().placeholder(this.imageCategory).error(this.imageCategory));
                } catch (Exception e) {

                }
            } else if (category.equals(context.getString(R.string.videos))) {

                // Both callbacks return false, so Glide still puts the thumbnail or the error icon
                // on the target. The play overlay appears only after a video frame has loaded.
                requestBuilder = Glide.with(context).load(duplicate.getFile().getPath()).apply(new RequestOptions().placeholder(this.imageCategory).error(this.imageCategory)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A recycled row may still show the play icon of its former video.
                        holder.playIcon.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        return false;
                    }
                });


            } else {
                // Other categories get no thumbnail, only the category icon chosen in the
                // constructor.
                holder.imageView.setImageDrawable(this.imageCategory);
                // The Duplicate is updated only while a listener is present. onItemUnchecked is
                // called for both ticking and unticking.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (itemUncheckedListener != null) {
                            duplicate.setChecked(isChecked);
                            itemUncheckedListener.onItemUnchecked();
                        }
                    }
                });
                // This branch is reached only when category is neither images nor videos. Of the
                // three cases below, only audios can match, so tapping documents, apk or other
                // entries does nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception, such as FileProvider rejecting a file outside its
                        // configured roots, is caught here so the tap simply does nothing.
                        try {
                            if (category.equals(context.getString(R.string.audios))) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                File file = new File(duplicate.getFile().getPath());
                                // An audio file is opened only if it still exists on disk.
                                if (file.exists()) {
                                    // The authority string has to match the provider declared in
                                    // the app manifest, or getUriForFile throws.
                                    Uri uri = FileProvider.getUriForFile(context, "com.gartatra.devs.duplicatephotoremover", file);
                                    intent.setDataAndType(uri, "audio/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(Intent.createChooser(intent, "Complete action using"));
                                }
                            } else if (category.equals(context.getString(R.string.videos))) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(FileProvider.getUriForFile(context, "com.gartatra.devs.duplicatephotoremover", duplicate.getFile()), "video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(intent, "Complete action using"));
                            } else if (category.equals(context.getString(R.string.images))) {
                                Uri uri;
                                Intent intent;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    uri = Uri.fromFile(duplicate.getFile());
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                    intent.setDataAndType(uri, myMime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())) ? myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())) : "*/*");
                                    context.startActivity(intent);
                                    return;
                                }
                                intent = new Intent(Intent.ACTION_VIEW);
                                uri = FileProvider.getUriForFile(context, "com.gartatra.devs.duplicatephotoremover", duplicate.getFile());
                                // Grants read access on the content URI to this app's own package
                                // name.
                                context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setType("image/*");
                                // Only Android N and later reach this line, so the FileProvider
                                // URI is the one set as data.
                                intent.setData(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(duplicate.getFile()) : uri);
                                // setFlags replaces any flags already on the intent with the read
                                // grant alone.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(intent, "Complete action using"));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // This return keeps the Glide load and the handlers below for images and videos
                // only.
                return;
            }
            // Starts the thumbnail load into this row's picture view, with the placeholder shown
            // until it finishes.
            requestBuilder.into(holder.imageView);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (itemUncheckedListener != null) {
                        duplicate.setChecked(isChecked);
                        itemUncheckedListener.onItemUnchecked();
                    }
                }
            });
            // Here category is images or videos, so the audios case below never matches.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (category.equals(context.getString(R.string.audios))) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            File file = new File(duplicate.getFile().getPath());
                            if (file.exists()) {
                                Uri uri = FileProvider.getUriForFile(context, "com.gartatra.devs.duplicatephotoremover", file);
                                intent.setDataAndType(uri, "audio/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(intent, "Complete action using"));
                            }
                        } else if (category.equals(context.getString(R.string.videos))) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(FileProvider.getUriForFile(context, "com.gartatra.devs.duplicatephotoremover", duplicate.getFile()), "video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(intent, "Complete action using"));
                        } else if (category.equals(context.getString(R.string.images))) {
                            Uri uri;
                            Intent intent;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                uri = Uri.fromFile(duplicate.getFile());
                                intent = new Intent(Intent.ACTION_VIEW);
                                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                intent.setDataAndType(uri, myMime.hasExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())) ? myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())) : "*/*");
                                context.startActivity(intent);
                                return;
                            }
                            intent = new Intent(Intent.ACTION_VIEW);
                            uri = FileProvider.getUriForFile(context, "com.gartatra.devs.duplicatephotoremover", duplicate.getFile());
                            context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("image/*");
                            intent.setData(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(duplicate.getFile()) : uri);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(intent, "Complete action using"));
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count covers headers and entries together; for example, two groups of three files
        // give 8 items.
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Integer items become headers (type 0) and all other items become entries (type 1);
        // onCreateViewHolder and onBindViewHolder both rely on this split.
        return arrayList.get(position) instanceof Integer ? 0 : 1;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clears a header's text before the holder is reused for another group.
        if (holder instanceof ViewHolder1) {
            ViewHolder1 holder2 = (ViewHolder1) holder;
            holder2.groupNumberView.setText("");
        } else if (holder instanceof ViewHolder2) {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            holder2.nameView.setText("");
            holder2.sizeView.setText("");
            holder2.pathView.setText("");
            holder2.imageView.setImageDrawable(null);
            // The listener is removed before setChecked(false), so the reset is not written into
            // the Duplicate this row last showed and is not reported to itemUncheckedListener.
            holder2.checkBox.setOnCheckedChangeListener(null);
            holder2.checkBox.setChecked(false);
        }
        super.onViewRecycled(holder);
    }

    /**
     * Replaces the list reference and redraws every row; notifyDataSetChanged gives no per-item
     * change animations.
     */
    public void updateDataSet(ArrayList<Object> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView groupNumberView;

        ViewHolder1(View itemView) {
            super(itemView);
            this.groupNumberView = itemView.findViewById(R.id.groupNumber);
        }
    }

    /**
     * Holds the entry row's views, looked up once by id when the row is inflated.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView playIcon;
        CheckBox checkBox;
        ImageView imageView;
        TextView pathView;
        TextView sizeView;

        ViewHolder2(View itemView) {
            super(itemView);

            this.nameView = itemView.findViewById(R.id.name);
            this.sizeView = itemView.findViewById(R.id.size);
            this.pathView = itemView.findViewById(R.id.path);
            this.playIcon = itemView.findViewById(R.id.play);
            this.imageView = itemView.findViewById(R.id.image);
            this.checkBox = itemView.findViewById(R.id.checked);
        }
    }
}
