/*
 * Shows one purchased goods item (cover image, name and spec) from the serializable "bean" extra
 * and lets the user rate it, write a comment and attach up to three gallery photos. Pressing send
 * runs validateAndSubmit. With photos, the path is compressImages, then uploadImages, then
 * submitComment with the server's file names joined by commas; without photos it goes straight to
 * submitComment(""). A successful submit posts one of two event-bus events, opens
 * CommendSuccessActivity and closes this screen. The gallery's max-selection listener is a shared
 * singleton: it is set in initListener and cleared again in onDestroy.
 */
package com.garreria.zjrapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IMultiImageCheckedListener;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.AddPhoto;
import com.garreria.zjrapp.model.CommendResultModel;
import com.garreria.zjrapp.model.ShowGoodsModel;
import com.garreria.zjrapp.model.UpFileModel;
import com.garreria.zjrapp.utils.ImageCompress;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.utils.ToastUtil;
import com.garreria.zjrapp.utils.UploadUtil;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;
import com.garreria.zjrapp.view.AddPhotosView;
import com.garreria.zjrapp.view.RatingBar;
import com.garreria.zjrapp.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 宝贝评价页面
 */
public class CommendGoodsActivity extends BaseActivity{

    private TitleView titleView;
    private ImageView goodsImage;
    private TextView nameText;// 商品名称
    private TextView specText;// 商品规格
    private RatingBar ratingBar;// 评分控件
    // 评论内容
    private EditText commentEdit;
    // 添加图片
    private AddPhotosView addPhotosView;

    private String goodsId;
    private String goodsSource;
    private ShowGoodsModel goods;

