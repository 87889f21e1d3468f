/*
 * Lets the user pick one or several images from the device's media store, or take a photo, and
 * returns the chosen paths to the caller as the ArrayList extra "listImage". onCreate reads the
 * pick limits from the launching intent and starts a background scan that groups image paths by
 * folder. The scan hands its results to the main thread through mHandler, which dismisses the
 * progress dialog and calls loadAllImage. loadAllImage shows the all-images folder through
 * selected() and wires up the folder popup and the preview button. The adapter then reports picks
 * to onSelectedImages, which keeps the action-bar confirm button in step, and a camera result with
 * request code CAMERA_RESULT ends the screen with that single photo's path.
 */
package com.app.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.ImageSelectorAdapter;
import com.app.R;
import com.base.BaseApplication;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.image.BitmapHelper;
import com.base.util.text.StringUtils;
import com.imageselector.model.ImageFolder;
import com.imageselector.imageloader.ImageFolderPopupWindow;
import com.imageselector.imageloader.ImageSelectorPreviewActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图片选择时用到
 */
public class ImageSelectorActivity extends BCBaseActivity implements ImageSelectorAdapter.ISelectedImage,
        ImageFolderPopupWindow.OnFolderSelectedListener {
    /**
     * 图片最小的大小10k
     */
    private static final int IMAGE_MIN_SIZE = 1024 * 10;
    /**
     * 最多选择图片的数量
     */
    public static int SELECTED_MAX_IMAGE_NUM = 1;

    /**
     * 最少选择图片的数量，-1为不限制
     */
    public static int SELECTED_MIN_IMAGE_NUM = -1;
    /**
     * 文件夹列表
     */
    private List<ImageFolder> mImageFloders = new ArrayList<ImageFolder>();
    /**
     * 进度条
     */
    private ProgressDialog mProgressDialog;
    /**
     * 存储文件夹名与其中的图片路径
     */
    private LinkedHashMap<String, List<String>> mGruopMap = new LinkedHashMap<String, List<String>>();
    /**
     * Request code checked in onActivityResult; only a RESULT_OK result with this code is acted
     * on, and it finishes the screen with one path.
     */
    public static final int CAMERA_RESULT = 0x0;// 拍照返回
    /**
     * 标题栏
     */
    private ActionBarFragment actionBarFragment;
    /**
     * 图片展示Gridview
     */
    private GridView mGirdView;
    /**
     * 连接Gridview和图片资源的适配器
     */
    private ImageSelectorAdapter mAdapter;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and handleMessage runs there. The scan thread's posted runnable sends it a message
     * once the results are merged, and the message's what value is never examined.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getImages shows the dialog before it starts the scan thread, and only that thread
            // leads to this message, so the dialog exists whenever this runs.
            mProgressDialog.dismiss();
            // 为View绑定数据
            loadAllImage();
        }
    };

    /**
     * 选择文件夹
     */
    private TextView mChooseDir;

    /**
     * 预览已选图片
     */
    private TextView mImageCount;
    /**
     * 选择文件夹后底部弹出列表
     */
    private ImageFolderPopupWindow mListImageDirPopupWindow;
    /**
     * 所有图片文件夹的名字
     */
    public static String mTotalDirName = "所有图片";

    /**
     * 屏幕的高度
     */
    private int mScreenHeight;

    /**
     * 底部布局
     */
    private RelativeLayout mBottomLy;
    /***
     * 确定选中的图片
     */
    private List<String> mSelectedImages;

    /***
     * 拍照得到的图片路径
     */
    String path = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_layout);
        // Called by hand so that a camera photo path saved in onSaveInstanceState is back in path
        // before anything else runs; the framework calls onRestoreInstanceState again after
        // onStart with the same bundle.
        onRestoreInstanceState(savedInstanceState);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        // The limits are static, so each launch overwrites them for every instance. The extra keys
        // must match exactly, including "selectMinMum", and they default to one image and no
        // minimum (-1).
        SELECTED_MAX_IMAGE_NUM = getIntent().getIntExtra("selectMaxNum", 1);
        SELECTED_MIN_IMAGE_NUM = getIntent().getIntExtra("selectMinMum", -1);

        // initView must run first, because initActionBar hides mImageCount in single-select mode
        // and the scan results later bind to the grid.
        initView();
        initActionBar();
        // 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中
        getImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageFloders.clear();
        // The fields are nulled after clearing; the scan's handover runnable checks mGruopMap for
        // null so that it skips a destroyed screen.
        mImageFloders = null;
        mGruopMap.clear();
        mGruopMap = null;
        if (mAdapter != null) {
            mAdapter.clearData();
            mAdapter = null;
        }
        if (mSelectedImages != null) {
            // mSelectedImages holds the very list the adapter passed to onSelectedImages, so
            // clearing it empties that list too.
            mSelectedImages.clear();
        }
    }

    /***
     * 初始化标题栏
     */
    private void initActionBar() {
        actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
                R.id.image_selector_action_bar_fragment);
        actionBarFragment.setLeftButton(R.drawable.btn_back, new ActionBarFragment.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The confirm button is set up only for multi-select, with text such as 已选0/9 for a
        // maximum of 9. With a maximum of one, the preview counter is hidden instead and the right
        // button gets none of this setup.
        if (SELECTED_MAX_IMAGE_NUM > 1) {
            actionBarFragment.setRightButton("已选0/" + SELECTED_MAX_IMAGE_NUM,
                    new ActionBarFragment.OnRightClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens until at least one image is picked. The picks are copied
                    // into a new ArrayList so the result is independent of the adapter's list.
                    if (mSelectedImages != null && mSelectedImages.size() > 0) {
                        Intent intent = new Intent();
                        ArrayList<String> listImages = new ArrayList<String>();
                        listImages.addAll(mSelectedImages);
                        intent.putExtra("listImage", listImages);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            int paddingV = (int) BitmapHelper.applyDimension(BaseApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 10);
            int paddingH = (int) BitmapHelper.applyDimension(BaseApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 2);
            int rightMargin = (int) BitmapHelper.applyDimension(BaseApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 2);
            actionBarFragment.setRightButtonMargin(rightMargin);
            actionBarFragment.setRightButtonPadding(paddingV, paddingH, paddingV, paddingH);
            actionBarFragment.setRightButtonBackground(R.drawable.cf_actionbar_right_bg);

            actionBarFragment.setRightButtonTextColor(ColorStateList.valueOf(getResources().getColor(
                    R.color.cf_actionbar_right_text_color_selector)));
            // Starts disabled; onSelectedImages enables it once enough images are picked.
            actionBarFragment.setRightButtonEnabled(false);
        } else {
            mImageCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 扫描完成后在主线程中为View绑定图片数据
     */
    private void loadAllImage() {
        // Reached when the scan kept no image of at least IMAGE_MIN_SIZE bytes. The grid then gets
        // a one-item list holding only mTotalDirName, the same entry selected() puts first in the
        // all-images list, and the folder popup and click handlers are never set up.
        if (mImageFloders == null || mImageFloders.size() == 0) {
            Toast.makeText(getApplicationContext(), "一张图片没扫描到", Toast.LENGTH_SHORT).show();
            if (mAdapter == null) {
                mAdapter = new ImageSelectorAdapter(ImageSelectorActivity.this);
                mGirdView.setAdapter(mAdapter);
            }
            List<String> strList = new ArrayList<String>();
            strList.add(0, mTotalDirName);
            mAdapter.setData(strList);
            return;
        }
        // Index 0 is always the all-images folder: on the first image it keeps, the scan puts
        // mTotalDirName into the insertion-ordered map before that image's own folder.
        ImageFolder mImageFolder = mImageFloders.get(0);
        mImageFolder.setSelected(true);
        selected(mImageFolder);
        // The popup and the click handlers are created only here, so they exist only after a
        // non-empty scan.
        initListDirPopupWindw();
        initEvent();
    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // The popup takes 70% of the screen height, for example 1344 px on a 1920 px screen, and
        // lists the same ImageFolder objects the scan built.
        mListImageDirPopupWindow = new ImageFolderPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mScreenHeight * 0.7), mImageFloders, LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.list_dir, null));

        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity after the 0.3 dimming applied in initEvent when the popup
                // opens.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // Choosing a folder in the popup calls selected(), which also dismisses the popup.
        mListImageDirPopupWindow.setOnFolderSelectedListener(this);
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成后告知主线程更新UI
     */
    private void getImages() {
        // 判断是否挂载了SD卡
        String SDState = Environment.getExternalStorageState();
        // Without mounted external storage, no scan runs and no progress dialog appears, so
        // mHandler never fires and the grid gets no adapter.
        if (!SDState.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(ImageSelectorActivity.this, "暂无外部存储", Toast.LENGTH_SHORT).show();

            return;
        }
        mProgressDialog = ProgressDialog.show(ImageSelectorActivity.this, null, "正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // The scan fills a map and a list of its own, so onDestroy clearing and dropping the
                // screen's ones while it runs cannot break it; they are handed over below.
                final LinkedHashMap<String, List<String>> mGruopMap = new LinkedHashMap<String, List<String>>();
                final List<ImageFolder> mImageFloders = new ArrayList<ImageFolder>();

                // Only jpg, jpeg and png rows are read, newest modification first, so each
                // folder's list, and its first image path, start with the most recently changed
                // file.
                Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=?"
                                + " or " + MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpg", "image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        // DATA holds the file path; rows with an empty path or no parent directory
                        // are skipped.
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (StringUtils.isEmpty(path)) {
                            continue;
                        }
                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null) {
                            continue;
                        }
                        String dirPath = parentFile.getAbsolutePath();
                        long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        // Images under 10 KB are dropped.
                        if (size < IMAGE_MIN_SIZE) {
                            continue;
                        }
                        // 所有图片
                        if (!mGruopMap.containsKey(mTotalDirName)) {
                            // Every kept image goes into the all-images list first and then into
                            // its own folder's list, so the all-images list holds every kept
                            // image.
                            List<String> chileList = new ArrayList<String>();
                            chileList.add(path);
                            mGruopMap.put(mTotalDirName, chileList);
                        } else {
                            List<String> chileList = mGruopMap.get(mTotalDirName);
                            chileList.add(path);
                        }
                        if (LogUtil.DEBUG) {
                            LogUtil.debug("dirPath = " + dirPath + ", size = " + size);
                        }

                        // The key is only the last path segment, so, for example, /a/Camera and
                        // /b/Camera share one entry and one list.
                        String dirName = dirPath.substring(dirPath.lastIndexOf("/") + 1);
                        if (!mGruopMap.containsKey(dirName)) {
                            List<String> chileList = new ArrayList<String>();
                            chileList.add(path);
                            mGruopMap.put(dirName, chileList);
                        } else {
                            List<String> chileList = mGruopMap.get(dirName);
                            chileList.add(path);
                        }
                    }
                    mCursor.close();

                    if (mGruopMap != null) {
                        Set<Map.Entry<String, List<String>>> entrySet = mGruopMap.entrySet();
                        for (Map.Entry<String, List<String>> entry : entrySet) {
                            // One ImageFolder is built per map key, in insertion order. Its count
                            // is taken now, before selected() may put the folder name at the front
                            // of the all-images list.
                            ImageFolder mImageBean = new ImageFolder();
                            String key = entry.getKey();
                            List<String> value = entry.getValue();
                            mImageBean.setName(key);
                            mImageBean.setCount(value.size());
                            mImageBean.setFirstImagePath(value.get(0));
                            mImageFloders.add(mImageBean);
                        }
                        // Posting makes the merge run on the main thread, so the screen's map and
                        // list are written only there. The message sent afterwards queues behind
                        // it and triggers loadAllImage.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Handed over on the main thread, and only while the screen is
                                // still there (onDestroy sets its map to null).
                                if (ImageSelectorActivity.this.mGruopMap != null) {
                                    ImageSelectorActivity.this.mGruopMap.putAll(mGruopMap);
                                    ImageSelectorActivity.this.mImageFloders.addAll(mImageFloders);
                                    mHandler.sendEmptyMessage(0x110);
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);
        mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
    }

    private void initEvent() {
        /**
         * 为底部的布局设置点击事件，弹出popupWindow
         */
        mChooseDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup below the bottom bar mBottomLy and dims the window to 30% alpha
                // until the popup's dismiss listener restores it.
                mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);

                // 设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });
        /**
         * 图片预览
         */
        mImageCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview opens only when at least one image is picked. It receives a copy of the
                // picks under the same "listImage" key the result uses.
                if (mSelectedImages == null || mSelectedImages.size() <= 0) {
                    return;
                }
                Intent intent = new Intent(mContext, ImageSelectorPreviewActivity.class);
                ArrayList<String> listImages = new ArrayList<String>();
                listImages.addAll(mSelectedImages);
                intent.putExtra("listImage", listImages);
                startActivity(intent);
            }
        });
    }

    /**
     * 选择了文件夹后的回调
     */
    @Override
    public void selected(ImageFolder folder) {
        // Called once by loadAllImage for the all-images folder, and afterwards by the popup; a
        // folder without a name is ignored.
        String fileName = folder.getName();
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (actionBarFragment != null) {
            actionBarFragment.setTitle(fileName);
        }
        // The adapter is created here lazily, and this is the only place its pick listener is
        // registered. Picks therefore reach onSelectedImages only after a folder has been shown.
        if (mAdapter == null) {
            mAdapter = new ImageSelectorAdapter(ImageSelectorActivity.this);
            mGirdView.setAdapter(mAdapter);
            mAdapter.setSelectedImageListener(this);
        }
        if (mGruopMap != null) {
            List<String> listImages = mGruopMap.get(fileName);
            // For the all-images folder, the folder name itself is inserted at index 0 of the list
            // stored in mGruopMap, changing it in place. The contains check stops a second insert
            // when the folder is chosen again. With a one-image limit, the adapter is switched to
            // type 1.
            if (mTotalDirName.equals(fileName)) {
                if (SELECTED_MAX_IMAGE_NUM == 1) {
                    mAdapter.setType(1);

                }
                if (listImages != null && listImages.size() > 0) {
                    if (!listImages.contains(fileName)) {
                        listImages.add(0, fileName);
                    }
                }
            }
            // listImages is null when the name has no entry in mGruopMap.
            mAdapter.setData(listImages);
        }
        mChooseDir.setText(folder.getName());
        if (mListImageDirPopupWindow != null) {
            mListImageDirPopupWindow.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (LogUtil.DEBUG) {
            LogUtil.info("onSaveInstanceState mAdapter " + mAdapter);
        }
        // Keeps the adapter's camera output path under "imagePath", because the activity can be
        // recreated while the camera app is in front; onRestoreInstanceState puts it back into
        // path.
        if (mAdapter != null) {
            String path = mAdapter.getmCurrentPhotoPath();
            if (LogUtil.DEBUG) {
                LogUtil.info("onSaveInstanceState path " + path);
            }
            if (!StringUtils.isEmpty(path)) {
                outState.putString("imagePath", path);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("imagePath");
            if (LogUtil.DEBUG) {
                LogUtil.info("onRestoreInstanceState path " + path);
            }
        }
    }

    /**
     * 选择图片回调
     */
    @Override
    public void onSelectedImages(List<String> listImages) {
        // The list is stored by reference, not copied; a null list leaves the counter and the
        // button as they were.
        mSelectedImages = listImages;
        if (listImages == null) {
            return;
        }
        int size = listImages.size();
        if (mImageCount != null) {
            mImageCount.setText("预览(" + size + ")");
        }
        // When a minimum is set, too few picks keep the button disabled. For example, with minimum
        // 3 and maximum 9, two picks show 已选2/9 and disabled, and three show 确定3/9 and enabled.
        // With no minimum (-1), any non-empty pick enables it.
        if (SELECTED_MIN_IMAGE_NUM > 0 && size < SELECTED_MIN_IMAGE_NUM) {
            actionBarFragment.setRightButtonText("已选" + size + "/" + SELECTED_MAX_IMAGE_NUM);
            actionBarFragment.setRightButtonEnabled(false);
        } else if (size > 0) {
            actionBarFragment.setRightButtonText("确定" + size + "/" + SELECTED_MAX_IMAGE_NUM);
            actionBarFragment.setRightButtonEnabled(true);
        } else {
            actionBarFragment.setRightButtonText("已选" + size + "/" + SELECTED_MAX_IMAGE_NUM);
            actionBarFragment.setRightButtonEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code CAMERA_RESULT is handled; any other result leaves the
        // screen open.
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    case CAMERA_RESULT: {
                        if (LogUtil.DEBUG) {
                            LogUtil.info("InsertPictureDialog mAdapter " + mAdapter);
                        }
                        // The adapter's current photo path takes priority and is announced to the
                        // media scanner. If the adapter does not exist yet, as after recreation
                        // before the scan finishes, path keeps the value restored from the bundle
                        // and is not scanned.
                        if (mAdapter != null) {
                            path = mAdapter.getmCurrentPhotoPath();
                            if (LogUtil.DEBUG) {
                                LogUtil.info("InsertPictureDialog mAdapter path " + path + ", data " + data);
                            }

                            if (!StringUtils.isEmpty(path)) {
                                galleryAddPic(path);
                            }
                        }
                        // As a last fallback, the camera's returned intent is read. That may yield
                        // an empty string, which is still returned as the single list item.
                        if (StringUtils.isEmpty(path)) {
                            path = getImgPath(data);
                        }
                        Intent intent = new Intent();
                        ArrayList<String> tempList = new ArrayList<String>();
                        tempList.add(path);
                        if (LogUtil.DEBUG) {
                            LogUtil.info("InsertPictureDialog path " + path + ", tempList " + tempList);
                        }
                        intent.putExtra("listImage", tempList);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;

                }
            }
            break;
        }
    }

    /**
     * 功能 :扫描图库 参数:图片路径 返回值:void
     */
    private void galleryAddPic(String path) {
        try {
            // Asks the media scanner to index the new file so it shows up in the media store; any
            // exception is printed and ignored.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取打开系统相机拍照获取照片保存路径
     */
    private String getImgPath(Intent data) {
        // Returns an empty string when nothing yields a path. A returned URI is resolved to a file
        // path through BitmapHelper, falling back to the URI's own path; without a URI, the "data"
        // extra bitmap is used.
        String path = "";
        if (data != null) {
            Uri uri = data.getData();
            if (LogUtil.DEBUG) {
                LogUtil.info("InsertPictureDialog getImgPath uri " + uri);
            }
            if (uri != null) {
                path = BitmapHelper.getPathFromUri(uri, ImageSelectorActivity.this);

                if (LogUtil.DEBUG) {
                    LogUtil.verbose("PATH1: " + "从SDCARD获取图片" + path);
                }
                if (StringUtils.isEmpty(path)) {
                    path = uri.getPath();

                    if (LogUtil.DEBUG) {
                        LogUtil.verbose("PATH2: " + "从内存卡获取图片" + path);
                    }
                }
            } else {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    try {
                        Bitmap bmp = (Bitmap) bundle.get("data");
                        if (LogUtil.DEBUG) {
                            LogUtil.verbose("PATH2: " + "将返回的图片源存到sd卡中" + bmp);
                        }

                        // Only when FileNameUtils.hasSdCard() is true, the bitmap is written as a
                        // JPEG at quality 100 to the app-private file paizhao.jpg, overwritten on
                        // each call, and that file's path is returned.
                        if (FileNameUtils.hasSdCard() && bmp != null) {
                            FileOutputStream fileOutputStream = openFileOutput("paizhao.jpg", MODE_PRIVATE);
                            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                            bos.close();

                            File paizhao = getFileStreamPath("paizhao.jpg");
                            if (paizhao != null) {
                                path = paizhao.getPath();// 返回路径
                                if (LogUtil.DEBUG) {
                                    LogUtil.verbose("PATH3: " + "返回BMP，将其存入内存卡[data/data/]" + path);
                                }
                            }
                        }
                        // The bitmap is recycled whether or not it was saved, so it must not be
                        // used after this point.
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (LogUtil.DEBUG) {
                            LogUtil.verbose("上传图片获取图片错误");
                        }
                    }
                }
            }
        }
        return path;
    }
}
