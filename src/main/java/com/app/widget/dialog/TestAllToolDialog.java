/*
 * Provides a test settings dialog where the user picks an API environment label, edits a fid value
 * and chooses a residence area; save writes these into the application object. onCreateView seeds
 * default province, city and district pairs, wires the rows and the save button, and calls
 * refreshAddress to show the defaults and copy them into the Area. The address picker swaps in new
 * pairs through a ChangeResidenceDialog callback and refreshes again, so save reads an Area that
 * follows the latest pairs. The activity used by the environment chooser is assigned in
 * showIfAble.
 */
package com.app.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.LocationInfo;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

public class TestAllToolDialog extends DialogFragment implements View.OnClickListener ,ApiCallback {

    private TextView envText;
    private TextView fidEdit;
    private TextView addressText;

    /**
     * This is set only by showIfAble. The environment chooser builds its AlertDialog on it, so the
     * dialog should be shown through that method.
     */
    private BCBaseActivity activity;

    /**
     * Holds the parsed ids and the names that refreshAddress copies from the three pairs. Save
     * turns its names into a LocationInfo.
     */
    private Area area;

    public static TestAllToolDialog newInstance() {
        TestAllToolDialog fragment = new TestAllToolDialog();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.test_all_tool_layout, container, false);

        // The three pairs must exist before refreshAddress runs at the end of this method, because
        // it reads all of them. They are the selection shown before any picking.
        area = new Area();
        provinceData = new IdNamePair();
        provinceData.setId("9");
        provinceData.setName("浙江");
        cityData = new IdNamePair();
        cityData.setId("90");
        cityData.setName("杭州");
        districtData = new IdNamePair();
        districtData.setId("921");
        districtData.setName("市区");

        envText = (TextView)v.findViewById(R.id.tv_test_env);
        fidEdit = (EditText)v.findViewById(R.id.et_test_fid);
        addressText = (TextView)v.findViewById(R.id.tv_test_address);

        // The environment row starts out showing the current API host. Save passes whatever text
        // the row holds to setChannel, so saving without picking stores that host text as the
        // channel.
        envText.setText(CommonUtils.getApiHost());
        fidEdit.setText(BCApplication.getApplication().getFidFromManifest());
        RelativeLayout envLayout = (RelativeLayout)v.findViewById(R.id.rv_test_env);
        envLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an item only changes the displayed label to "product" or "test". Nothing
                // is stored until save.
                final CharSequence[] items = { "product", "test"};

