/*
 * Builds one of three editors in onCreateView, chosen by the change flag: a nickname text box, a
 * number wheel, or a wheel of DataPool options. The options field doubles as the mode marker,
 * since it is non-null only for DataPool fields. Both the initial-selection loop and onClick read
 * it to decide whether a wheel position maps to an IdNamePair or to the number text. selectedIndex
 * is set up front and updated by the wheel listener, and onClick turns it into the result it sends
 * to the listener.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.R;
import com.app.data.DataPool;
import com.app.model.IdNamePair;
import com.app.util.CommonUtils;
import com.app.util.WheelView;
import com.base.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one profile field, named by the change flag given to newInstance, which also comes back
 * with the result:
 * <ul>
 * <li>"change_nick_flag": a text box; the result is the trimmed nickname (String).</li>
 * <li>"change_height_flag" (cm) and "change_weight_flag" (斤): a wheel of numbers; the result is
 * the number as a String, e.g. "170".</li>
 * <li>every other flag: a wheel of DataPool's options for that field; the result is the chosen
 * IdNamePair.</li>
 * </ul>
 * The wheel opens on the checked pair when one is given, otherwise on the item whose id (or
 * number) equals value.
 */
public class ChangeInfomationDialog extends CardDialogFragment implements View.OnClickListener {

    private static final String NICK_FLAG = "change_nick_flag";
    private static final String HEIGHT_FLAG = "change_height_flag";
    private static final String WEIGHT_FLAG = "change_weight_flag";

    private String changeFlag;
    private EditText nickEdit;
    /** The options of a DataPool field; null for nickname, height and weight. */
    private List<IdNamePair> options;
    /** The texts on the wheel. */
    private List<String> items = new ArrayList<String>();
    /**
     * Wheel position that onClick reports; it stays at the opening position if the user never
     * scrolls the wheel.
     */
    private int selectedIndex;

    private OnCompleteListener listener;

    public static ChangeInfomationDialog newInstance(String changeFlag) {
        return newInstance(changeFlag, null, null);
    }

    public static ChangeInfomationDialog newInstance(String changeFlag, IdNamePair checked, String value) {
        ChangeInfomationDialog fragment = new ChangeInfomationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("changeFlag", changeFlag);
        bundle.putSerializable("checked", checked);
        bundle.putString("value", value);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_infomation_dialog, container, false);
        // Kept in a field because onClick needs it to pick the result type and to pass it back.
        changeFlag = getArguments().getString("changeFlag");
        ((TextView) view.findViewById(R.id.tv_change_info_title)).setText(getTitle(changeFlag));
        nickEdit = (EditText) view.findViewById(R.id.et_change_info_nick);
        WheelView wheelView = (WheelView) view.findViewById(R.id.wv_change_info);
        view.findViewById(R.id.tv_change_info_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_change_info_ok).setOnClickListener(this);

        if (NICK_FLAG.equals(changeFlag)) {
            nickEdit.setVisibility(View.VISIBLE);
            wheelView.setVisibility(View.GONE);
            // The nickname editor leaves items and options empty and never uses selectedIndex;
            // onClick reads the text box instead.
            return view;
        }

