/*
 * Shows every smiley from SmileyParser in one grid. On a tap, it writes that smiley's code into
 * the bound EditText as text that already carries its image span. The grid, its adapter and
 * SmileyParser all index the same CODES and IMAGES arrays, so a cell's position is the smiley's
 * index in both.
 */
package com.app.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * The smiley panel under a chat input: tapping a smiley puts its code at the cursor of the bound
 * edit text, shown as the smiley image.
 */
public class SmileyView extends GridView implements AdapterView.OnItemClickListener {

    private static final int CELL_DP = 40;

    private EditText editText;

    public SmileyView(Context context) {
        super(context);
        init();
    }

    public SmileyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmileyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // One column per code, so all smileys fit in a single row.
        setNumColumns(SmileyParser.CODES.length);
        setAdapter(new SmileyAdapter());
        setOnItemClickListener(this);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Same as setEditText; until one of them is called, taps on the panel do nothing.
     */
    public void bindEditText(EditText editText) {
        setEditText(editText);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (editText == null) {
            return;
        }
        CharSequence smiley = SmileyParser.getInstance(getContext()).parse(SmileyParser.CODES[position]);
        Editable text = editText.getText();
        // The selection is -1 when the field has none, so both ends are clamped to 0. Min and max
        // then order a backward selection, so 5..2 is replaced as 2..5, and a plain cursor inserts
        // with nothing removed.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), smiley);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shows every row, as the panel sits in a wrap_content layout.
        super.onMeasure(widthMeasureSpec, AllRowsHeight.measureSpec());
    }

    private class SmileyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return SmileyParser.IMAGES.length;
        }

        @Override
        public Object getItem(int position) {
            return SmileyParser.CODES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // 40 dp in pixels, rounded: at density 2.0 this is 80 + 0.5 = 80.5, cut to 80.
                int size = (int) (CELL_DP * getResources().getDisplayMetrics().density + 0.5f);
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            // Runs on recycled cells too, so a reused view always gets the image and description
            // of its new position.
            imageView.setImageResource(SmileyParser.IMAGES[position]);
            imageView.setContentDescription(SmileyParser.CODES[position]);
            return imageView;
        }
    }
}
