/*
 * Builds a province wheel from DataPool and, unless in province-only mode, a city wheel that
 * depends on it. The chosen positions live in provinceIndex and cityIndex, which the wheel
 * listeners update. Moving the province reloads the cities list and resets the city to its first
 * entry. onClick maps the indexes back to the provinces and cities lists and compares them with
 * the arguments to decide whether the given district still applies. show and dismiss are
 * overridden to fall back to transactions that allow state loss.
 */
package com.app.widget.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.app.data.DataPool;
import com.app.model.IdNamePair;
import com.app.util.WheelView;
import com.base.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a residence from DataPool's provinces and cities and hands back (province, city,
 * district) as IdNamePairs.
 * <ul>
 * <li>"change_matcher_home_range" (search condition): the province only, with a first item
 * 不限制 that comes back as id "0" and an empty name; city and district come back null.</li>
 * <li>any other flag ("change_home_range"): province and city. DataPool has no district level,
 * so the district given to newInstance comes back when the province and city are kept, and an
 * empty district (id "0", empty name) when either changed.</li>
 * </ul>
 * Not a FixedDialogFragment: TestAllToolDialog opens it on top of itself under the same tag,
 * which FixedDialogFragment.show would close.
 */
public class ChangeResidenceDialog extends DialogFragment implements View.OnClickListener {

    private static final String MATCHER_FLAG = "change_matcher_home_range";

    private DataPool dataPool;
    /**
     * True for the search-condition flag; then the list starts with the no-limit entry and the
     * city wheel stays hidden.
     */
    private boolean provinceOnly;
    private List<IdNamePair> provinces;
    /**
     * Replaced by showCities with DataPool's list for the current province; stays empty in
     * province-only mode.
     */
    private List<IdNamePair> cities = new ArrayList<IdNamePair>();
    private int provinceIndex;
    private int cityIndex;
    private WheelView cityWheel;

    private OnResidenceChangeListener listener;

    public static ChangeResidenceDialog newInstance(String changeFlag, IdNamePair province, IdNamePair city) {
        return newInstance(changeFlag, province, city, null);
    }

    public static ChangeResidenceDialog newInstance(String changeFlag, IdNamePair province, IdNamePair city,
            IdNamePair district) {
        ChangeResidenceDialog fragment = new ChangeResidenceDialog();
        Bundle bundle = new Bundle();
        bundle.putString("changeFlag", changeFlag);
        bundle.putSerializable("province", province);
        bundle.putSerializable("city", city);
        bundle.putSerializable("district", district);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_residence_dialog, container, false);
        view.findViewById(R.id.tv_change_residence_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_change_residence_ok).setOnClickListener(this);
        WheelView provinceWheel = (WheelView) view.findViewById(R.id.wv_change_residence_province);
        cityWheel = (WheelView) view.findViewById(R.id.wv_change_residence_city);

        dataPool = DataPool.getInstance(getActivity());
        provinceOnly = MATCHER_FLAG.equals(getArguments().getString("changeFlag"));
        provinces = new ArrayList<IdNamePair>();
        if (provinceOnly) {
            // Its empty name is what turns into 不限制 on the wheel, and it is returned as-is to the
            // listener.
            IdNamePair noLimit = new IdNamePair();
            noLimit.setId("0");
            noLimit.setName("");
            provinces.add(noLimit);
            cityWheel.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_change_residence_title)).setText("地区");
        }
        // In province-only mode every province position is shifted by one, which is why indexes
        // are always looked up in this list and not in DataPool's.
        provinces.addAll(dataPool.getProvinceList());

        List<String> names = new ArrayList<String>();
        for (IdNamePair pair : provinces) {
            // Any pair with an empty name is shown as 不限制, not only the added entry.
            names.add(StringUtils.isEmpty(pair.getName()) ? "不限制" : pair.getName());
        }
        // Matching is by id. With no match or no given province, position 0 is chosen: 不限制 in
        // province-only mode and the first province otherwise.
        provinceIndex = indexOf(provinces, (IdNamePair) getArguments().getSerializable("province"));
        provinceWheel.setItems(names);
        provinceWheel.setSeletion(provinceIndex);
        provinceWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                // Skipping an unchanged position keeps the chosen city, while a real change resets
                // the city to the first of the new province's cities. In province-only mode this
                // still fills the hidden city wheel, which onClick ignores.
                if (position != provinceIndex) {
                    provinceIndex = position;
                    showCities(0);
                }
            }
        });
        cityWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                cityIndex = position;
            }
        });
        if (!provinceOnly) {
            // Passing -1 selects the city given to newInstance rather than the first one.
            showCities(-1);
        }
        return view;
    }

    /**
     * Fills the city wheel with the chosen province's cities and selects the one at index, or,
     * for -1, the city given to newInstance.
     */
    private void showCities(int index) {
        // Looked up by the id of the currently selected province.
        cities = dataPool.getCityList(provinces.get(provinceIndex).getId());
        List<String> names = new ArrayList<String>();
        for (IdNamePair pair : cities) {
            names.add(pair.getName());
        }
        cityIndex = index >= 0 ? index : indexOf(cities, (IdNamePair) getArguments().getSerializable("city"));
        cityWheel.setItems(names);
        cityWheel.setSeletion(cityIndex);
    }

    /**
     * The position of the pair with the same id as wanted, or 0 when there is none.
     */
    private static int indexOf(List<IdNamePair> list, IdNamePair wanted) {
        if (wanted != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().equals(wanted.getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Dismisses for every button; only OK, with a listener set, reports a result.
        dismiss();
        if (v.getId() != R.id.tv_change_residence_ok || listener == null) {
            return;
        }
        IdNamePair province = provinces.get(provinceIndex);
        if (provinceOnly) {
            listener.onComplete(province, null, null);
            return;
        }
        IdNamePair city = cities.get(cityIndex);
        IdNamePair oldProvince = (IdNamePair) getArguments().getSerializable("province");
        IdNamePair oldCity = (IdNamePair) getArguments().getSerializable("city");
        IdNamePair district = (IdNamePair) getArguments().getSerializable("district");
        // Example: given province "1", city "10" and a district, keeping both ids returns that
        // district, while moving to city "11" returns the empty district with id "0". A missing
        // old province, city or district also gives the empty one.
        if (district == null || oldProvince == null || oldCity == null
                || !province.getId().equals(oldProvince.getId()) || !city.getId().equals(oldCity.getId())) {
            district = new IdNamePair();
            district.setId("0");
            district.setName("");
        }
        listener.onComplete(province, city, district);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // super.show commits a transaction, which throws IllegalStateException once the
            // activity has saved its state; the fallback then adds the fragment with
            // commitAllowingStateLoss.
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Tries dismissAllowingStateLoss first, so closing after the state is saved does not
            // throw; plain dismiss runs only when that call throws.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    public void setOnResidenceChangeListener(OnResidenceChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Writes the same field as setOnResidenceChangeListener, so whichever setter is called last
     * wins.
     */
    public void setListener(OnResidenceChangeListener listener) {
        setOnResidenceChangeListener(listener);
    }

    public interface OnResidenceChangeListener {
        void onComplete(Object province, Object city, Object district);
    }
}
