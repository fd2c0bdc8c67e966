/*
 * Shows the signed-in user's profile (avatar, shop name, shop types, nickname, mobile number and
 * inviter) and lets the user change it. loadUserInfo fills every view and also rebuilds
 * shopTypeIds, which the shop-type editor later receives. An avatar change goes through several
 * steps in order: a single image is picked from the gallery, the original is compressed only if
 * there is no thumbnail, the file is uploaded, the returned filename is saved with updateUserInfo,
 * and then the profile is reloaded. Name and type changes happen in other screens. Those screens
 * signal back through the "update_user_info" event, which makes the next onResume reload the
 * profile.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;

import com.android.volley.VolleyError;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.http.ResultCallback;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.UpFileModel;
import com.garreria.zjrapp.model.UserInfoModel;
import com.garreria.zjrapp.utils.ImageCompress;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.UploadUtil;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;
import com.garreria.zjrapp.view.CircleImageView;
import com.garreria.zjrapp.view.TitleView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyActivity extends BaseActivity {
    private TitleView titleView;
    private RelativeLayout portraitLayout;
    private CircleImageView portraitImage;
    private RelativeLayout shopNameLayout;
    private TextView shopNameText;
    private RelativeLayout shopTypeLayout;
    private TextView shopTypeText;
    private RelativeLayout nickNameLayout;
    private TextView nickNameText;
    private TextView mobileText;
    private TextView inviterText;

    /**
     * Set to true only by handleEvent. It is cleared by the success, error and finish callbacks of
     * loadUserInfo, so once a request completes, later resumes stop reloading.
     */
    private boolean needReload = false;
    //所有选择的入点类型的id,以","区分
    String shopTypeIds = "";
    @Override
    protected void initParams() {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The profile is fetched again only after another screen has reported a change. The first
        // load happens in initData.
        if (needReload) {
            loadUserInfo();
        }
    }

    @Override
    public void handleEvent(String type, Bundle bundle) {
        // The event only raises the flag and does not load anything. The new data is fetched when
        // this screen is resumed.
        if ("update_user_info".equals(type)) {
            needReload = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_info;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        portraitLayout = (RelativeLayout) findViewById(R.id.rl_portrait);
        portraitImage = (CircleImageView) findViewById(R.id.img_portrait);
        shopNameLayout = (RelativeLayout) findViewById(R.id.rl_shoper_name);
        shopNameText = (TextView) findViewById(R.id.txt_shoper_name);
        shopTypeLayout = (RelativeLayout) findViewById(R.id.rl_shoper_type);
        shopTypeText = (TextView) findViewById(R.id.txt_shoper_type);
        nickNameLayout = (RelativeLayout) findViewById(R.id.rl_nick_name);
        nickNameText = (TextView) findViewById(R.id.txt_nick_name);
        mobileText = (TextView) findViewById(R.id.txt_mobile);
        inviterText = (TextView) findViewById(R.id.txt_inviter);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        //修改头像
        portraitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery in single-choice mode with Glide as the image loader. The
                // picked image comes back through onEvent below.
                RxGalleryFinal.with(activity).image()
                        .radio()
                        .imageLoader(ImageLoaderType.GLIDE)
                        .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                            @Override
                            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                                ImageCropBean imageCropBean = imageRadioResultEvent.getResult();
                                // When the thumbnail path is empty, the original is compressed before uploading. Otherwise
                                // the thumbnail file is uploaded as it is. Both maps use the key
                                // "file".
                                if (TextUtils.isEmpty(imageCropBean.getThumbnailBigPath())) {
                                    Map<String, String> images = new HashMap<>();
                                    images.put("file", imageCropBean.getOriginalPath());
                                    compressImages(images);
                                } else {

                                    Map<String, File> fileMap = new HashMap<>();
                                    fileMap.put("file", new File(imageCropBean.getThumbnailBigPath()));
                                    uploadAvatar(fileMap);
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                            }
                        })
                        .openGallery();
            }
        });
        //修改店铺名称
        shopNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The "shopname" type tells UpdateTextInfoActivity which field to edit. The
                // trimmed current text is passed in as its starting value.
                bundle.putString(getString(R.string.intent_key_type), "shopname");
                bundle.putString(getString(R.string.intent_key_data), shopNameText.getText().toString().trim());
                IntentUtils.startActivityWithBundle(activity, UpdateTextInfoActivity.class, bundle);
            }
        });
        //修改类型
        shopTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sends the comma-separated ids built in loadUserInfo. The value is "" if the
                // profile has not loaded yet or if it has never returned any types.
                bundle.putString(getString(R.string.intent_key_data), shopTypeIds);
                IntentUtils.startActivityWithBundle(activity, UpdateShopTypeActivity.class, bundle);
            }
        });
        //修改昵称
        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Same screen as the shop-name editor, but the "nickname" type makes it edit the
                // nickname.
                bundle.putString(getString(R.string.intent_key_type), "nickname");
                bundle.putString(getString(R.string.intent_key_data), nickNameText.getText().toString().trim());
                IntentUtils.startActivityWithBundle(activity, UpdateTextInfoActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Fills every profile view from one request. It is run by initData, by onResume when
        // needReload is set, and again after a successful avatar edit.
        ApiRequests.getUserInfo(activity, new ResultCallback<UserInfoModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfoModel result) {
                needReload = false;
                //头像
                ImageLoader2.load(result.getAvatar(), portraitImage,activity);
                //店名
                shopNameText.setText(result.getShop_name());
                //昵称
                nickNameText.setText(result.getUser_name());
                //电话号码
                mobileText.setText(result.getMobile());
                //邀请人
                inviterText.setText(result.getBd());
                // If the type list is null or empty, both shopTypeText and shopTypeIds keep the
                // values from an earlier load.
                List<UserInfoModel.TypeBean> typeBeans = result.getType();
                if (typeBeans != null && typeBeans.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    // The reset is needed because the loop appends with +=. Without it, each
                    // reload would add the ids again after the old ones.
                    shopTypeIds = "";
                    // Example: types (id 3, "A") and (id 7, "B") give the display text "A B " with
                    // a trailing space, and ids "3,7,". The substring below turns the ids into
                    // "3,7".
                    for (int i = 0; i < typeBeans.size(); i++) {
                        sb.append(typeBeans.get(i).getName() + " ");
                        shopTypeIds += typeBeans.get(i).getId() + ",";
                    }
                    shopTypeIds = shopTypeIds.substring(0, shopTypeIds.length() - 1);
                    shopTypeText.setText(sb.toString());
                }
            }

            @Override
            public void onError(VolleyError volleyError, @Nullable UserInfoModel result) {
                needReload = false;
            }

            @Override
            public void onFinish() {
                needReload = false;
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadAvatar(Map<String, File> fileMap) {
        // The loading indicator shown in onStart is dismissed by each of the success, error and
        // finish callbacks.
        new UploadUtil().uploadFiles(activity, fileMap, "0", new ResultCallback<UpFileModel>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(UpFileModel upFileModel) {
                dismissLoading();
                // Joins the filenames of all returned entries with commas. Their order follows the
                // iteration order of the map returned by getList.
                Map<String, UpFileModel.FileBean> fileBeanMap = upFileModel.getList();
                String uploadStr = "";
                for (Map.Entry<String, UpFileModel.FileBean> entry : fileBeanMap.entrySet()) {
                    UpFileModel.FileBean fileBean = entry.getValue();
                    uploadStr += fileBean.getFilename() + ",";
                }
                // The guard is needed because an empty string would make substring(0, -1) throw
                // StringIndexOutOfBoundsException. With no entries, an empty avatar value is sent.
                if (!TextUtils.isEmpty(uploadStr)) {
                    uploadStr = uploadStr.substring(0, uploadStr.length() - 1);
                }
                // Only the avatar argument is filled. The name, shop name and type arguments are
                // passed as empty strings.
                updateUserInfo(uploadStr, "", "", "");
            }

            @Override
            public void onError(VolleyError volleyError, @Nullable UpFileModel result) {
                dismissLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(String avatar, String userName, String shopName, String type) {
        // The argument order here is avatar, shopName, type, userName, which is not the order of
        // this method's own parameters. Keep the mapping when editing either signature.
        ApiRequests.editUserInfo(activity, avatar, shopName, type, userName, new ResultCallback<BaseActModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseActModel result) {
                // A successful save reloads the profile so the new avatar is shown. The error
                // callback does nothing, so no message appears.
                loadUserInfo();
            }

            @Override
            public void onError(VolleyError volleyError, @Nullable BaseActModel result) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 压缩图片，然后上传
     */
    private void compressImages(Map<String, String> images) {
        // Compresses the picked original and passes the resulting file map on to uploadAvatar.
        ImageCompress.with(activity).setListener(new ImageCompress.CompressListener() {
            @Override
            public void onStart() {
                showLoadingMessage("正在处理图片");
            }

            @Override
            public void onSuccess(Map<String, File> compressResult) {
                // The compression dialog is closed here because uploadAvatar's onStart shows its
                // own loading indicator.
                dismissLoading();
                uploadAvatar(compressResult);
            }

            @Override
            public void onFailure(ImageCompress.CompressResult errorMessage) {
                dismissLoading();
            }
        }).compress(images);
    }

}