                new AlertDialog.Builder(activity).setTitle("选择环境")
                        .setIcon(R.drawable.ic_launcher)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String type = items[which].toString();
                                envText.setText(type);
                            }
                        }).show();
            }
        });

        RelativeLayout addressLayout = (RelativeLayout)v.findViewById(R.id.rv_test_address);
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPicker();
            }
        });

        Button saveButton = (Button) v.findViewById(R.id.btn_test_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String platform = envText.getText().toString().trim();
                String fid = fidEdit.getText().toString().trim();

                // Empty fields are skipped so they do not overwrite existing settings.
                // initPlatformInfo runs only after a new fid has been set.
                if (!StringUtils.isEmpty(platform)) {
                    BCApplication.getApplication().setChannel(platform);
                }
                if (!StringUtils.isEmpty(fid)) {
                    BCApplication.getApplication().setFid(fid);
                    BCApplication.getApplication().initPlatformInfo();
                }

                if (area != null) {
                    // Concatenating with an empty string turns a null name into the text "null"
                    // instead of failing. Only the province, city and area names come from the
                    // picker; the other arguments are fixed blanks, zeros and 161.
                    LocationInfo location = new LocationInfo("",area.getProvinceName() + "",""+area.getCityName(),
                            ""+area.getAreaName(),"","","",0.0,0.0,0.0F,0,
                            161,"");
                    BCApplication.getApplication().setLocationInfo(location);
                }
                // The toast and the dismiss run even when both text fields were empty, because the
                // location is still written.
                CommonUtils.showToast("保存成功");
                dismiss();
            }
        });

        refreshAddress();
        return v;
    }

    /**
     * These fields are public and mutable. showAddressPicker passes them to the picker as the
     * current selection, and its callback replaces them.
     */
    public IdNamePair provinceData;
    public IdNamePair cityData;
    public IdNamePair districtData;



    private void showAddressPicker() {
        // The current pairs are passed in so the picker opens on the present selection.
        ChangeResidenceDialog dialog = ChangeResidenceDialog.newInstance("change_home_range", provinceData, cityData, districtData);
        dialog.show(getFragmentManager(), "dialog");
        dialog.setListener(new ChangeResidenceDialog.OnResidenceChangeListener() {

            @Override
            public void onComplete(Object province, Object city, Object district) {
                // A level is replaced only when the callback hands back an IdNamePair, and the
                // instanceof test also rejects null. Otherwise the earlier choice stays, so a
                // result without a district keeps the old district.
                if(null != province && province instanceof IdNamePair){
                    provinceData = (IdNamePair)province;
                }
                if(null != city && city instanceof IdNamePair){
                    cityData = (IdNamePair)city;
                }
                if(null != district && district instanceof IdNamePair){
                    districtData = (IdNamePair)district;
                }
                refreshAddress();
            }
        });
    }

    /**
     * The label joins the three names with no separator, so names A, B and C show as ABC. Both
     * blocks require province and city to be non-null, and they read the district's name and id
     * under that same check.
     */
    private void refreshAddress(){
        if(null != provinceData && null != cityData){
            String address = provinceData.getName() + cityData.getName() + districtData.getName();
            addressText.setText(address);
        }

        if(provinceData!=null && cityData!=null){
            area.setProvinceName(provinceData.getName());
            // Ids arrive as strings. "90" parses to 90, and a non-numeric id stores 0 instead of
            // throwing.
            try{area.setProvinceId(Integer.valueOf(provinceData.getId()));}catch(NumberFormatException e){area.setProvinceId(0);}

            try{area.setCityId(Integer.valueOf(cityData.getId()));}catch(NumberFormatException e){area.setCityId(0);}
            area.setCityName(cityData.getName());

            try{area.setAreaId(Integer.valueOf(districtData.getId()));}catch(NumberFormatException e){area.setAreaId(0);}
            area.setAreaName(districtData.getName());
        }

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public void dismiss() {
        // Uses dismissAllowingStateLoss first so that closing after state save does not throw, and
        // falls back to the plain dismiss only if that fails.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If showing fails because state was saved, the fragment is added through a new
        // transaction committed with state loss allowed. A failure of that commit is printed and
        // the dialog stays hidden.
        try {
            super.show(manager, tag);
        }catch(IllegalStateException e){
            e.printStackTrace();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            try{
                ft.commitAllowingStateLoss();
            }catch(Exception ee){
                ee.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

    }

    @Override
    public int show(FragmentTransaction tran, String tag) {
        // Returns the back-stack id, or -1 when the superclass show threw IllegalStateException.
        int i = -1;
        try {
            i = super.show(tran, tag);
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
        return i;
    }

    /**
     * The ApiCallback methods have empty bodies, so a request reporting to this dialog does not
     * change it.
     */
    @Override
    public void onResponeStart(String url) {

    }

    @Override
    public void onLoading(String url, long count, long current) {

    }

    @Override
    public void onSuccess(String url, Object obj) {

    }

    @Override
    public void onFailure(String url, Throwable error, int statuCode, String msg) {

    }


    /**
     * Stores the context as the activity, then shows the dialog only when the manager is non-null,
     * the activity is present and not finishing, and the fragment is not yet added. The cast needs
     * cxt to be a BCBaseActivity, or it throws ClassCastException. If show throws, the fragment is
     * added under the same "dialog" tag with a state-loss commit.
     */
    public void showIfAble(FragmentManager fm, Context cxt){
        this.activity = (BCBaseActivity)cxt;
        if(null == activity || activity.isFinishing() || null == fm){
            return;
        }
        try{
            if(!isAdded()){
                show(fm, "dialog");
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
            if(!isAdded()){
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(this, "dialog");
                ft.commitAllowingStateLoss();
            }
        }
    }
}
