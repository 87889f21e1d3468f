/*
 * Shows a list of image folders in a focusable popup and lets the user pick one. The constructor
 * binds an inner adapter to the ListView with id id_list_dir inside the given content view. Rows
 * read straight from the shared folder list, so a tap sets every folder's selected flag, redraws
 * the rows to move the tick, and then calls the listener with the chosen folder.
 */
package com.imageselector.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.R;
import com.imageselector.model.ImageFolder;
import com.imageselector.util.ImageLoader;

import java.util.List;

/**
 * 图片文件夹列表弹窗: lists the image folders (cover, name, image count, a tick on the one shown) in
 * the ListView id_list_dir of the given content view; tapping one marks it and tells the listener.
 */
public class ImageFolderPopupWindow extends PopupWindow {

    /** Told which folder was chosen. */
    public interface OnFolderSelectedListener {
        void selected(ImageFolder folder);
    }

    private final List<ImageFolder> mFolders;
    private final FolderAdapter mAdapter;
    private OnFolderSelectedListener mListener;

    public ImageFolderPopupWindow(int width, int height, List<ImageFolder> folders, View contentView) {
        // The final true makes the popup focusable; the given list is kept by reference, so later
        // changes to it show after the adapter is notified.
        super(contentView, width, height, true);
        mFolders = folders;
        // A background lets a touch outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // The content view must contain a ListView with this id; otherwise findViewById returns
        // null and the setAdapter call fails.
        ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
        mAdapter = new FolderAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is by identity: the tapped object is set true and every other folder
                // false, so only one is marked after a tap.
                ImageFolder chosen = mFolders.get(position);
                for (ImageFolder folder : mFolders) {
                    folder.setSelected(folder == chosen);
                }
                // The rows are redrawn so the tick moves before the listener runs.
                mAdapter.notifyDataSetChanged();
                // With no listener set, the selection still changes.
                if (mListener != null) {
                    mListener.selected(chosen);
                }
            }
        });
    }

    public void setOnFolderSelectedListener(OnFolderSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Converts dp to pixels and truncates, so 72 dp at density 2 gives 144.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A row's child views, kept in the row's tag so a recycled row is refilled without being
     * rebuilt.
     */
    private static final class RowViews {
        ImageView cover;
        TextView name;
        TextView count;
        TextView tick;
    }

    private class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFolders.size();
        }

        @Override
        public Object getItem(int position) {
            return mFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order rather than the folders
            // themselves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViews views;
            // A row is built in code only when the list has no recycled row to reuse.
            if (convertView == null) {
                Context context = parent.getContext();
                int padding = dp(context, 10);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(padding, padding, padding, padding);

                views = new RowViews();
                views.cover = new ImageView(context);
                views.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int coverSize = dp(context, 72);
                row.addView(views.cover, new LinearLayout.LayoutParams(coverSize, coverSize));

                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.setPadding(padding, 0, padding, 0);
                views.name = new TextView(context);
                views.name.setTextColor(Color.BLACK);
                views.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                views.count = new TextView(context);
                views.count.setTextColor(Color.GRAY);
                views.count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                texts.addView(views.name);
                texts.addView(views.count);
                // Width 0 with weight 1 gives the texts all the space left between the cover and
                // the tick.
                row.addView(texts, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                views.tick = new TextView(context);
                views.tick.setText("\u2713");
                views.tick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                row.addView(views.tick);

                row.setTag(views);
                convertView = row;
            } else {
                // A recycled row carries the RowViews set in its tag when it was built.
                views = (RowViews) convertView.getTag();
            }
            ImageFolder folder = mFolders.get(position);
            // Clears the old picture first, so a recycled row does not show the previous folder's
            // cover while the new one loads.
            views.cover.setImageDrawable(null);
            ImageLoader.getInstance().displayImage(folder.getFirstImagePath(), views.cover);
            views.name.setText(folder.getName());
            views.count.setText(folder.getCount() + "张");
            // INVISIBLE keeps the tick's space, so the names line up whether or not the tick
            // shows.
            views.tick.setVisibility(folder.isSelected() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