    /**
     * Packs the goods id, source and model under the same keys that initParams reads back, so a
     * key change must be made in both places.
     */
    public static void start(Context context, String id, String source, ShowGoodsModel goods) {
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.intent_key_id), id);
        bundle.putString(context.getString(R.string.intent_key_data), source);
        bundle.putSerializable("bean", goods);
        IntentUtils.startActivityWithBundle(context, CommendGoodsActivity.class, bundle);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Any extra that is absent stays null; a null goods makes initData skip filling the
            // header views.
            goodsId = bundle.getString(getString(R.string.intent_key_id));
            goodsSource = bundle.getString(getString(R.string.intent_key_data));
            goods = (ShowGoodsModel) bundle.getSerializable("bean");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_commend_goods;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        goodsImage = (ImageView) findViewById(R.id.img);
        nameText = (TextView) findViewById(R.id.txt_name);
        specText = (TextView) findViewById(R.id.txt_spec);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        commentEdit = (EditText) findViewById(R.id.et_commend);
        addPhotosView = (AddPhotosView) findViewById(R.id.add_photo);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        titleView.setRightBtnTxt2(getString(R.string.send), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logDebug("ratingBar.getShowCount()---->" + ratingBar.getShowCount());
                validateAndSubmit();
            }
        });

        addPhotosView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell opens the gallery, e.g. with two photos the adapter count is
                // 3, so only position 2 reacts; taps on the other positions do nothing here.
                if(position == (parent.getAdapter().getCount() -1)) {
                    // Caps selection at three images and preselects the photos already shown, so
                    // the gallery opens with them checked.
                    RxGalleryFinal.with(activity).image().multiple()
                            .maxSize(3)
                            .selected(addPhotosView.getRxgalleryfinalSelected())
                            .imageLoader(ImageLoaderType.GLIDE)
                            .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                                @Override
                                protected void onEvent(ImageMultipleResultEvent rxGalleryFinalImageMultipleResultEvent) throws Exception {
                                    // The gallery result replaces the whole shown list rather than
                                    // appending to it, so unchecking a photo in the gallery
                                    // removes it.
                                    addPhotosView.setImageList(rxGalleryFinalImageMultipleResultEvent.getResult());
                                }
                            })
                            .openGallery();
                }
            }
        });

        // selectedImgMax fires when the user tries to pick past the limit; maxSize is the cap
        // given above, 3, so the toast names that number.
        RxGalleryListener.getInstance().setMultiImageCheckedListener(new IMultiImageCheckedListener(){
            @Override
            public void selectedImg(Object o, boolean b) {}
            @Override
            public void selectedImgMax(Object o, boolean b, int maxSize) {
                showToast("你最多只能选择" + maxSize + "张图片");
            }
        });
    }

    @Override
    protected void initData() {
        if(goods != null) {
            ImageLoader2.load(goods.getCover_img(), goodsImage, activity);
            nameText.setText(goods.getName());
            // The spec line is filled only when specs is non-empty; with specs "A" and attr "B" it
            // reads "A  B" (two spaces). If specs is empty the attr name is not shown even when
            // set.
            if(!TextUtils.isEmpty(goods.getSpecs())) {
                if(TextUtils.isEmpty(goods.getAttr_name()))
                    specText.setText(goods.getSpecs());
                else {
                    specText.setText(goods.getSpecs() + "  " + goods.getAttr_name());
                }
            }
        }
        showKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared listener would otherwise keep this screen.
        RxGalleryListener.getInstance().setMultiImageCheckedListener(null);
    }

    // 显示键盘
    private void showKeyboard() {
        // The handler is created on the UI thread, and the 200 ms delay lets the window come up
        // before the soft keyboard is requested for the comment box.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentEdit, 0);
            }
        }, 200);
    }

    // 验证并提交
    private void validateAndSubmit() {
        // Only a comment that is empty after trimming blocks sending; the rating and photos are
        // not checked.
        if(TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            ToastUtil.postToast(activity, getString(R.string.commend_hint_input));
        }
        else if((addPhotosView.getLocalImageList() != null)
                && (addPhotosView.getLocalImageList().size() > 0)){
            // 有照片
            Map<String, String> imagePaths = new HashMap<>();
            ArrayList<AddPhoto> images = addPhotosView.getLocalImageList();
            for(int i=0; i<images.size(); i++) {
                // Keys run file0, file1, … in the order the photos are shown.
                imagePaths.put("file" + i, images.get(i).getImagePath());
            }

            compressImages(imagePaths);
        }
        else {
            submitComment("");
        }
    }

    // 上传图片
    private void uploadImages(Map<String, File> paths) {
        UploadUtil uploadUtil = new UploadUtil();

        uploadUtil.uploadFiles(activity, paths, "1", new ResultCallback<UpFileModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(UpFileModel model) {
                dismissLoading();
                String names = "";
                // Joins every returned file name with commas, e.g. entries a.jpg and b.jpg give
                // "a.jpg,b.jpg"; the order follows the iteration order of the model's map.
                Iterator<Map.Entry<String, UpFileModel.FileBean>> iter = model.getList().entrySet().iterator();
                while(iter.hasNext()) {
                    Map.Entry<String, UpFileModel.FileBean> entry = iter.next();
                    UpFileModel.FileBean fileBean = entry.getValue();
                    names += fileBean.getFilename() + ",";
                }
                if(!TextUtils.isEmpty(names)) {
                    // Strips the trailing comma; an empty list leaves "" and the comment is sent
                    // without images.
                    names = names.substring(0, names.length() -1);
                }
                submitComment(names);
            }

            @Override
            public void onError(VolleyError error, @Nullable UpFileModel result) {
                dismissLoading();
                // A failed upload still sends the comment, only without images.
                submitComment("");
            }
        });
    }

    // 提交评论
    private void submitComment(String names) {
        // The comment text is trimmed again here, and the star count is sent as a decimal string.
        ApiRequests.submitComment(activity, goodsId, goodsSource,
                commentEdit.getText().toString().trim(),
                names, ratingBar.getShowCount() + "",
                new ResultCallback<CommendResultModel>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSuccess(CommendResultModel model) {
                        // An iscomment value of "1" posts the refresh-list event; any other value,
                        // including null, posts the plain "commend_over" event.
                        if("1".equals(model.getIscomment())) {
                            EventBusUtils.postEvent(EventBusUtils.createEventBundle(
                                    "commend_over_fresh_list"));
                        }
                        else {
                            EventBusUtils.postEvent(EventBusUtils.createEventBundle(
                                    "commend_over"));
                        }

                        // Both branches open the success screen and close this one, so back does
                        // not return to the filled-in form.
                        IntentUtils.startActivity(activity, CommendSuccessActivity.class);
                        finish();
                    }

                    // On error nothing is shown and the form stays; pressing send again repeats
                    // compression and upload for any photos.
                    @Override
                    public void onError(VolleyError error, @Nullable CommendResultModel result) {
                    }
                });

    }

    // 压缩并上传照片
    private void compressImages(final Map<String, String> imagePaths){
        // Takes the key-to-path map; only onFilesCompressed passes the compressed key-to-File map
        // on to the upload.
        ImageCompress.with(activity)
                .setCompressListener(new ImageCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        showLoadingMessage("正在处理图片");
                    }

                    @Override
                    public void onResult(ImageCompress.CompressResult result) {
                        // This callback only hides the progress message and starts no upload.
                        dismissLoading();
                    }

                    @Override
                    public void onFilesCompressed(Map<String, File> files) {
                        dismissLoading();
                        uploadImages(files);
                    }
                })
                .compress(imagePaths);
    }
}
