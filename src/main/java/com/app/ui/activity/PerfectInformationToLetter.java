/*
 * An Android screen that edits the profile of a User passed in through the intent extra "userBase"
 * and saves it with one upload request. Each row is filled from the user when the screen opens,
 * with labels taken from DataPool lookups. Tapping a row opens a picker or text dialog. Each
 * picker reports back through the shared onComplete listener, which keys on a flag string, stores
 * the pick in a field and relabels the row. Saving reads those fields in uploadMyInfoRequest,
 * fills gaps with gender-based defaults taken from the application's current user, and sends the
 * request. This activity is the ApiCallback, so it shows the loading state and the result.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.data.DataPool;
import com.app.bean.OptionHolder;
import com.app.event.ProfileUpdateEvent;
import com.app.model.IdNamePair;
import com.app.model.User;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.response.UploadMyInfoResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.widget.dialog.ChangeInfomationDialog;
import com.app.widget.dialog.InfoTagTypeListDialog;
import com.app.widget.dialog.InputTextDialog;
import com.app.widget.AutoChangeLinesViewGroup;
import com.app.widget.viewflow.InfomationItemView;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.PermissionUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 信件页面完善信息界面
 */
public class PerfectInformationToLetter extends BCBaseActivity implements ApiCallback {

    /**
     * Profile rows, one per editable field. The rows are looked up in onCreate, after the content
     * view is set, and later relabelled by the set* methods and by onComplete.
     */
    private InfomationItemView monologueView, nickNameView, heightView, weightView, educationView,
            workView, incomeView, houseStateView, sexView, bloodView, marriageView, likeOppisitionView,
            childView, otherSpaceLove, partentView, charmView;

