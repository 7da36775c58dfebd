/*
 * A grid adapter that shows recorded videos grouped into sections, flattening folders into one
 * list in which each section header is followed by its videos. Every item carries sectionIndex,
 * the adapter position of its header, which onBindViewHolder passes to the SuperSLiM grid layout
 * as the section's first position. Selection is a flag on each VideoItem, set by the star, a long
 * press or selectAll. deleteSelected and renameSelected act on that flag and delete or rename the
 * files and their media records through AppUtils. A tap on a video opens it in an external player.
 */
package com.lorrono.secretvideorecorder.videolist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.secretvideorecorder.util.AppUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediacoding.background.videorecorder.R;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ThumbnailAdapter extends
        RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Edge length in pixels of each square cell, computed once from the screen width in
     * computeItemSize.
     */
    int itemSize;
    /**
     * Gap in pixels used in the width calculation and, at a quarter, for each cell's top and
     * bottom margin.
     */
    float spacing;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    /**
     * Mixed list of SectionHeader and VideoItem objects in display order; the raw type lets both
     * kinds share one list.
     */
    private List items = new ArrayList();

    public ThumbnailAdapter(List<FolderItem> data, Context context) {
        // With a null context the list is never filled, so the adapter stays empty and itemSize
        // stays 0.
        if (context == null)
            return;
        this.context = context;
        int headerPosition = 0;
        for (int i = 0; i < data.size(); i++) {
            SectionHeader header = data.get(i).getSectionHeader();
            // headerPosition is this header's flat index. For example, a first folder with 3
            // videos puts its header at 0 and its videos at 1 to 3, and the next header at 4.
            header.sectionIndex = headerPosition;
            items.add(header);
            VideoItem[] videos = data.get(i).getVideos();
            for (int j = 0; j < videos.length; j++) {
                videos[j].sectionIndex = headerPosition;
                items.add(videos[j]);
            }
            headerPosition += videos.length + 1;
        }

        computeItemSize();
    }

    private void computeItemSize() {
        int numOfCols = context.getResources().getInteger(R.integer.num_item_per_row);
        int screenW = context.getResources().getDisplayMetrics().widthPixels;

        spacing = context.getResources().getDimension(R.dimen.dimen_4);
        // There is one gap per column boundary including both outer edges, hence numOfCols + 1.
        // For example, 1080 px width, 8 px spacing and 3 columns leave 1080 - 32 = 1048.
        float modifiedW = screenW - spacing * (numOfCols + 1);

        // Truncated to whole pixels: 1048 / 3 gives 349.
        itemSize = (int) (modifiedW / numOfCols);

        Log.d("ThumbnailAdapter", "screenWidth = " + screenW +
                " spacing = " + spacing);
        Log.d("ThumbnailAdapter", "itemSize = " + itemSize);
    }

    /**
     * Recomputes sectionIndex after removals in one pass: each header takes its own index, and
     * each video takes the index of the last header seen.
     */
    private void updateSectionIndices() {
        int headerPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SectionHeader) {
                ((SectionHeader) items.get(i)).sectionIndex = i;
                headerPosition = i;
            }
            if (items.get(i) instanceof VideoItem)
                ((VideoItem) items.get(i)).sectionIndex = headerPosition;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.header_layout, viewGroup, false);
            holder = new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_video, viewGroup, false);
            // Video cells are forced square at itemSize before they are bound.
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
            view.requestLayout();
            holder = new VideoViewHolder(view);
        }
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // get element from your dataset at this position
        // replace the contents of the view with that element
        final View child = viewHolder.itemView;

        // Apply the SuperSLiM layout params.
        final GridSLM.LayoutParams lp = GridSLM.LayoutParams
                .from(child.getLayoutParams());
        // Every view, header or item, gets SuperSLiM grid params with the shared column width, so
        // headers and cells line up in one grid section.
        lp.setSlm(GridSLM.ID);
        lp.setNumColumns(LayoutManager.LayoutParams.MATCH_PARENT);
        lp.setColumnWidth(itemSize);

        if (viewHolder instanceof HeaderViewHolder) {
            SectionHeader header = (SectionHeader) items.get(position);
            ((HeaderViewHolder) viewHolder).title.setText(header.getTitle());
        } else {
            // Only video cells get vertical margins; for example, 8 px spacing gives 2 px above
            // and below.
            lp.setMargins(0, (int) (spacing * 0.25), 0, (int) (spacing * 0.25));
            final VideoItem item = (VideoItem) items.get(position);
            final VideoViewHolder videoHolder = (VideoViewHolder) viewHolder;
            videoHolder.name.setText(item.getName());
            videoHolder.duration.setText(AppUtils.formatDuration(item.getDuration()));
            videoHolder.thumbnail.setImageBitmap(item.getThumbnail());

            Date date = new Date(item.getDate());
            java.text.DateFormat dateFormat = DateFormat
                    .getDateFormat(child.getContext());

            String dateString = dateFormat.format(date);

            videoHolder.date.setText(dateString);
            // The star is empty when the item is not selected, so the icon matches the flag on
            // every bind, including for a recycled holder.
            setStarIcon(videoHolder.star, !item.isSelected());
            videoHolder.star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is set from the old flag before the flag is toggled: a selected
                    // item gets an empty star and becomes unselected, and the reverse.
                    setStarIcon((ImageView)v, item.isSelected());
                    item.setSelected(!item.isSelected());
                }
            });
            // The position is stored as the tag so the shared onClick can find the item; the tag
            // is rewritten on each bind.
            videoHolder.itemView.setTag(position);
            videoHolder.itemView.setOnClickListener(this);

            videoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press only selects and never deselects; returning true consumes the
                    // event so it is not also handled as a click.
                    setStarIcon(videoHolder.star, false);
                    item.setSelected(true);
                    return true;
                }
            });

        }
        // Headers use sectionIndex too, and for a header it equals its own position.
        lp.setFirstPosition(((ListItem) items.get(position)).sectionIndex);
        child.setLayoutParams(lp);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a SectionHeader is treated as a video row.
        return items.get(position) instanceof SectionHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onClick(View v) {
        // Relies on the tag set in onBindViewHolder; the item is looked up at that position in the
        // current list.
        final int position = (int) v.getTag();
        final String path = ((VideoItem) items.get(position)).getPath();
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.fromFile(new File(path)));
        // Sets the data again together with the MIME type so only video/mp4 players match. The
        // activity starts only if one resolves, so a missing player is silently ignored.
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/mp4");
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
    }

    private void setStarIcon(ImageView iv, boolean empty) {
        if (empty)
            iv.setImageResource(R.drawable.star_empty);
        else
            iv.setImageResource(R.drawable.star);
    }

    /**
     * Flags every video and rebinds all rows so the stars refresh.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof VideoItem)
                ((VideoItem) items.get(i)).setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof VideoItem)
                ((VideoItem) items.get(i)).setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * For each selected video, removes the file, its media record through AppUtils.deleteVideo and
     * its list entry. The last two happen even when the file is missing or cannot be deleted.
     */
    public void deleteSelected() {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof VideoItem) {
                VideoItem item = (VideoItem) o;
                if (item.isSelected()) {
                    String path = item.getPath();
                    Log.d("Action_delete", "video path for deleting = " + path);
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        if (!file.delete())
                            Log.d("Action_delete", "cant delete file");
                    } else
                        Log.d("Action_delete", "file does not exist");
                    AppUtils.deleteVideo(item.getId(),
                            context.getContentResolver());
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove();
                }
            }
        }
        // Section headers stay in the list even when all their videos are removed;
        // updateSectionIndices then recomputes every sectionIndex for the new positions.
        notifyDataSetChanged();
        updateSectionIndices();
    }

    public void renameSelected() {
        int count = 0;
        int position = 0;
        // Counts selected videos but stops at two, because only whether exactly one is selected
        // matters; position ends as that one's index.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof VideoItem) {
                if (((VideoItem) items.get(i)).isSelected()) {
                    count++;
                    position = i;
                }
                if (count >= 2)
                    break;
            }
        }
        if (count == 1) {
            VideoItem item = (VideoItem) items.get(position);
            final int pos = position;
            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .title(R.string.rename)
                    .input("Input here", item.getName(), false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog,
                                      CharSequence input) {

                        }
                    })
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .cancelable(false)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // All selections are cleared first, so they are gone even if the
                            // rename below fails.
                            deselectAll();
                            String name = dialog.getInputEditText()
                                    .getText().toString();
                            System.out.println("Set a new name = "
                                    + name);
                            File file = new File(item.getPath());
                            if (file.exists() && file.isFile()) {
                                // The new name gets .mp4 appended and stays in the same folder;
                                // for example, input trip for /dir/a.mp4 targets /dir/trip.mp4.
                                File newFile = new File(file.getParent(),
                                        name + ".mp4");
                                // An existing target name stops the rename with an error dialog,
                                // and nothing changes.
                                if (newFile.exists()) {
                                    AppUtils.showResourceDialog(ThumbnailAdapter.this.context,
                                            R.string.error, R.string.dialog_08);
                                    return;
                                }
                                if (!file.renameTo(newFile)) {
                                    AppUtils.showResourceDialog(ThumbnailAdapter.this.context,
                                            R.string.error, R.string.dialog_09);
                                    return;
                                }
                                // Path, media record and name are updated only after the file move
                                // succeeds, and then only that row is rebound.
                                item.setPath(newFile.getPath());
                                AppUtils.updateVideoMetadata(name,
                                        newFile.getPath(),
                                        item.getId(),
                                        context.getContentResolver());
                                item.setName(name);
                                notifyItemChanged(pos);
                            }
                        }
                    })
                    .build();
            // The input type is set again on the built dialog so that suggestions are also turned
            // off.
            EditText editText = dialog.getInputEditText();
            if (editText != null)
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            dialog.show();
        } else {
            // With no video or several videos selected, a warning dialog is shown instead.
            new MaterialDialog.Builder(context)
                    .title(R.string.warning)
                    .content(R.string.dialog_03)
                    .positiveText(R.string.ok)
                    .cancelable(true).show();
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView star;
        TextView duration;
        TextView name;
        TextView date;
        ImageView playButton;

        /**
         * Looks up each child view once so binding does not search the layout again.
         */
        public VideoViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_img);
            star = (ImageView) v.findViewById(R.id.star);
            duration = (TextView) v.findViewById(R.id.duration_tv);
            name = (TextView) v.findViewById(R.id.video_name);
            date = (TextView) v.findViewById(R.id.date_created);
            playButton = (ImageView) v.findViewById(R.id.play_btn);
        }
    }

    // Provide a reference to the views for each section header
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public HeaderViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title_header);
        }
    }

}