        IdNamePair checked = (IdNamePair) getArguments().getSerializable("checked");
        // A checked pair wins over value. When neither is given, key is null, no item matches and
        // the wheel opens on its first item.
        String key = checked != null ? checked.getId() : getArguments().getString("value");
        if (HEIGHT_FLAG.equals(changeFlag)) {
            // Gives 81 items, "140" to "220"; for value "170" the match loop below selects
            // position 30.
            items.addAll(numbers(140, 220));
        } else if (WEIGHT_FLAG.equals(changeFlag)) {
            // Gives 181 items, "70" to "250"; for value "100" the match loop selects position 30.
            items.addAll(numbers(70, 250));
        } else {
            // getOptions returns an empty list for a flag it does not know.
            options = getOptions(DataPool.getInstance(getActivity()), changeFlag);
            for (IdNamePair pair : options) {
                items.add(pair.getName());
            }
        }
        selectedIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            // DataPool options match on id and number wheels on the displayed text, so value must
            // be written exactly as the wheel shows it, e.g. "170" and not "170cm".
            String itemKey = options != null ? options.get(i).getId() : items.get(i);
            if (itemKey.equals(key)) {
                selectedIndex = i;
                break;
            }
        }
        wheelView.setItems(items);
        wheelView.setSeletion(selectedIndex);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                selectedIndex = position;
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // Cancel, or any view other than OK, closes the dialog without calling the listener.
        if (v.getId() != R.id.tv_change_info_ok) {
            dismiss();
            return;
        }
        Object result;
        if (NICK_FLAG.equals(changeFlag)) {
            String nick = nickEdit.getText().toString().trim();
            if (StringUtils.isEmpty(nick)) {
                CommonUtils.showToast("请输入昵称");
                // Returns before dismiss, so an empty or blank nickname keeps the dialog open with
                // a prompt to enter one.
                return;
            }
            result = nick;
        } else if (options != null) {
            result = options.get(selectedIndex);
        } else {
            result = items.get(selectedIndex);
        }
        // The dialog is dismissed before the listener runs. The listener gets a String for the
        // nickname and number fields and an IdNamePair for option fields.
        dismiss();
        if (listener != null) {
            listener.onComplete(changeFlag, result);
        }
    }

    /**
     * Matches the same flag strings as getOptions, plus the three constants; an unknown flag gets
     * an empty title.
     */
    private static String getTitle(String changeFlag) {
        if (NICK_FLAG.equals(changeFlag)) return "昵称";
        if (HEIGHT_FLAG.equals(changeFlag)) return "身高(cm)";
        if (WEIGHT_FLAG.equals(changeFlag)) return "体重(斤)";
        if ("change_blood_flag".equals(changeFlag)) return "血型";
        if ("change_xl_flag".equals(changeFlag)) return "学历";
        if ("change_work_flag".equals(changeFlag)) return "职业";
        if ("change_role_flag".equals(changeFlag)) return "身份";
        if ("change_income_flag".equals(changeFlag)) return "月收入";
        if ("change_housing_situation_flag".equals(changeFlag)) return "居住情况";
        if ("change_sex_flag".equals(changeFlag)) return "婚前性行为";
        if ("change_marr_flag".equals(changeFlag)) return "婚姻状况";
        if ("change_love_opposite_flag".equals(changeFlag)) return "喜欢的类型";
        if ("change_ch_flag".equals(changeFlag)) return "是否要小孩";
        if ("change_other_love_flag".equals(changeFlag)) return "异地恋";
        if ("change_liverel_flag".equals(changeFlag)) return "和父母同住";
        if ("change_charm_flag".equals(changeFlag)) return "魅力部位";
        return "";
    }

    /**
     * Maps each DataPool-backed flag to its list. The names of the returned pairs fill the wheel,
     * and their ids are matched against the opening key.
     */
    private static List<IdNamePair> getOptions(DataPool pool, String changeFlag) {
        if ("change_blood_flag".equals(changeFlag)) return pool.getBloodTypeList();
        if ("change_xl_flag".equals(changeFlag)) return pool.getDiplomaList();
        if ("change_work_flag".equals(changeFlag)) return pool.getWorkList();
        if ("change_role_flag".equals(changeFlag)) return pool.getRoleList();
        if ("change_income_flag".equals(changeFlag)) return pool.getIncomeList();
        if ("change_housing_situation_flag".equals(changeFlag)) return pool.getHouseStatusList();
        if ("change_sex_flag".equals(changeFlag)) return pool.getSexList();
        if ("change_marr_flag".equals(changeFlag)) return pool.getMaritalStatusList();
        if ("change_love_opposite_flag".equals(changeFlag)) return pool.getLikeTypeList();
        if ("change_ch_flag".equals(changeFlag)) return pool.getChildStatusList();
        if ("change_other_love_flag".equals(changeFlag)) return pool.getOtherLoveList();
        if ("change_liverel_flag".equals(changeFlag)) return pool.getParentsLiveWithList();
        if ("change_charm_flag".equals(changeFlag)) return pool.getCharmList();
        return new ArrayList<IdNamePair>();
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnCompleteListener {
        void onComplete(String changeFlag, Object result);
    }
}