    private AutoChangeLinesViewGroup auto_tags_Layout;
    private TextView tv_tags_des;
    private RelativeLayout rl_auto_tags_add;
    private ChangeInfomationDialog changeInfomation;
    private Button saveButton;
    /**
     * Picked nick name, height and weight, kept as strings. A non-empty value is what puts that
     * field into the upload request. pleaseWrite is the placeholder shown in rows with no value;
     * the set* methods use it as the row value.
     */
    private String valueNickName, pleaseWrite, valueHeight, valueWeight;
    private DataPool pool;
    private User user;
    /**
     * Picked options, one per option row. Each stays null until its dialog returns an IdNamePair.
     * Only non-null ones are sent; the rest go as null in the request.
     */
    private IdNamePair mIdNamePairXL, mIdNamePairWork, mIdNamePairRole, mIdNamePairIncome,
            mIdNamePairCharm, mIdNamePairHousing, mIdNamePairMarriage, mIdNamePairOtherLove,
            mIdNamePairOpposite, mIdNamePairSex, mIdNamePairFather, mIdNamePairChild, mIdNamePairBlood;
    private LayoutInflater inflater;
    /**
     * Becomes true once any field is picked, the monologue is set, or a value is copied into the
     * request. No shown code resets it to false, so it stays true for the life of the activity.
     */
    private boolean isUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        pool = DataPool.getInstance(this);
        setContentView(R.layout.activity_perfect_information_letter);
        // The whole screen edits this deserialized copy. Tag and monologue edits are written
        // straight into it.
        user = (User) getIntent().getSerializableExtra("userBase");
        if (user == null) {
            CommonUtils.showToast("获取会员信息失败");
            // An early return leaves the layout shown with no rows filled, and no row or save
            // listeners are attached.
            return;
        }
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);

        actionBarFragment.setTitle("编辑资料");
        actionBarFragment.setTitleStyle(R.style.title_bar_center);
        actionBarFragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onEvent(mContext, "btnBack");
                finish();
            }
        });

        actionBarFragment.setRightButton(R.string.str_save, new ActionBarFragment.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                uploadMyInfoRequest();
            }
        });
        actionBarFragment.setRightButtonStyle(R.style.title_bar_right_btn_style);
        actionBarFragment.setRightTextSize(CommonUtils.dpToPx(13.33F));
        actionBarFragment.setRightButtonMargin(0);
        nickNameView = (InfomationItemView) findViewById(R.id.nick_name_item_view);
        heightView = (InfomationItemView) findViewById(R.id.height_item_view);
        weightView = (InfomationItemView) findViewById(R.id.weight_item_view);
        educationView = (InfomationItemView) findViewById(R.id.education_item_view);
        workView = (InfomationItemView) findViewById(R.id.work_item_view);
        incomeView = (InfomationItemView) findViewById(R.id.income_item_view);

        houseStateView = (InfomationItemView) findViewById(R.id.house_state_item_view);
        sexView = (InfomationItemView) findViewById(R.id.sex_item_view);
        bloodView = (InfomationItemView) findViewById(R.id.blood_item_view);
        marriageView = (InfomationItemView) findViewById(R.id.marriage_item_view);
        likeOppisitionView = (InfomationItemView) findViewById(R.id.like_oppisition_item_view);
        childView = (InfomationItemView) findViewById(R.id.child_item_view);
        otherSpaceLove = (InfomationItemView) findViewById(R.id.other_space_live_item_view);
        partentView = (InfomationItemView) findViewById(R.id.partent_item_view);
        charmView = (InfomationItemView) findViewById(R.id.charm_item_view);
        monologueView = (InfomationItemView) findViewById(R.id.monologue_item_view);
        rl_auto_tags_add = (RelativeLayout) findViewById(R.id.rl_auto_tags_add);
        tv_tags_des = (TextView) findViewById(R.id.tv_tags_des);
        auto_tags_Layout = (AutoChangeLinesViewGroup) findViewById(R.id.auto_tags);
        inflater = getLayoutInflater();
        rl_auto_tags_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag dialog opens with the user's current tag list. Its result replaces that
                // list on the user object, so uploadMyInfoRequest later reads the new tags from
                // there.
                InfoTagTypeListDialog infoTagTypeListDialog = InfoTagTypeListDialog.newInstance("1", user.getListDisposition());
                infoTagTypeListDialog.setOnSelectTypeListener(new InfoTagTypeListDialog.OnTagTypeSelectListener() {
                    @Override
                    public void onSelectTypeClick(ArrayList<String> selectedList) {
                        if (user != null) {
                            user.setListDisposition(selectedList);//这里更新用户标签资料
                            setInfoTags(inflater, selectedList);
                        }
                    }
                });
                infoTagTypeListDialog.showDialog(getSupportFragmentManager(), PerfectInformationToLetter.this);
            }
        });
        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onEvent(mContext, "sureSaveClick");
                uploadMyInfoRequest();
            }
        });

        if (user != null) {
            // pleaseWrite must be set before the set* calls, because each of them writes it as the
            // row value when the user has no data for that field.
            pleaseWrite = getString(R.string.please_write);
            setHeight();
            setWeight();
            setEducation();
            setIncome();
            setBlood();
            setCharm();
            setMarriageState();
            setLoveOtherSpace();
            setHouseState();
            setLikeType();
            setNickName();
            setChild();
            setParent();
            setSex();
            setWork();
            setUserMonologue();
            setInfoTags(inflater, user.getListDisposition());
        }
        charmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option row follows this pattern. The dialog gets its flag, the pair picked
                // earlier in this session (null on first open) and the user's stored value. Its
                // result comes back through onComplete under the same flag.
                changeInfomation = ChangeInfomationDialog.newInstance("change_charm_flag", mIdNamePairCharm, user.getCharm());
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        partentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInfomation = ChangeInfomationDialog.newInstance("change_liverel_flag", mIdNamePairFather, user.getParentsLiveWith());
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        otherSpaceLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInfomation = ChangeInfomationDialog.newInstance("change_other_love_flag", mIdNamePairOtherLove, user.getYiDiLian());
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInfomation = ChangeInfomationDialog.newInstance("change_ch_flag", mIdNamePairChild, user.getChildStatus());
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        likeOppisitionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInfomation = ChangeInfomationDialog.newInstance("change_love_opposite_flag", mIdNamePairOpposite, user.getiLikeType());
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        marriageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInfomation = ChangeInfomationDialog.newInstance("change_marr_flag", mIdNamePairMarriage, user.getMaritalStatus());
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        bloodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns the stored blood type into the string form the dialog
                // takes. setBlood does the same with string concatenation.
                changeInfomation = ChangeInfomationDialog.newInstance("change_blood_flag", mIdNamePairBlood, String.valueOf(user.getBloodType()));
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nick name dialog gets only its flag, with no current value or options.
                changeInfomation = ChangeInfomationDialog.newInstance("change_nick_flag");
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        heightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    if (user.getGender() == 0) {
                        // Empty or "0" counts as no stored height, so the dialog starts at 170
                        // when gender is 0 and at 160 otherwise. The value goes into valueHeight
                        // before the dialog returns, so opening this row alone makes the next save
                        // send a height.
                        valueHeight = StringUtils.isEmpty(user.getHeight()) || user.getHeight().equals("0") ? "170" : user.getHeight();
                    } else {
                        valueHeight = StringUtils.isEmpty(user.getHeight()) || user.getHeight().equals("0") ? "160" : user.getHeight();
                    }
                }

                changeInfomation = ChangeInfomationDialog.newInstance("change_height_flag", null, valueHeight);
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        weightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    if (user.getGender() == 0) {
                        // Same rule as height: with no stored weight (empty or "0"), the start
                        // value is 130 for gender 0 and 100 otherwise. Opening the dialog alone
                        // also sets valueWeight, so that weight is sent on save.
                        valueWeight = StringUtils.isEmpty(user.getWeight()) || user.getWeight().equals("0") ? "130" : user.getWeight();
                    } else {
                        valueWeight = StringUtils.isEmpty(user.getWeight()) || user.getWeight().equals("0") ? "100" : user.getWeight();
                    }
                }
                changeInfomation = ChangeInfomationDialog.newInstance("change_weight_flag", null, valueWeight);
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });

        educationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInfomation = ChangeInfomationDialog.newInstance("change_xl_flag", mIdNamePairXL, user.getDiploma());
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        workView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If privacy has been accepted, the row opens the role picker and its result goes
                // to mIdNamePairRole. Otherwise it opens the work picker and the result goes to
                // mIdNamePairWork. Both results are shown on workView, under different labels.
                boolean isPrivacyAccepted = BCApplication.getApplication().isPrivacyAccepted();
                if (isPrivacyAccepted) {
                    changeInfomation = ChangeInfomationDialog.newInstance("change_role_flag", mIdNamePairRole, user.getRole());
                    changeInfomation.show(getSupportFragmentManager(), "dialog");
                    changeInfomation.setOnCompleteListener(onComplete);
                } else {
                    changeInfomation = ChangeInfomationDialog.newInstance("change_work_flag", mIdNamePairWork, user.getWork());
                    changeInfomation.show(getSupportFragmentManager(), "dialog");
                    changeInfomation.setOnCompleteListener(onComplete);
                }
            }
        });
        incomeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInfomation = ChangeInfomationDialog.newInstance("change_income_flag", mIdNamePairIncome, user.getIncome());
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        houseStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInfomation = ChangeInfomationDialog.newInstance("change_housing_situation_flag", mIdNamePairHousing, user.getHouseStatus());
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInfomation = ChangeInfomationDialog.newInstance("change_sex_flag", mIdNamePairSex, user.getPremaritalSex());
                changeInfomation.show(getSupportFragmentManager(), "dialog");
                changeInfomation.setOnCompleteListener(onComplete);
            }
        });
        monologueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    // The dialog gets the title, the current monologue and the number 20.
                    InputTextDialog dialog = InputTextDialog.newInstance("个性签名", user.getMonologue(), 20);
                    dialog.setTextCallback(new InputTextDialog.OnTextCallback() {
                        @Override
                        public void onCallBackText(String text) {
                            // Empty text is ignored, so this dialog cannot clear an existing
                            // monologue. Non-empty text is written to the user, marks the form as
                            // edited and refreshes the row.
                            if (!StringUtils.isEmpty(text)) {
                                user.setMonologue(text);
                                isUpload = true;
                                setUserMonologue();
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "signedTextDialog");
                }
            }
        });
    }

    //修改资料
    protected void uploadMyInfoRequest() {
        // The request starts empty. Each block below either copies a picked value and sets
        // isUpload, or sets that field to null.
        UploadMyInfoRequest uploadMyInfoRequest = new UploadMyInfoRequest();        //增加资料
        if (!TextUtils.isEmpty(valueNickName)) {
            isUpload = true;
            uploadMyInfoRequest.setNickName(valueNickName);
        } else {
            uploadMyInfoRequest.setNickName(null);
        }

        if (!TextUtils.isEmpty(valueHeight)) {
            isUpload = true;
            uploadMyInfoRequest.setHeight(valueHeight);
        } else {
            uploadMyInfoRequest.setWeight(null);
        }

        if (!TextUtils.isEmpty(valueWeight)) {
            isUpload = true;
            uploadMyInfoRequest.setWeight(valueWeight);
        } else {
            uploadMyInfoRequest.setWeight(null);
        }

        if (mIdNamePairBlood != null) {
            isUpload = true;
            // The pair's id is converted with Integer.valueOf. An id that is not numeric makes it
            // throw NumberFormatException and stops the save.
            uploadMyInfoRequest.setBloodType(Integer.valueOf(mIdNamePairBlood.getId()));
        } else {
            uploadMyInfoRequest.setBloodType(null);
        }

        if (mIdNamePairXL != null) {
            isUpload = true;
            uploadMyInfoRequest.setDiploma(Integer.valueOf(mIdNamePairXL.getId()));
        } else {
            uploadMyInfoRequest.setDiploma(null);
        }

        if (mIdNamePairWork != null) {
            isUpload = true;
            uploadMyInfoRequest.setWork(Integer.valueOf(mIdNamePairWork.getId()));
        } else {
            uploadMyInfoRequest.setWork(null);
        }
        // Role and work are sent as separate fields. The work row only ever fills one of them,
        // depending on the privacy flag that was in force when it was tapped.
        if (mIdNamePairRole!=null){
            isUpload = true;
            uploadMyInfoRequest.setRole(Integer.valueOf(mIdNamePairRole.getId()));
        }else{
            uploadMyInfoRequest.setRole(null);
        }

        if (mIdNamePairIncome != null) {
            isUpload = true;
            uploadMyInfoRequest.setIncome(Integer.valueOf(mIdNamePairIncome.getId()));
        } else {
            uploadMyInfoRequest.setIncome(null);
        }

        if (mIdNamePairCharm != null) {
            isUpload = true;
            uploadMyInfoRequest.setCharm(Integer.valueOf(mIdNamePairCharm.getId()));
        } else {
            uploadMyInfoRequest.setCharm(null);
        }

        if (mIdNamePairMarriage != null) {
            isUpload = true;
            uploadMyInfoRequest.setMaritalStatus(Integer.valueOf(mIdNamePairMarriage.getId()));
        } else {
            uploadMyInfoRequest.setMaritalStatus(null);
        }
        if (mIdNamePairHousing != null) {
            isUpload = true;
            uploadMyInfoRequest.setHouseStatus(Integer.valueOf(mIdNamePairHousing.getId()));
        } else {
            uploadMyInfoRequest.setHouseStatus(null);
        }
        if (mIdNamePairOtherLove != null) {
            isUpload = true;
            uploadMyInfoRequest.setYiDiLian(Integer.valueOf(mIdNamePairOtherLove.getId()));
        } else {
            uploadMyInfoRequest.setYiDiLian(null);
        }
        if (mIdNamePairOpposite != null) {
            isUpload = true;
            uploadMyInfoRequest.setiLikeType(Integer.valueOf(mIdNamePairOpposite.getId()));
        } else {
            uploadMyInfoRequest.setiLikeType(null);
        }
        if (mIdNamePairSex != null) {
            isUpload = true;
            uploadMyInfoRequest.setPremaritalSex(Integer.valueOf(mIdNamePairSex.getId()));
        } else {
            uploadMyInfoRequest.setPremaritalSex(null);
        }
        if (mIdNamePairFather != null) {
            isUpload = true;
            uploadMyInfoRequest.setParentsLiveWith(Integer.valueOf(mIdNamePairFather.getId()));
        } else {
            uploadMyInfoRequest.setParentsLiveWith(null);
        }
        if (mIdNamePairChild != null) {
            isUpload = true;
            uploadMyInfoRequest.setChildStatus(Integer.valueOf(mIdNamePairChild.getId()));
        } else {
            uploadMyInfoRequest.setChildStatus(null);
        }
        // The monologue is always copied from the user, picked or not. Whether it counts as an
        // edit was already settled by the text dialog callback.
        uploadMyInfoRequest.setMonologue(user.getMonologue());//个性签名
        ArrayList<String> listDisposition = user.getListDisposition();
        // Tag ids are stored as strings and sent as integers. For example, ["3","7"] becomes
        // [3,7]. A non-numeric id throws NumberFormatException. Any user who already has stored
        // tags sets isUpload here, so for them the "nothing edited" check below never stops the
        // save.
        if (listDisposition != null && listDisposition.size() > 0) {
            ArrayList<Integer> newlist = new ArrayList<Integer>();
            int len = listDisposition.size();
            for (int i = 0; i < len; i++) {
                newlist.add(Integer.valueOf(listDisposition.get(i)));
            }
            isUpload = true;
            uploadMyInfoRequest.setListDisposition(newlist);
        }
        // If nothing was picked and the user has no tags, only a toast is shown and no request is
        // sent.
        if (!isUpload) {
            PermissionUtil.showToast("没有编辑任何资料");
            return;
        }
        // This local shadows the user field. It is the application's current user, not the copy
        // from the intent, so the defaults below depend on that account's stored gender, height,
        // tags and hobbies.
        User user = BCApplication.getApplication().getCurrentUser();
        if(user!=null){
            // Gender 1 and every other value take separate default branches. They differ only in
            // the default height and the default tag id.
            if (user.getGender()==1){
                if(TextUtils.isEmpty(valueHeight)&&(TextUtils.isEmpty(user.getHeight())||user.getHeight().equals("0"))){
                    // With gender 1, no height picked and none stored (empty or "0"), 165 is sent.
                    uploadMyInfoRequest.setHeight("165");
                }
                // Checks the current user's stored tags and the tags put on the request above.
                // When both are empty, the default list containing 19 is sent.
                if((listDisposition==null||listDisposition.size()==0)&&(user.getListDisposition()==null||user.getListDisposition().size()==0)){
                    ArrayList<Integer> newlist = new ArrayList<Integer>();
                    newlist.add(19);
                    uploadMyInfoRequest.setListDisposition(newlist);
                }
                // When the current user has no hobbies, [1] is sent as the hobby list. The else
                // branch does the same.
                if(user.getListHobby()==null||user.getListHobby().size()==0){
                    ArrayList<Integer> newlist = new ArrayList<Integer>();
                    newlist.add(1);
                    uploadMyInfoRequest.setListHobby(newlist);
                }
            }else{
                if(TextUtils.isEmpty(valueHeight)&&(TextUtils.isEmpty(user.getHeight())||user.getHeight().equals("0"))){
                    // For any gender other than 1, with no height picked and none stored, 175 is
                    // sent.
                    uploadMyInfoRequest.setHeight("175");
                }
                // For gender other than 1, when both the request's source tags and the current
                // user's stored tags are empty, [1] is sent as the tag list.
                if((listDisposition==null||listDisposition.size()==0)&&(user.getListDisposition()==null||user.getListDisposition().size()==0)){
                    ArrayList<Integer> newlist = new ArrayList<Integer>();
                    newlist.add(1);
                    uploadMyInfoRequest.setListDisposition(newlist);
                }
                if(user.getListHobby()==null||user.getListHobby().size()==0){
                    ArrayList<Integer> newlist = new ArrayList<Integer>();
                    newlist.add(1);
                    uploadMyInfoRequest.setListHobby(newlist);
                }
            }
        }
        // The call is only started here. The outcome arrives later in onResponeStart, onSuccess or
        // onFailure, since this activity is the callback.
        ApiManager.getInstance().uploadMyInfo(uploadMyInfoRequest, UploadMyInfoResponse.class, this);
    }

    /**
     * Routes each dialog result by its flag string. The flags must match the ones passed to
     * ChangeInfomationDialog.newInstance in onCreate; a flag with no match is ignored. Nick name,
     * height and weight arrive as Strings and are cast directly. Every other flag needs an
     * IdNamePair, and any other value type is dropped.
     */
    private ChangeInfomationDialog.OnCompleteListener onComplete = new ChangeInfomationDialog.OnCompleteListener() {
        @Override
        public void onComplete(String changeFlag, Object values) {
            if ("change_nick_flag".equals(changeFlag)) {
                if (values != null) {
                    // Only the stored value and the row label change here. The user object keeps
                    // its old nick name until the upload succeeds.
                    valueNickName = (String) values;
                    if (valueNickName != null) nickNameView.setLabelAndValue(getString(R.string.intercept_woman_info_fragment_step1_input_hint), valueNickName);
                }
                //修改昵称
            } else if ("change_height_flag".equals(changeFlag)) {
                if (values != null) {
                    // A picked height replaces the default start value set when the row was
                    // tapped. It is shown as returned, with no unit added.
                    valueHeight = (String) values;
                    if (valueHeight != null) heightView.setLabelAndValue(getString(R.string.key_height), valueHeight);
                }
                //修改身高
            } else if ("change_weight_flag".equals(changeFlag)) {
                //修改体重
                if (values != null) {
                    // The row shows the raw returned value, without the "斤" suffix that setWeight
                    // adds when the screen opens.
                    valueWeight = (String) values;
                    if (valueWeight != null) weightView.setLabelAndValue(getString(R.string.key_weight), valueWeight);
                }
            } else if ("change_xl_flag".equals(changeFlag)) {//修改学历
                if (values != null && values instanceof IdNamePair) {
                    // The last pick wins. Picking the same row again replaces the pair, and only
                    // its id is sent on save.
                    mIdNamePairXL = (IdNamePair) values;
                    if (mIdNamePairXL != null) educationView.setLabelAndValue(getString(R.string.key_education), mIdNamePairXL.getName());
                }
            } else if ("change_work_flag".equals(changeFlag)) {
                //修改工作
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairWork = (IdNamePair) values;
                    if (mIdNamePairWork != null) workView.setLabelAndValue(getString(R.string.key_work), mIdNamePairWork.getName());
                }
            }else if ("change_role_flag".equals(changeFlag)){
                if (values != null && values instanceof IdNamePair) {
                    // The role result reuses workView but labels it with key_role, so the row's
                    // label changes from the work label to the role label.
                    mIdNamePairRole = (IdNamePair) values;
                    if (mIdNamePairRole != null) workView.setLabelAndValue(getString(R.string.key_role), mIdNamePairRole.getName());
                }
            }
            else if ("change_income_flag".equals(changeFlag)) {
                //修改月收入
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairIncome = (IdNamePair) values;
                    if (mIdNamePairIncome != null) incomeView.setLabelAndValue(getString(R.string.key_income), mIdNamePairIncome.getName());
                }
            } else if ("change_housing_situation_flag".equals(changeFlag)) {
                //修改居住情况
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairHousing = (IdNamePair) values;
                    if (mIdNamePairHousing != null) houseStateView.setLabelAndValue(getString(R.string.key_house_state), mIdNamePairHousing.getName());
                }
            } else if ("change_sex_flag".equals(changeFlag)) {
                //修改婚前性行为
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairSex = (IdNamePair) values;
                    if (mIdNamePairSex != null) sexView.setLabelAndValue(getString(R.string.key_sex), mIdNamePairSex.getName());
                }
            } else if ("change_blood_flag".equals(changeFlag)) {
                //修改血型
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairBlood = (IdNamePair) values;
                    if (mIdNamePairBlood != null) {
                        // The blood pair's id is later sent through Integer.valueOf in
                        // uploadMyInfoRequest.
                        bloodView.setLabelAndValue(getString(R.string.key_blood), mIdNamePairBlood.getName());
                    }
                }
            } else if ("change_marr_flag".equals(changeFlag)) {
                //修改婚姻状况
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairMarriage = (IdNamePair) values;
                    if (mIdNamePairMarriage != null) marriageView.setLabelAndValue(getString(R.string.key_marriage), mIdNamePairMarriage.getName());
                }
            } else if ("change_love_opposite_flag".equals(changeFlag)) {
                //修改爱好异性的ta类型
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairOpposite = (IdNamePair) values;
                    if (mIdNamePairOpposite != null) likeOppisitionView.setLabelAndValue(getString(R.string.key_like_oppisition), mIdNamePairOpposite.getName());
                }
            } else if ("change_ch_flag".equals(changeFlag)) {
                //修改子代
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairChild = (IdNamePair) values;
                    if (mIdNamePairChild != null) childView.setLabelAndValue(getString(R.string.key_child), mIdNamePairChild.getName());
                }
            } else if ("change_other_love_flag".equals(changeFlag)) {
                //修改异地恋
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairOtherLove = (IdNamePair) values;
                    if (mIdNamePairOtherLove != null) otherSpaceLove.setLabelAndValue(getString(R.string.key_other_space_love), mIdNamePairOtherLove.getName());
                }
            } else if ("change_liverel_flag".equals(changeFlag)) {
                //修改父母
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairFather = (IdNamePair) values;
                    if (mIdNamePairFather != null) partentView.setLabelAndValue(getString(R.string.key_partent), mIdNamePairFather.getName());
                }
            } else if ("change_charm_flag".equals(changeFlag)) {
                //修改魅力点
                if (values != null && values instanceof IdNamePair) {
                    mIdNamePairCharm = (IdNamePair) values;
                    if (mIdNamePairCharm != null) charmView.setLabelAndValue(getString(R.string.key_charm), mIdNamePairCharm.getName());
                }
            }
        }
    };

    /**
     * Returns false as soon as any checked row is missing, or when its value is empty or equals
     * the placeholder. It returns true only when all of the checks pass. Height and the monologue
     * are not among the checked rows.
     */
    private boolean isAddInfoComplete() {
        boolean isInfoComplete = false;
        if (nickNameView == null || weightView == null || educationView == null || workView == null
                || incomeView == null || houseStateView == null || sexView == null || bloodView == null
                || marriageView == null || likeOppisitionView == null || childView == null || otherSpaceLove == null
                || partentView == null || charmView == null) {
            return false;
        }
        String nickName = nickNameView.getValue();
        // Matching against pleaseWrite works because the set* methods store the placeholder as the
        // row value when data is missing. An empty check alone would pass those rows.
        if (StringUtils.isEmpty(nickName) || nickName.equals(pleaseWrite)) return false;

        String weightVa = weightView.getValue();
        if (StringUtils.isEmpty(weightVa) || weightVa.equals(pleaseWrite)) return false;

        String eduVa = educationView.getValue();
        if (StringUtils.isEmpty(eduVa) || eduVa.equals(pleaseWrite)) return false;

        String work = workView.getValue();
        if (StringUtils.isEmpty(work) && work.equals(pleaseWrite)) return false;

        String incomeVa = incomeView.getValue();
        if (StringUtils.isEmpty(incomeVa) || incomeVa.equals(pleaseWrite)) return false;

        String homeVa = houseStateView.getValue();
        if (StringUtils.isEmpty(homeVa) || homeVa.equals(pleaseWrite)) return false;

        String sexVa = sexView.getValue();
        if (StringUtils.isEmpty(sexVa) || sexVa.equals(pleaseWrite)) return false;


        String bloodVa = bloodView.getValue();
        if (StringUtils.isEmpty(bloodVa) || bloodVa.equals(pleaseWrite)) return false;

        String marriageVa = marriageView.getValue();
        if (StringUtils.isEmpty(marriageVa) || marriageVa.equals(pleaseWrite)) return false;

        String likeOpVa = likeOppisitionView.getValue();
        if (StringUtils.isEmpty(likeOpVa) || likeOpVa.equals(pleaseWrite)) return false;

        String childVa = childView.getValue();
        if (StringUtils.isEmpty(childVa) || childVa.equals(pleaseWrite)) return false;

        String otherVa = otherSpaceLove.getValue();
        if (StringUtils.isEmpty(otherVa) || otherVa.equals(pleaseWrite)) return false;

        String partentVa = partentView.getValue();
        if (StringUtils.isEmpty(partentVa) || partentVa.equals(pleaseWrite)) return false;

        String charmVa = charmView.getValue();
        if (StringUtils.isEmpty(charmVa) || charmVa.equals(pleaseWrite)) return false;

        isInfoComplete = true;

        return isInfoComplete;
    }


    /**
     * A height of "0" is treated like a missing one and shows the placeholder. Any other non-empty
     * value is shown as stored.
     */
    private void setHeight() {
        String keyHeight = getString(R.string.key_height);
        String height = user.getHeight();
        if (!TextUtils.isEmpty(height) && !height.equals("0")) {
            heightView.setLabelAndValue(keyHeight, height);
        } else {
            heightView.setLabelAndValue(keyHeight, pleaseWrite);
        }
    }

    /**
     * "0" and empty both show the placeholder. Otherwise the stored weight gets the "斤" suffix;
     * for example, "110" is shown as "110斤".
     */
    private void setWeight() {
        String keyWeight = getString(R.string.key_weight);
        if ("0".equals(user.getWeight())) {
            weightView.setLabelAndValue(keyWeight, pleaseWrite);
        } else {
            String weightVa = TextUtils.isEmpty(user.getWeight()) ? pleaseWrite : user.getWeight() + "斤";
            if (!TextUtils.isEmpty(weightVa)) {
                weightView.setLabelAndValue(keyWeight, weightVa);
            } else {
                weightView.setLabelAndValue(keyWeight, pleaseWrite);
            }
        }

    }

    private void setEducation() {
        String keyEducation = getString(R.string.key_education);
        // DataPool maps the stored id to its display name in the diploma option list. A null or
        // empty name, such as for an id not in the list, falls back to the placeholder. The other
        // option rows below use the same lookup with their own lists.
        String educationVa = pool.getNameById(pool.getDiplomaList(), user.getDiploma());
        if (!TextUtils.isEmpty(educationVa)) {
            educationView.setLabelAndValue(keyEducation, educationVa);
        } else {
            educationView.setLabelAndValue(keyEducation, pleaseWrite);
        }
    }

    private void setIncome() {
        String keyIncome = getString(R.string.key_income);
        String imcomeVa = pool.getNameById(pool.getIncomeList(), user.getIncome());
        if (!TextUtils.isEmpty(imcomeVa)) {
            incomeView.setLabelAndValue(keyIncome, imcomeVa);
        } else {
            incomeView.setLabelAndValue(keyIncome, pleaseWrite);
        }
    }

    private void setBlood() {
        String keyBlood = getString(R.string.key_blood);
        // Concatenating with "" turns the stored blood type into the string key that getNameById
        // is called with.
        String bloodVa = pool.getNameById(pool.getBloodList(), "" + user.getBloodType());
        if (!TextUtils.isEmpty(bloodVa)) {
            bloodView.setLabelAndValue(keyBlood, bloodVa);
        } else {
            bloodView.setLabelAndValue(keyBlood, pleaseWrite);
        }
    }

    private void setCharm() {
        String keyCharm = getString(R.string.key_charm);
        String charmVa = pool.getNameById(pool.getCharmList(), user.getCharm());
        if (!TextUtils.isEmpty(charmVa)) {
            charmView.setLabelAndValue(keyCharm, charmVa);
        } else {
            charmView.setLabelAndValue(keyCharm, pleaseWrite);
        }
    }

    /**
     * Same lookup-or-placeholder rule as the other option rows, using the marital option list.
     */
    private void setMarriageState() {
        String keyMarriage = getString(R.string.key_marriage);
        String marriageVa = pool.getNameById(pool.getMaritalList(), user.getMaritalStatus());
        if (!StringUtils.isEmpty(marriageVa)) {
            marriageView.setLabelAndValue(keyMarriage, marriageVa);
        } else {
            marriageView.setLabelAndValue(keyMarriage, pleaseWrite);
        }
    }

    private void setHouseState() {
        String keyHouse = getString(R.string.key_house_state);
        String houseStateVa = pool.getNameById(pool.getHouseList(), user.getHouseStatus());
        if (!TextUtils.isEmpty(houseStateVa)) {
            houseStateView.setLabelAndValue(keyHouse, houseStateVa);
        } else {
            houseStateView.setLabelAndValue(keyHouse, pleaseWrite);
        }
    }

    private void setLikeType() {
        String keyLikeOpposite = getString(R.string.key_like_oppisition);
        String likeOppositon = pool.getNameById(pool.getLikeList(), user.getiLikeType());
        if (!TextUtils.isEmpty(likeOppositon)) {
            likeOppisitionView.setLabelAndValue(keyLikeOpposite, likeOppositon);
        } else {
            likeOppisitionView.setLabelAndValue(keyLikeOpposite, pleaseWrite);
        }
    }

    private void setLoveOtherSpace() {
        String keyOtherSpaceLive = getString(R.string.key_other_space_love);
        String otherSpaceLive = pool.getNameById(pool.getOtherLoveList(), user.getYiDiLian());
        if (!TextUtils.isEmpty(otherSpaceLive)) {
            otherSpaceLove.setLabelAndValue(keyOtherSpaceLive, otherSpaceLive);
        } else {
            otherSpaceLove.setLabelAndValue(keyOtherSpaceLive, pleaseWrite);
        }
    }

    private void setSex() {
        String keySex = getString(R.string.key_sex);
        String sexVa = pool.getNameById(pool.getSexList(), user.getPremaritalSex());
        if (!TextUtils.isEmpty(sexVa)) {
            sexView.setLabelAndValue(keySex, sexVa);
        } else {
            sexView.setLabelAndValue(keySex, pleaseWrite);
        }
    }

    /**
     * An empty nick name shows the placeholder. Otherwise the stored name is shown.
     */
    private void setNickName() {
        String keyNick = getString(R.string.key_nick_name);
        String nickValue = user.getNickName();
        if (StringUtils.isEmpty(nickValue)) {
            nickNameView.setLabelAndValue(keyNick, pleaseWrite);
        } else {
            nickNameView.setLabelAndValue(keyNick, nickValue);
        }
    }
    //设置用户个性签名
    private void setUserMonologue(){
        String name = "个性签名";
        String monologue = user.getMonologue();
        if (StringUtils.isEmpty(monologue)) {
            monologueView.setLabelAndValue(name,"请设置个性签名");
        } else {
            monologueView.setLabelAndValue(name, monologue);
        }
    }
    /**
     * Rebuilds the tag area from scratch every time, so calling it again after the tag dialog
     * leaves no old chips behind.
     */
    private void setInfoTags(LayoutInflater inflater, List<String> selectedList) {
        auto_tags_Layout.removeAllViews();
        // DataPool turns the selected tag ids into display names. If no names result (null list,
        // empty list, or ids with no name), the chip area is hidden and the description text is
        // shown instead.
        List<String> selectedNames = pool.getTagNames(pool.getTagList(), selectedList);
        if (selectedNames == null || selectedNames.size() == 0) {
            auto_tags_Layout.setVisibility(View.GONE);
            tv_tags_des.setVisibility(View.VISIBLE);
            return;
        }
        // A null inflater from the caller falls back to the activity's own inflater.
        if (inflater == null) {
            inflater = getLayoutInflater();
        }
        for (int i = 0; i < selectedNames.size(); i++) {
            // Inflating with a null parent means the chip's root layout params from XML are not
            // applied. The view is then added to the tag group with that group's default params.
            View view = inflater.inflate(R.layout.user_space_tag_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_user_space_tag);
            textView.setText(selectedNames.get(i));
            auto_tags_Layout.addView(view);
        }
        // Visibility is swapped only after all chips are added, so the description text stays
        // hidden whenever at least one tag name exists.
        auto_tags_Layout.setVisibility(View.VISIBLE);
        tv_tags_des.setVisibility(View.GONE);
    }

    /**
     * Same lookup-or-placeholder rule, using the parent option list.
     */
    private void setParent() {
        String keyPartent = getString(R.string.key_partent);
        String partentVa = pool.getNameById(pool.getParentList(), user.getParentsLiveWith());
        if (!TextUtils.isEmpty(partentVa)) {
            partentView.setLabelAndValue(keyPartent, partentVa);
        } else {
            partentView.setLabelAndValue(keyPartent, pleaseWrite);
        }
    }

    /**
     * Same lookup-or-placeholder rule, using the child option list.
     */
    private void setChild() {
        String keyChild = getString(R.string.key_child);
        String childVa = pool.getNameById(pool.getChildList(), user.getChildStatus());
        if (!TextUtils.isEmpty(childVa)) {
            childView.setLabelAndValue(keyChild, childVa);
        } else {
            childView.setLabelAndValue(keyChild, pleaseWrite);
        }
    }

    /**
     * On open, the row always shows the work value, even though tapping it may open the role
     * picker when privacy is accepted.
     */
    private void setWork() {
        String keyWork = getString(R.string.key_work);
        String workVa = pool.getNameById(pool.getWorkList(), user.getWork());
        if (!TextUtils.isEmpty(workVa)) {
            workView.setLabelAndValue(keyWork, workVa);
        } else {
            workView.setLabelAndValue(keyWork, pleaseWrite);
        }
    }

    /**
     * Only the upload tag shows the loading dialog. Other tags routed to this callback are ignored
     * here.
     */
    @Override
    public void onResponeStart(String tag) {
        if ("/setting/uploadMyInfo".equals(tag)) {
            showLoadingDialog("正在修改资料");
        }
    }

    @Override
    public void onLoading(String url, long current, long total) {

    }

    /**
     * Success is judged by the response carrying a user. In that case a toast is shown, both
     * events are posted so other screens can refresh, the loading dialog is closed and the
     * activity finishes. Without a user, only the dialog is closed and the screen stays open.
     */
    @Override
    public void onSuccess(String tag, Object object) {
        if (object != null && object instanceof UploadMyInfoResponse) {
            UploadMyInfoResponse uploadMyInfoResponse = (UploadMyInfoResponse) object;
            if (uploadMyInfoResponse.getUser() != null) {
                CommonUtils.showToast("修改资料成功");
                EventBusHelper.getInstance().post(new OptionHolder(true));
                EventBusHelper.getInstance().post(new ProfileUpdateEvent());
                dismissLoadingDialog();
                finish();
            } else {
                dismissLoadingDialog();
            }
            // This check is separate from the user check above. A response with getIsSucceed()
            // equal to 0 also shows its message, even after the screen has started finishing.
            if (uploadMyInfoResponse.getIsSucceed() == 0) {
                CommonUtils.showToast(uploadMyInfoResponse.getMsg());
            }
        }
    }

    /**
     * The server message is shown when there is one. For the upload tag with no message,
     * showLoadingDialog is called with the failure text. dismissLoadingDialog then runs in every
     * case.
     */
    @Override
    public void onFailure(String tag, Throwable error, int errorNo, String strMsg) {
        if (!StringUtils.isEmpty(strMsg)) {
            CommonUtils.showToast(strMsg);
        } else {
            if ("/setting/uploadMyInfo".equals(tag)) {
                showLoadingDialog("修改资料失败");
            }
        }
        dismissLoadingDialog();
    }
}
