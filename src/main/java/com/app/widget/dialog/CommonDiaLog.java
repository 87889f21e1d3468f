package com.app.widget.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.base.util.text.StringUtils;

/**
 * The app's common prompt, filled from a string array by position.
 * <ul>
 * <li>type 7: a list; the strings are the items, and a tap hands the item to the
 * ItemClickListener.</li>
 * <li>type 2: {title, message, OK text[, -, OK text, cancel text]}.</li>
 * <li>any other type: {title, message[, second message[, OK text[, cancel text]]]}.</li>
 * </ul>
 * An absent or empty button text keeps 确定 / 取消. The messages may hold simple HTML (e.g. a
 * coloured count). Both buttons dismiss the dialog before the listener is told.
 */
public class CommonDiaLog extends CardDialogFragment implements View.OnClickListener {

    /**
     * Only these two type values change the layout; every other type gets the title and message
     * form.
     */
    private static final int TYPE_LIST = 7;
    private static final int TYPE_CONFIRM_TEXT = 2;

    private CommonDialogListener listener;
    private ItemClickListener itemListener;

    /**
     * Listeners live in fields, not the arguments. A fragment re-created by the system comes back
     * without one, and its taps only dismiss.
     */
    public static CommonDiaLog newInstance(int type, String[] strings, CommonDialogListener listener) {
        CommonDiaLog fragment = withArguments(type, strings);
        fragment.listener = listener;
        return fragment;
    }

    public static CommonDiaLog newInstance(int type, String[] strings, ItemClickListener itemListener) {
        CommonDiaLog fragment = withArguments(type, strings);
        fragment.itemListener = itemListener;
        return fragment;
    }

    /**
     * Same as newInstance with a CommonDialogListener.
     */
    public static CommonDiaLog create(int type, String[] strings, CommonDialogListener listener) {
        return newInstance(type, strings, listener);
    }

    private static CommonDiaLog withArguments(int type, String[] strings) {
        CommonDiaLog fragment = new CommonDiaLog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putStringArray("strings", strings);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_dia_log, container, false);
        TextView titleText = (TextView) view.findViewById(R.id.tv_common_dialog_title);
        TextView messageText = (TextView) view.findViewById(R.id.tv_common_dialog_message);
        TextView message2Text = (TextView) view.findViewById(R.id.tv_common_dialog_message2);
        ListView listView = (ListView) view.findViewById(R.id.lv_common_dialog_list);
        TextView okButton = (TextView) view.findViewById(R.id.tv_common_dialog_ok);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_common_dialog_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        int type = getArguments().getInt("type");
        // strings must not be null: every path reads its length or elements.
        final String[] strings = getArguments().getStringArray("strings");
        // List mode hides the title and OK button and keeps cancel as the only button.
        if (type == TYPE_LIST) {
            titleText.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, strings) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The dialog theme's light text would not show on the white card
                    TextView item = (TextView) super.getView(position, convertView, parent);
                    item.setTextColor(Color.parseColor("#333333"));
                    return item;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // position indexes strings directly, because the adapter holds exactly that
                    // array.
                    dismiss();
                    if (itemListener != null) {
                        itemListener.onItemClickListener(position, strings[position]);
                    }
                }
            });
            return view;
        }

        // Example: {"Title", "<font color=red>3</font> new"} shows the title and one HTML message
        // with the default buttons.
        setText(titleText, strings, 0);
        if (strings.length > 1 && !StringUtils.isEmpty(strings[1])) {
            messageText.setText(Html.fromHtml(strings[1]));
            messageText.setVisibility(View.VISIBLE);
        }
        // For type 2, index 2 is the OK text rather than a second message. A non-empty index 3
        // below replaces it again.
        if (type == TYPE_CONFIRM_TEXT) {
            setText(okButton, strings, 2);
        } else if (strings.length > 2 && !StringUtils.isEmpty(strings[2])) {
            message2Text.setText(Html.fromHtml(strings[2]));
            message2Text.setVisibility(View.VISIBLE);
        }
        // Example: {"T", "M", "", "好的"} shows no second message, OK reads 好的, and cancel keeps 取消.
        setText(okButton, strings, 3);
        setText(cancelButton, strings, 4);
        return view;
    }

    /**
     * Puts strings[index] into the view when it is there and not empty; otherwise the view keeps
     * its text from the layout.
     */
    private static void setText(TextView view, String[] strings, int index) {
        // The length check lets callers pass arrays shorter than five.
        if (strings.length > index && !StringUtils.isEmpty(strings[index])) {
            view.setText(strings[index]);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_common_dialog_ok) {
            listener.onClickOk();
        } else {
            // Any button other than OK reports cancel; cancel is the only other one wired.
            listener.onClickCancal();
        }
    }

    /**
     * The tag is always "dialog", so two dialogs shown at once share it.
     */
    public void show(FragmentManager manager) {
        show(manager, "dialog");
    }

    /**
     * Alias of show(FragmentManager).
     */
    public void showDialog(FragmentManager manager) {
        show(manager);
    }

    public interface CommonDialogListener {
        void onClickOk();
        void onClickCancal();
    }

    public interface ItemClickListener {
        void onItemClickListener(int position, String item);
    }
}
