package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.ui.activity.MatcherConditionActivity;
import com.app.util.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a range for a search condition on two wheels, lower and upper bound: ages 18 to 99 for
 * "change_age_range", heights 140 to 220 cm for "change_height_range". Each wheel starts with the
 * no-limit text (MatcherConditionActivity.CONDITION_NO_LIMIT), where a bound of "0", empty or
 * off the wheel opens. The listener gets the key and both bounds as the texts on the wheels
 * (numbers without unit, or the no-limit text); two numbers come back in rising order.
 */
public class MatcherDialog extends CardDialogFragment implements View.OnClickListener {

    /**
     * Any other key, including null, gets the height wheel.
     */
    private static final String AGE_KEY = "change_age_range";

    private String key;
    private List<String> items;
    private int startIndex;
    private int endIndex;

    private OnCompleteListener listener;

    public static MatcherDialog newInstance(String key, String startVal, String endVal) {
        MatcherDialog fragment = new MatcherDialog();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("startVal", startVal);
        bundle.putString("endVal", endVal);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_matcher_dialog, container, false);
        view.findViewById(R.id.tv_matcher_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_matcher_ok).setOnClickListener(this);
        WheelView startWheel = (WheelView) view.findViewById(R.id.wv_matcher_start);
        WheelView endWheel = (WheelView) view.findViewById(R.id.wv_matcher_end);

        key = getArguments().getString("key");
        boolean age = AGE_KEY.equals(key);
        ((TextView) view.findViewById(R.id.tv_matcher_title)).setText(age ? "年龄(岁)" : "身高(cm)");
        items = new ArrayList<String>();
        items.add(MatcherConditionActivity.CONDITION_NO_LIMIT);
        // Index 0 is the no-limit text. Numbers follow in rising order, so for ages "18" sits at
        // index 1.
        items.addAll(age ? numbers(18, 99) : numbers(140, 220));
        // indexOf gives -1 for "0", "" and values off the wheel: those open on no limit
        startIndex = Math.max(0, items.indexOf(getArguments().getString("startVal")));
        endIndex = Math.max(0, items.indexOf(getArguments().getString("endVal")));

        startWheel.setItems(items);
        startWheel.setSeletion(startIndex);
        endWheel.setItems(items);
        endWheel.setSeletion(endIndex);
        // The wheels write their positions into fields, and OK reports whatever was last selected.
        startWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                startIndex = position;
            }
        });
        endWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                endIndex = position;
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Cancel and OK both close the dialog; only OK reports.
        if (v.getId() != R.id.tv_matcher_ok || listener == null) {
            return;
        }
        int start = startIndex;
        int end = endIndex;
        // Swaps only when both bounds are numbers. Index order is numeric order, so start 30 and
        // end 25 come back as 25 and 30. A no-limit bound is never moved.
        if (start > 0 && end > 0 && start > end) {
            start = endIndex;
            end = startIndex;
        }
        listener.onComplete(key, items.get(start), items.get(end));
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnCompleteListener {
        /**
         * Both values are Strings taken from the wheel items.
         */
        void onComplete(String key, Object startVal, Object endVal);
    }
}
