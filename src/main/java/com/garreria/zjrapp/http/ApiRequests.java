/*
 * Builds and sends the app's server calls, one static method per server operation; each returns
 * nothing and hands its outcome back only through the ResultCallback it is given. Each method
 * creates a fresh RequestModel, names the operation with putMethod, adds its parameters, wraps the
 * model in a request object and calls send. The exception is uploadCertificates, which sets no
 * method name and sends files through FileUploadRequest. Every operation whose name contains .get.
 * goes out as a GetRequest and every one containing .post. as a MultipartUploadRequest. The
 * payment-service calls at the end first pass their operation name to ApiConfig.setPayUserUrl.
 * login and addToCart insert their own callback between the request and the caller so they can
 * update local state or post an event before passing the result on.
 */
package com.garreria.zjrapp.http;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.garreria.zjrapp.config.ApiConfig;
import com.garreria.zjrapp.daogen.DaoManager;
import com.garreria.zjrapp.daogen.LocalUserModelDao;
import com.garreria.zjrapp.model.AddressListModel;
import com.garreria.zjrapp.model.AuthCodeModel;
import com.garreria.zjrapp.model.BankCardListModel;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.BillDetailModel;
import com.garreria.zjrapp.model.CartListModel;
import com.garreria.zjrapp.model.CartNumModel;
import com.garreria.zjrapp.model.CityModel;
import com.garreria.zjrapp.model.CommendListModel;
import com.garreria.zjrapp.model.CommendResultModel;
import com.garreria.zjrapp.model.ConfirmOrderModel;
import com.garreria.zjrapp.model.CouponlistModel;
import com.garreria.zjrapp.model.DocumentModel;
import com.garreria.zjrapp.model.ExchangeListModel;
import com.garreria.zjrapp.model.GoodsDetailModel;
import com.garreria.zjrapp.model.GoodsListModel;
import com.garreria.zjrapp.model.GoodsSortModel;
import com.garreria.zjrapp.model.GoodsTabModel;
import com.garreria.zjrapp.model.HomeModel;
import com.garreria.zjrapp.model.InitModel;
import com.garreria.zjrapp.model.InventoryListModel;
import com.garreria.zjrapp.model.LocalCityModel;
import com.garreria.zjrapp.model.LocalUserModel;
import com.garreria.zjrapp.model.MakeOrderReslt;
import com.garreria.zjrapp.model.MemberHomeModel;
import com.garreria.zjrapp.model.MessageDetailModel;
import com.garreria.zjrapp.model.MineModel;
import com.garreria.zjrapp.model.MsgModel;
import com.garreria.zjrapp.model.OrderDetalModel;
import com.garreria.zjrapp.model.OrderModel;
import com.garreria.zjrapp.model.PayModel;
import com.garreria.zjrapp.model.PreBindCardModel;
import com.garreria.zjrapp.model.PrePayResltModel;
import com.garreria.zjrapp.model.PromotionListModel;
import com.garreria.zjrapp.model.RegionListModel;
import com.garreria.zjrapp.model.RequestModel;
import com.garreria.zjrapp.model.ScoreDetailsModel;
import com.garreria.zjrapp.model.ShopTypeModel;
import com.garreria.zjrapp.model.ShowGoodsListModel;
import com.garreria.zjrapp.model.StartPopModel;
import com.garreria.zjrapp.model.UpFileModel;
import com.garreria.zjrapp.model.UserInfoModel;
import com.garreria.zjrapp.model.UserModel;
import com.garreria.zjrapp.model.VersionIndexModel;
import com.garreria.zjrapp.model.WalletModel;
import com.garreria.zjrapp.manager.PushManager;
import com.garreria.zjrapp.utils.AESUtil;
import com.garreria.zjrapp.utils.AppInfoUtil;
import com.garreria.zjrapp.utils.CityUtils;
import com.garreria.zjrapp.utils.EventBusUtils;
import com.garreria.zjrapp.utils.ToastUtil;

import java.io.File;
import java.util.Map;

/**
 * 集中定义所有的网络请求
 */
public class ApiRequests {

    /*******************************积分商城*************************************/
    public static void getMemberHome(Context context, ResultCallback<MemberHomeModel> resultCallback) {
        // No parameters are added beyond the method name, so the reply depends only on whatever
        // session the request layer attaches; the callback's type parameter fixes MemberHomeModel
        // as the model a success delivers.
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.member.user_home");
        GetRequest<MemberHomeModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();

    }

    public static void getExchangeList(Context context, int
            page, ResultCallback<ExchangeListModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.member.exchange_list");
        // page is passed through unchanged while pagesize is fixed at 10, so a caller loading more
        // exchange items advances page by one per load and asks for ten entries each time.
        requestModel.put("page", page);
        requestModel.put("pagesize", 10);
        GetRequest<ExchangeListModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    public static void exchangeCoupon(Context context, String id, ResultCallback<BaseActModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.member.exchange_coupon");
        // The coupon id is sent under the plain key id; like every operation here whose name
        // contains .get., this exchange goes out through GetRequest rather than the multipart
        // request.
        requestModel.put("id", id);
        GetRequest<BaseActModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    public static void getStoreDetail(Context context, int page, ResultCallback<ScoreDetailsModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // Despite the method's name, the operation is store_detail and the reply type is
        // ScoreDetailsModel; paging works as in getExchangeList, with the caller's page and a
        // fixed pagesize of 10.
        requestModel.putMethod("com.mapi.get.member.store_detail");
        requestModel.put("page", page);
        requestModel.put("pagesize", 10);
        GetRequest<ScoreDetailsModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();

    }

    /****************************************商城授权***************************************************/
    public static void getAuthCode(Context context, ResultCallback<AuthCodeModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.biz.get.auth.authorization_code");
        // The type value other is fixed, so this method cannot ask for any other kind of
        // authorization code.
        requestModel.put("type", "other");
        GetRequest<AuthCodeModel> getRequest = new GetRequest<>(context, requestModel, callback);
        // setShowToast(false) is chained straight into send; this flag is set only here and in
        // initSystem, updateCity, getCartNum and uploadAppLog, and every other request keeps the
        // request class's default.
        getRequest.setShowToast(false).send();
    }

    public static void uploadCertificates(Context context, String licenseName, Map<String,
            File> files, String pictureName, ResultCallback<UpFileModel> callback) {
        // No putMethod call is made for this upload: the model carries only the two name fields
        // and the file map, and it is the only request in this class sent through
        // FileUploadRequest.
        RequestModel requestModel = new RequestModel();
        // licenseName goes under the key license and pictureName under water; the keys of the
        // files map are handed to setDataFile as the caller supplied them, so their naming is the
        // caller's responsibility.
        requestModel.put("license",licenseName);
        requestModel.put("water",pictureName);
        requestModel.setDataFile(files);
        FileUploadRequest<UpFileModel> fileUploadRequest = new FileUploadRequest<>(context, requestModel, callback);
        fileUploadRequest.setShowToast(false).send();
    }

    /*************************************************版本检测**********************************************************************/
    public static void getAppVersion(Context context, ResultCallback<VersionIndexModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.biz.get.version.app_version");
        // The platform is fixed to android and the installed version name comes from AppInfoUtil,
        // so the server is told which build is asking each time this is called.
        requestModel.put("dev_type", "android");
        requestModel.put("version", AppInfoUtil.getVersionName());
        GetRequest<VersionIndexModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();
    }

    public static void getDocument(Context context, String key, ResultCallback<DocumentModel> callback) {
        RequestModel requestModel = new RequestModel();
        // This operation name sits under com.document rather than the com.mapi prefix used by most
        // calls, and the caller's key alone selects which document comes back.
        requestModel.putMethod("com.document.get.doc.key");
        requestModel.put("key", key);
        GetRequest<DocumentModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();
    }
    public static void initSystem(Context context, ResultCallback<InitModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.system.init");
        // The device id from AppInfoUtil goes under uuid; nothing else identifies the caller in
        // this request.
        requestModel.put("uuid", AppInfoUtil.getDeviceId());
        GetRequest<InitModel> getRequest = new GetRequest<>(context, requestModel, callback);
        // The flag and the retry policy are set as separate statements instead of being chained,
        // and both must be applied before send is called.
        getRequest.setShowToast(false);
        // Volley's DefaultRetryPolicy takes an initial timeout of 10000 ms, 2 retries and a
        // backoff multiplier of 1, and each retry adds the current timeout times the multiplier.
        // The attempts therefore wait 10000, 20000 and 40000 ms, so a dead connection can hold the
        // init call for about 70 seconds before onError.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 2, 1));
        getRequest.send();
    }
    /****************************************用户，登陆注册等接口************************************************************************/
    /**
     * 发送短信验证码
     *
     * @param context
     * @param phone
     * @param callback
     */
    public static void sendSmsCode(Context context, String phone, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        // The phone number goes under mobile with no send_type; sendTypedSmsCode uses the same
        // operation and differs only by adding that key.
        requestModel.putMethod("com.mapi.post.sms.send");
        requestModel.put("mobile", phone);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 手机注册发送短信验证码
     *
     * @param context
     * @param phone
     * @param callback
     */
    public static void sendTypedSmsCode(Context context, String phone, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.sms.send");
        requestModel.put("mobile", phone);
        // The fixed send_type of 1 is the only thing that separates this request from sendSmsCode;
        // keep the two in step if the shared keys change.
        requestModel.put("send_type", "1");

        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 用户注册
     *
     * @param context
     * @param username
     * @param password
     * @param verifyCode
     * @param referral   推荐人手机
     * @param callback
     */
    public static void register(Context context, String username, String password, String
            verifyCode, String referral, int cityId, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.member.register");
        // Key names are specific to each endpoint: here the phone goes under phone and the code
        // under sms_vety, while resetPassword uses mobile and sms_verify, so copy keys from the
        // matching call rather than from a neighbour.
        requestModel.put("phone", username);
        requestModel.put("user_pwd", password);
        requestModel.put("sms_vety", verifyCode);
        requestModel.put("ref_phone", referral);
        // cityId is an int and is sent as given, including 0, and the referral phone goes under
        // ref_phone next to it.
        requestModel.put("city_id", cityId);
        MultipartUploadRequest<BaseActModel> creator = new MultipartUploadRequest<>(context, requestModel, callback);
        creator.send();
    }

    /**
     * 用户登陆
     *
     * @param context
     * @param username
     * @param password
     * @param callback
     */
    public static void login(final Context context, final String username, final String password, final ResultCallback<UserModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.member.login");
        // The login name goes under user_key. The raw password parameter is put here as received,
        // while AESUtil.encrypt is applied only to the copy stored locally in onSuccess.
        requestModel.put("user_key", username);
        requestModel.put("user_pwd", password);

        // The anonymous callback sits between GetRequest and the caller so the local user row is
        // written before the caller's onSuccess runs. Each forwarding step checks callback for
        // null, so login may be called with no callback at all.
        GetRequest<UserModel> getRequest = new GetRequest<>(context, requestModel, new ResultCallback<UserModel>() {
            @Override
            public void onStart() {
                // onStart is passed through with nothing added, so the caller sees the same start
                // event it would get without the wrapper.
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public void onFinish() {
                // onFinish is forwarded untouched, just as onStart is; the wrapper adds work only
                // on success.
                if (null != callback) {
                    callback.onFinish();
                }
            }

            @Override
            public void onSuccess(UserModel result) {
                // The DAO is fetched from DaoManager inside onSuccess, so no database work happens
                // unless the login succeeds.
                LocalUserModelDao localUserModelDao = DaoManager.getInstance().getDaoSession().getLocalUserModelDao();
                // The query has no conditions and unique is expected to yield the single stored
                // user row; null means no user has been stored yet, and a fresh LocalUserModel is
                // then created below.
                LocalUserModel tempUserModel = localUserModelDao.queryBuilder().build().unique();
                if (tempUserModel == null) {
                    tempUserModel = new LocalUserModel();
                }
                // uid and token come from the server reply, the phone from the name the user typed
                // rather than from the reply, and the password is stored only after
                // AESUtil.encrypt.
                tempUserModel.setUid(result.getUid());
                tempUserModel.setToken(result.getToken());
                tempUserModel.setPhone(username);
                tempUserModel.setPwd(AESUtil.encrypt(password));
                //登陆分配的城市
                int cityId = result.getCity_id();
                // A city id of 0 leaves the stored city fields as they were. With, say, city id 5,
                // the id is saved. If CityUtils.getCityById(5) finds a city, its name and province
                // id are copied too; if it returns null, only the id changes.
                if (cityId != 0) {
                    tempUserModel.setCityId(cityId);
                    LocalCityModel localCityModel = CityUtils.getCityById(cityId);
                    if (null != localCityModel) {
                        tempUserModel.setCityName(localCityModel.getCity_name());
                        tempUserModel.setProviceId(localCityModel.getProviceId());
                    }
                }
                //添加alias
                PushManager.addAlias(username);
                //保存用户状态
                localUserModelDao.update(tempUserModel);
                // The caller's onSuccess runs only after the push alias has been added and update
                // has been called on the row, so a caller reading the stored user there sees the
                // new token and city.
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(VolleyError error, @Nullable UserModel result) {
                // Failures touch no local state: the error and the possibly null parsed result are
                // handed to the caller unchanged, so a failed login leaves the previously stored
                // uid and token in place.
                if (null != callback) {
                    callback.onError(error, result);
                }
            }
        });
        // send is called only after the wrapper is built, so every reply of this request passes
        // through the local-storage step above.
        getRequest
                .send();
    }

    /**
     * 获取当前城市分配
     */
    public static void getCity(Context context, ResultCallback<UserModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // The reply type is UserModel, the same as for login, but the plain callback is used here,
        // so nothing is written to the local user table by this call.
        requestModel.putMethod("com.mapi.get.member.getcity");
        GetRequest<UserModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 更新用户城市分配
     */
    public static void updateCity(Context context, int cityId, ResultCallback<BaseActModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.member.updatecity");
        // Only the server side is changed here; the city fields of the local user row are not
        // touched, and this request also sets setShowToast(false).
        requestModel.put("city_id", cityId);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.setShowToast(false).send();
    }

    /**
     * 用户退出
     *
     * @param context
     * @param callback
     */
    public static void logout(Context context, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        // The session is ended through a GET operation, and the stored LocalUserModel row is left
        // as it is; clearing it is up to the caller.
        requestModel.putMethod("com.mapi.get.member.logout");
        GetRequest<BaseActModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();
    }

    /**
     * 找回密码（重置密码）
     *
     * @param context
     * @param phone
     * @param password
     * @param verifyCode
     * @param callback
     */
    public static void resetPassword(Context context, String phone, String password, String
            verifyCode, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.member.findpwd");
        // The keys differ from register's for the same kinds of value: the phone goes under mobile
        // and the code under sms_verify, and the new password under new_pwd.
        requestModel.put("mobile", phone);
        requestModel.put("new_pwd", password);
        requestModel.put("sms_verify", verifyCode);
        MultipartUploadRequest<BaseActModel> creator = new MultipartUploadRequest<>(context, requestModel, callback);
        creator.send();
    }

    /**
     * @param context
     * @param oldPassword
     * @param newPassword
     * @param verifyCode
     * @param callback
     */
    public static void editPassword(Context context, String oldPassword, String newPassword,
                                    String verifyCode, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.member.editpwd");
        requestModel.put("oldpwd", oldPassword);
        // newPassword is sent under both renewpwd and newpwd, so the two fields always match by
        // the time the server sees them; any check that the user typed the same password twice
        // must happen before this call.
        requestModel.put("renewpwd", newPassword);
        requestModel.put("newpwd", newPassword);
        requestModel.put("code", verifyCode);
        MultipartUploadRequest<BaseActModel> creator = new MultipartUploadRequest<>(context, requestModel, callback);
        creator.send();
    }

    /**
     * 获取城市信息
     *
     * @param context
     * @param resultCallback
     */
    public static void getCityList(Context context, ResultCallback<CityModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // The list is requested with no filters or paging; the whole reply arrives in one
        // CityModel.
        requestModel.putMethod("com.mapi.get.city.list");
        GetRequest<CityModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    public static void getStartPopup(Context context, ResultCallback<StartPopModel> callback) {
        RequestModel requestModel = new RequestModel();
        // Only the method name is sent; what the pop-up holds is decided by the server reply
        // delivered as StartPopModel.
        requestModel.putMethod("com.mapi.get.member.popinfo");
        GetRequest<StartPopModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();
    }
    /****************************************商品*********************************************************/
    /**
     * 获取顶级分类
     *
     * @param context
     * @param resultCallback
     */
    public static void getGoodsSortList(Context context, ResultCallback<GoodsSortModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // getGoodsTabs sends this same topcate operation; the two methods differ only in the model
        // type the reply is read into.
        requestModel.putMethod("com.mapi.get.goods.topcate");
        GetRequest<GoodsSortModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    public static void getGoodsTabs(Context context, ResultCallback<GoodsTabModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // Same operation as getGoodsSortList, read into GoodsTabModel instead, so a change to the
        // topcate name must be made in both places.
        requestModel.putMethod("com.mapi.get.goods.topcate");
        GetRequest<GoodsTabModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 获取商品列表
     *
     * @param context
     * @param pageIndex
     * @param cid
     * @param cityid
     * @param resultCallback
     */
    public static void getGoodsList(Context context, int pageIndex, String cid, int cityid, ResultCallback<GoodsListModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.goods.list");
        requestModel.put("page", pageIndex);
        // The goods list asks for 20 per page, unlike the 10 used by most lists here. The city
        // comes from the caller's cityid argument, whereas searchGoods reads it from CityUtils
        // itself.
        requestModel.put("pagesize", 20);
        requestModel.put("cid", cid);
        requestModel.put("city_id", cityid);
        GetRequest<GoodsListModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 获取商品详情
     *
     * @param gid
     * @param resultCallback
     */
    public static void getGoodsDetail(Context context, String gid, String specId, ResultCallback<GoodsDetailModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.goods.detail");
        requestModel.put("gid", gid);
        // specId is sent as given and may pick one variant of the goods.
        requestModel.put("spec_id", specId);
        // add_grade is the same value, 2, on every detail request; callers cannot change it.
        requestModel.put("add_grade",2);
        GetRequest<GoodsDetailModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 添加商品到购物车
     *
     * @param context
     * @param gid            商品id
     * @param number         商品数量
     * @param specId
     * @param isSilentMode   是否静默模式
     * @param type
     * @param resultCallback
     */
    public static void addToCart(final Context context, String gid, String number, String specId,
                                 final boolean isSilentMode, int type,
                                 final ResultCallback<CartNumModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.goods.addcart");
        requestModel.put("gid", gid);
        // number is a String, so the caller formats the quantity; type is an int sent unchanged
        // under type.
        requestModel.put("number", number);
        requestModel.put("spec_id", specId);
        requestModel.put("type",type);
        // This wrapper posts the add-to-cart event and may show the server's message itself before
        // or after handing each result to the caller.
        MultipartUploadRequest<CartNumModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, new ResultCallback<CartNumModel>() {
            @Override
            public void onStart() {
                // Each forward checks resultCallback for null, so addToCart works with no callback
                // and still posts its event.
                if (resultCallback != null) {
                    resultCallback.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (resultCallback != null)
                    resultCallback.onFinish();
            }

            @Override
            public void onSuccess(CartNumModel result) {
                //发送事件
                Bundle bundle = EventBusUtils.createEventBundle("add_cart_success");
                // result.getNum() is read with no null check, so this path relies on a non-null
                // model on success; the count travels under cart_nums in a bundle created for
                // add_cart_success.
                bundle.putInt("cart_nums", result.getNum());
                // The event is posted before the caller's onSuccess and whether or not a callback
                // was given, so other listeners learn the new cart count even when the caller
                // ignores the reply.
                EventBusUtils.postEvent(bundle);
                if (resultCallback != null)
                    resultCallback.onSuccess(result);
            }

            @Override
            public void onError(VolleyError error, @Nullable CartNumModel result) {
                if (resultCallback != null)
                    resultCallback.onError(error, result);
                // The caller's onError runs first. Then, if the server sent a model and
                // isSilentMode is false, its info text is shown with ToastUtil. When the failure
                // has no parsed body the result is null and no toast is posted here.
                if (null != result && !isSilentMode) {
                    ToastUtil.postToast(context, result.getInfo());
                }
            }
        });
        // The same isSilentMode flag that guards the wrapper's own toast is handed to setShowToast
        // before sending.
        multipartUploadRequest.setShowToast(isSilentMode).send();
    }

    /**
     * 添加商品
     *
     * @param context
     * @param gid
     * @param resultCallback
     */
    public static void addGoods(Context context, String gid, ResultCallback<BaseActModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // Only the goods id is sent, through the goods.add operation; the reply is the generic
        // BaseActModel.
        requestModel.putMethod("com.mapi.post.goods.add");
        requestModel.put("gid", gid);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**
     * 获取购物车数量
     *
     * @param context
     * @param resultCallback
     */
    public static void getCartNum(Context context, ResultCallback<CartNumModel> resultCallback) {
        // The locally stored user is checked first: with no stored row or an empty uid the method
        // returns without sending anything, and the callback is never invoked at all, not even
        // onStart or onFinish.
        LocalUserModel localUserModel = DaoManager.getInstance().getDaoSession().getLocalUserModelDao().queryBuilder().build().unique();
        if (null == localUserModel || TextUtils.isEmpty(localUserModel.getUid())) {
            return;
        }
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.goods.cartnum");
        GetRequest<CartNumModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        // Once a user exists, the count request itself carries no parameters and is flagged with
        // setShowToast(false).
        getRequest.setShowToast(false).send();
    }

    /**
     * 获取购物车列表
     *
     * @param context
     * @param pageIndex
     * @param resultCallback
     */
    public static void getCartList(Context context, int pageIndex, ResultCallback<CartListModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.goods.cart_list");
        requestModel.put("page", pageIndex);
        // The cart list asks for 50 entries per page, the largest page size in this class.
        requestModel.put("pagesize", 50);
        GetRequest<CartListModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 删除购物车商品
     *
     * @param context
     * @param cartId
     * @param type
     * @param resultCallback
     */
    public static void deleteCartItem(Context context, String cartId, int type, ResultCallback<BaseActModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.goods.delcart");
        // cartId goes under the generic key id, and type is an int passed through unchanged
        // alongside it.
        requestModel.put("id", cartId);
        requestModel.put("type", type);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**
     * 获取货柜中商品
     *
     * @param context
     * @param pageIndex
     * @param resultCallback
     */
    public static void getInventoryList(Context context, int pageIndex, ResultCallback<InventoryListModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.goods.glist");
        // The inventory list uses the glist operation with ten entries per page.
        requestModel.put("page", pageIndex);
        requestModel.put("pagesize", 10);
        GetRequest<InventoryListModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 删除货柜中的商品
     *
     * @param context
     * @param id
     * @param resultCallback
     */
    public static void deleteGoods(Context context, String id, ResultCallback<BaseActModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.goods.del");
        // The id deletes from the same inventory that getInventoryList reads, through the
        // goods.del operation.
        requestModel.put("id", id);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }
    /***********************************订单*******************************************************************/
    /**
     * 生成订单获取所有省市区
     *
     * @param context
     * @param resultCallback
     */
    public static void getRegionList(Context context, ResultCallback<RegionListModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // The full region set is requested with no parameters or paging.
        requestModel.putMethod("com.mapi.get.order.province_city");
        GetRequest<RegionListModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 添加收货地址
     *
     * @param contect
     * @param name
     * @param phone
     * @param detailAddr
     * @param shopName
     * @param province
     * @param city
     * @param area
     * @param isDefault
     * @param callback
     */
    public static void addConsignee(Context contect, String name, String phone, String
            detailAddr, String shopName, String province, String
                                            city, String area, int isDefault, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.order.add_consignee");
        // The values are sent exactly as given, all as strings except isDefault, which is an int;
        // editConsignee sends the same keys plus id, so a key renamed here must be renamed there
        // too.
        requestModel.put("consignee", name);
        requestModel.put("mobile", phone);
        requestModel.put("address", detailAddr);
        requestModel.put("shop_name", shopName);
        requestModel.put("province", province);
        requestModel.put("city", city);
        requestModel.put("area", area);
        requestModel.put("is_default", isDefault);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(
                contect, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 获取收货地址列表
     *
     * @param context
     * @param resultCallback
     */
    public static void getAddressList(Context context, ResultCallback<AddressListModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // No parameters beyond the method name are sent; the whole address list comes back in one
        // AddressListModel.
        requestModel.putMethod("com.mapi.get.order.consignee_list");
        GetRequest<AddressListModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 删除收货地址
     *
     * @param context
     * @param consigeeId
     * @param resultCallback
     */
    public static void deleteConsignee(Context context, String consigeeId,
                                       ResultCallback<BaseActModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.order.del_consignee");
        // The consignee id is sent under the generic key id.
        requestModel.put("id", consigeeId);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**
     * 设置默认收货地址
     *
     * @param context
     * @param consigeeId
     * @param resultCallback
     */
    public static void setDefaultConsignee(Context context, String consigeeId,
                                           ResultCallback<BaseActModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.order.default");
        requestModel.put("id", consigeeId);
        // type is fixed at 1 on every call, so this method cannot send any other type value.
        requestModel.put("type", 1);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**
     * 编辑收货地址
     *
     * @param contect
     * @param consigeeId
     * @param name
     * @param phone
     * @param detailAddr
     * @param shopName
     * @param province
     * @param city
     * @param area
     * @param isDefault
     * @param callback
     */
    public static void editConsignee(Context contect, String consigeeId, String name, String
            phone, String detailAddr, String shopName,
                                     String province, String
                                             city, String area, int isDefault, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.order.edit_consignee");
        // The address keys and value types match addConsignee, with the record id added under id
        // to pick the address being edited.
        requestModel.put("id", consigeeId);
        requestModel.put("consignee", name);
        requestModel.put("mobile", phone);
        requestModel.put("address", detailAddr);
        requestModel.put("shop_name", shopName);
        requestModel.put("province", province);
        requestModel.put("city", city);
        requestModel.put("area", area);
        requestModel.put("is_default", isDefault);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(contect, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 生成订单获取和结算数据
     *
     * @param context
     * @param cartIds
     * @param resultCallback
     */
    public static void getSettlement(Context context, String cartIds,
                                     ResultCallback<ConfirmOrderModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.order.settlement");
        // cartIds is a single String sent under id, so several cart items must already be joined
        // into one value by the caller.
        requestModel.put("id", cartIds);
        GetRequest<ConfirmOrderModel> getRequest = new GetRequest<>(
                context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 获取优惠券列表
     *
     * @param context
     * @param isUse
     * @param goodsId
     * @param specId
     * @param page
     * @param resultCallback
     */
    public static void getCouponList(Context context, int isUse, String goodsId, String specId, int
            page, ResultCallback<CouponlistModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.member.couponslist");
        // isUse, the goods id and the spec id narrow the coupon list, and paging uses a fixed
        // pagesize of 10.
        requestModel.put("is_use", isUse);
        requestModel.put("gid", goodsId);
        requestModel.put("spec_id", specId);
        requestModel.put("page", page);
        requestModel.put("pagesize", 10);
        GetRequest<CouponlistModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 生成订单
     *
     * @param context
     * @param addressId
     * @param goodsId
     * @param cartIds
     * @param deliverTime
     * @param note
     * @param couponId
     * @param resultCallback
     */
    public static void submitOrder(Context context, String addressId, String goodsId, String
            cartIds, String deliverTime, String note, String couponId, ResultCallback<MakeOrderReslt> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.order.submit_order");
        // The goods id and the cart ids are both sent, under gid and cartid, together with the
        // delivery time, note and coupon id, all as the caller gave them.
        requestModel.put("address_id", addressId);
        requestModel.put("gid", goodsId);
        requestModel.put("cartid", cartIds);
        requestModel.put("delivery_time", deliverTime);
        requestModel.put("note", note);
        requestModel.put("coupons_id", couponId);
        MultipartUploadRequest<MakeOrderReslt> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**
     * 获取支付方式列表
     *
     * @param context
     * @param orderType      订单类型
     * @param resultCallback
     */
    public static void getPayList(Context context, int orderType, ResultCallback<PayModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.pay.pay_list");
        // The order type goes under type, and version is fixed at 1 for every call.
        requestModel.put("type", orderType);
        requestModel.put("version", 1);
        GetRequest<PayModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 支付请求-阿里支付
     *
     * @param context
     * @param orderId
     * @param resultCallback
     */
    public static void payWithAlipay(Context context, String orderId, ResultCallback<PrePayResltModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.paytest.alipay");
        // The order id is the only parameter, and the reply is a PrePayResltModel for the caller
        // to act on.
        requestModel.put("order_id", orderId);
        MultipartUploadRequest<PrePayResltModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**
     * 支付请求-微信支付
     *
     * @param context
     * @param orderId
     * @param resultCallback
     */
    public static void payWithWeixin(Context context, String orderId, ResultCallback<PrePayResltModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.paytest.weixin");
        // Same shape as payWithAlipay: only the order id is sent, and a PrePayResltModel comes
        // back.
        requestModel.put("order_id", orderId);
        MultipartUploadRequest<PrePayResltModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**
     * 支付请求-余额支付
     *
     * @param context
     * @param orderId
     * @param payPassword
     * @param resultCallback
     */
    public static void payWithBalance(Context context, String orderId, String payPassword,
                                      ResultCallback<BaseActModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.pay.balance_pay");
        // The payment password is put under pay_pwd as passed in, next to the order id.
        requestModel.put("order_id", orderId);
        requestModel.put("pay_pwd", payPassword);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    public static void payWithBalanceClicks(Context context, String orderId, String payPassword,
                                            int clicks,
                                            ResultCallback<BaseActModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // This uses the balance_pay2 operation; it differs from payWithBalance only by that name
        // and by the extra int clicks sent under clicks.
        requestModel.putMethod("com.mapi.post.pay.balance_pay2");
        requestModel.put("order_id", orderId);
        requestModel.put("pay_pwd", payPassword);
        requestModel.put("clicks",clicks);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**
     * 根据type和Id获取商品列表
     *
     * @param context
     * @param type
     * @param id
     * @param resultCallback
     */
    public static void getGoodsListByType(Context context, String type, String id, ResultCallback<ShowGoodsListModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.goods.goodslist");
        // type and id are both Strings passed straight through, and the pair decides which goods
        // list the server returns.
        requestModel.put("type", type);
        requestModel.put("id", id);
        GetRequest<ShowGoodsListModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 获取订单列表
     *
     * @param context
     * @param status
     * @param page
     * @param resultCallback
     */
    public static void getOrderList(Context context, String status, int page, ResultCallback<OrderModel>
            resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.order.orderlist");
        // status is a String filter, and paging uses the caller's page with a fixed pagesize of
        // 10.
        requestModel.put("status", status);
        requestModel.put("page", page);
        requestModel.put("pagesize", 10);
        GetRequest<OrderModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 获取订单详情
     *
     * @param context
     * @param orderId
     * @param resultCallback
     */
    public static void getOrderDetail(Context context, String orderId, ResultCallback<OrderDetalModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.order.order_detail");
        // The order id is sent under the generic key id.
        requestModel.put("id", orderId);
        GetRequest<OrderDetalModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 确认收货
     *
     * @param context
     * @param orderId
     * @param resultCallback
     */
    public static void confirmReceipt(Context context, String orderId, ResultCallback<BaseActModel>
            resultCallback) {
        RequestModel requestModel = new RequestModel();
        // Confirming receipt sends only the order id, under id.
        requestModel.putMethod("com.mapi.post.order.receive");
        requestModel.put("id", orderId);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**
     * 取消订单
     *
     * @param context
     * @param orderId
     * @param reason
     * @param resultCallback
     */
    public static void cancelOrder(Context context, String orderId, int reason, ResultCallback<BaseActModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.order.cancle");
        // The order id goes under id and the reason as an int code under reason; the code's
        // meaning is set by whatever UI supplies it.
        requestModel.put("id", orderId);
        requestModel.put("reason", reason);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**
     * 删除订单
     *
     * @param context
     * @param orderId
     * @param resultCallback
     */
    public static void deleteOrder(Context context, String orderId, ResultCallback<BaseActModel>
            resultCallback) {
        RequestModel requestModel = new RequestModel();
        // Deleting sends only the order id, under id.
        requestModel.putMethod("com.mapi.post.order.deleteorder");
        requestModel.put("id", orderId);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, resultCallback);
        multipartUploadRequest.send();
    }

    /**********************************我的*****************************************************************/

    /**
     * 获取个人信息
     *
     * @param context
     * @param resultCallback
     */
    public static void getUserIndex(Context context, ResultCallback<MineModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // This userindex call returns MineModel, while getUserInfo uses the separate userinfo
        // operation and returns UserInfoModel, so the two are not interchangeable.
        requestModel.putMethod("com.mapi.get.member.userindex");
        GetRequest<MineModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 获取钱包
     *
     * @param context
     * @param resultCallback
     */
    public static void getWallet(Context context, ResultCallback<WalletModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // The wallet is requested with no parameters.
        requestModel.putMethod("com.mapi.get.member.wallet");
        GetRequest<WalletModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 充值
     *
     * @param context
     * @param price
     * @param channel
     * @param callback
     */
    public static void accountCharge(Context context, String price, String channel,
                                     String chargeId, ResultCallback<PrePayResltModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.paytest.account_charge");
        // price is sent as a String under money and channel under type, so the caller chooses both
        // the amount format and the channel value.
        requestModel.put("money", price);
        requestModel.put("type", channel);
        // chargeId is the id of the chosen recharge offer.
        requestModel.put("charge_id", chargeId);
        MultipartUploadRequest<PrePayResltModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 获取账单信息
     *
     * @param context
     * @param page
     * @param callback
     */
    public static void getBillDetail(Context context, int page, ResultCallback<BillDetailModel> callback) {
        RequestModel requestModel = new RequestModel();
        // Bill history pages through usermoneylog, ten entries per page.
        requestModel.putMethod("com.mapi.get.member.usermoneylog");
        requestModel.put("page", page);
        requestModel.put("pagesize", 10);
        GetRequest<BillDetailModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();
    }

    /**
     * 编辑支付密码
     *
     * @param context
     * @param newPassword
     * @param verifyCode
     * @param callback
     */
    public static void editPayPassword(Context context, String newPassword, String
            verifyCode, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.member.editpaypassword");
        // No old password is sent. newPassword goes under both newpwd and renewpwd, and the
        // verification code under code, as in editPassword.
        requestModel.put("newpwd", newPassword);
        requestModel.put("renewpwd", newPassword);
        requestModel.put("code", verifyCode);
        MultipartUploadRequest<BaseActModel> creator = new MultipartUploadRequest<>(context, requestModel, callback);
        creator.send();
    }

    /**
     * 获取消息列表
     *
     * @param context
     * @param page
     * @param callback
     */
    public static void getMessageList(Context context, int page, ResultCallback<MsgModel> callback) {
        RequestModel requestModel = new RequestModel();
        // Messages are paged ten at a time through messagelist.
        requestModel.putMethod("com.mapi.get.member.messagelist");
        requestModel.put("page", page);
        requestModel.put("pagesize", 10);
        GetRequest<MsgModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();
    }

    /**
     * 删除消息
     *
     * @param context
     * @param id
     * @param callback
     */
    public static void deleteMessage(Context context, String id, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.member.delmessage");
        // The message id is sent under id.
        requestModel.put("id", id);
        MultipartUploadRequest<BaseActModel> creator = new MultipartUploadRequest<>(context, requestModel, callback);
        creator.send();

    }
    /**************************************************************************************/

    /**
     * 根据名称搜索商品
     *
     * @param context
     * @param page
     * @param goodsName
     * @param callback
     */
    public static void searchGoods(Context context, int page, String goodsName, ResultCallback<InventoryListModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.goods.search");
        // Search pages ten at a time with the name under gname.
        requestModel.put("page", page);
        requestModel.put("pagesize", 10);
        requestModel.put("gname", goodsName);
        // The city id comes from CityUtils.getUserCityId() instead of a parameter, so results
        // follow the city the app currently holds for the user.
        requestModel.put("city_id", CityUtils.getUserCityId());
        GetRequest<InventoryListModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();
    }

    /**
     * 获取首页数据
     *
     * @param context
     * @param page
     * @param callback
     */
    public static void getHome(Context context, int page, ResultCallback<HomeModel> callback) {
        RequestModel requestModel = new RequestModel();
        // The home feed is paged ten at a time through member.index.
        requestModel.putMethod("com.mapi.get.member.index");
        requestModel.put("page", page);
        requestModel.put("pagesize", 10);
        GetRequest<HomeModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();

    }

    /**
     * 获取促销活动
     *
     * @param context
     * @param page
     * @param callback
     */
    public static void getPromotionList(Context context, int page, ResultCallback<PromotionListModel> callback) {
        RequestModel requestModel = new RequestModel();
        // Promotions are paged ten at a time.
        requestModel.putMethod("com.mapi.get.goods.promotion");
        requestModel.put("page", page);
        requestModel.put("pagesize", 10);
        GetRequest<PromotionListModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();
    }

    /**
     * 提交评论
     *
     * @param context
     * @param orderId
     * @param commentGoodsId
     * @param comment
     * @param images
     * @param starNum
     * @param callback
     */
    public static void submitComment(Context context, String orderId, String commentGoodsId, String
            comment, String images, String starNum, ResultCallback<CommendResultModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.goods.comment");
        // images travels as one String under img and starNum as a String under star, so several
        // images and the rating must be encoded by the caller.
        requestModel.put("order_id", orderId);
        requestModel.put("gid", commentGoodsId);
        requestModel.put("comment", comment);
        requestModel.put("img", images);
        requestModel.put("star", starNum);
        MultipartUploadRequest<CommendResultModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 获取某商品的评论
     *
     * @param context
     * @param commentGoodsId
     * @param page
     * @param callback
     */
    public static void getGoodsComments(Context context, String commentGoodsId, int page, ResultCallback<CommendListModel>
            callback) {
        RequestModel requestModel = new RequestModel();
        // Comments for one goods id are paged ten at a time.
        requestModel.putMethod("com.mapi.get.goods.get_comment");
        requestModel.put("gid", commentGoodsId);
        requestModel.put("page", page);
        requestModel.put("pagesize", 10);
        GetRequest<CommendListModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();
    }

    /**
     * 获取个人信息
     *
     * @param context
     * @param resultCallback
     */
    public static void getUserInfo(Context context, ResultCallback<UserInfoModel> resultCallback) {
        RequestModel requestModel = new RequestModel();
        // The profile is requested with no parameters, returning UserInfoModel.
        requestModel.putMethod("com.mapi.get.member.userinfo");
        GetRequest<UserInfoModel> getRequest = new GetRequest<>(context, requestModel, resultCallback);
        getRequest.send();
    }

    /**
     * 修改用户个人信息
     *
     * @param context
     * @param avatar
     * @param shopName
     * @param shopType
     * @param userName
     * @param callback
     */
    public static void editUserInfo(Context context, String avatar, String shopName,
                                    String shopType, String userName,
                                    ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.member.edituserinfo");
        // Every field is sent on each call, so a caller changing one field must pass the current
        // values of the others; shopType goes under usertype.
        requestModel.put("avatar", avatar);
        requestModel.put("shop_name", shopName);
        requestModel.put("usertype", shopType);
        requestModel.put("user_name", userName);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 获取店铺类型
     *
     * @param context
     * @param callback
     */
    public static void getShopTypes(Context context, ResultCallback<ShopTypeModel> callback) {
        RequestModel requestModel = new RequestModel();
        // The shop type list takes no parameters.
        requestModel.putMethod("com.mapi.get.member.shoptype");
        GetRequest<ShopTypeModel> getRequest = new GetRequest<>(context, requestModel, callback);
        getRequest.send();
    }

    /**
     * 获取站内消息详情
     *
     * @param context
     * @param noticeId
     * @param callback
     */
    public static void getMessageDetail(Context context, String noticeId,
                                        ResultCallback<MessageDetailModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.get.member.detail");
        // The notice id goes under notice_id rather than id.
        requestModel.put("notice_id", noticeId);
        GetRequest<MessageDetailModel> getRequest = new GetRequest<MessageDetailModel>(context, requestModel, callback);
        getRequest.send();

    }

    /**
     * 用户反馈提交
     *
     * @param context
     * @param message
     * @param callback
     */
    public static void sendFeedback(Context context, String message, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.member.feedback");
        // The feedback text is sent under content.
        requestModel.put("content", message);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 提交日志
     *
     * @param context
     * @param deviceModel
     * @param osVerison
     * @param error
     * @param uploadDate
     * @param deviceId
     * @param callback
     */
    public static void uploadAppLog(Context context, String deviceModel, String
            osVerison, String error, String uploadDate, String deviceId, ResultCallback<BaseActModel> callback) {
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("com.mapi.post.member.applog");
        // The device model, OS version, error text and upload date are sent under their own keys,
        // and setShowToast(false) is applied before sending.
        requestModel.put("moblie_type", deviceModel);
        requestModel.put("sdk_version", osVerison);
        requestModel.put("crash_content", error);
        requestModel.put("create_time", uploadDate);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.setShowToast(false).send();
    }

    /**
     * --------------------------POS----------------------------------------------------------------------------------
     */

    /**
     * -------------------用户绑定银行卡信息--------------------
     */
    public static void getCardNoByPayCode(Context context, String no,
                                          ResultCallback<BankCardModel> callback) {
        // Each payment-service call sets ApiConfig.setPayUserUrl before building its request, with
        // the same name it passes to putMethod; these names do not follow the com.mapi pattern,
        // and the two strings must be kept in step when one is changed.
        ApiConfig.setPayUserUrl("getCardNoBypayCode");
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("getCardNoBypayCode");
        requestModel.put("acc_no", no);
        MultipartUploadRequest<BankCardModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 免密绑卡
     *
     * @param context
     * @param cardId
     * @param bankName
     * @param mobile
     * @param name
     * @param idCard
     * @param year
     * @param code
     * @param callback
     */
    public static void readBindCard(Context context, String cardId, String bankName, String
            mobile, String name, String idCard, String year, String code,
                                    String payType, ResultCallback<PreBindCardModel> callback) {
        // The card number goes under acc_no and the holder's name under id_holder. year and code
        // are sent under valid_date and valid_no, and payType under cardType.
        ApiConfig.setPayUserUrl("ReadBind");
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("ReadBind");
        requestModel.put("acc_no", cardId);
        requestModel.put("bankName", bankName);
        requestModel.put("id_card", idCard);
        requestModel.put("id_holder", name);
        requestModel.put("mobile", mobile);
        requestModel.put("valid_date", year);
        requestModel.put("valid_no", code);
        requestModel.put("cardType", payType);
        MultipartUploadRequest<PreBindCardModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 确认绑定银行卡
     *
     * @param context
     * @param id
     * @param mobile
     * @param callback
     */
    public static void confirmBind(Context context, String id, String mobile, String
            smsCode, ResultCallback<BaseActModel> callback) {
        // The binding id, phone and SMS code are sent together; the id comes from the earlier
        // ReadBind step.
        ApiConfig.setPayUserUrl("ConfirmBind");
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("ConfirmBind");
        requestModel.put("sms_code", smsCode);
        requestModel.put("mobile", mobile);
        requestModel.put("id", id);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 查询用户绑定银行卡信息
     *
     * @param context
     * @param callback
     */
    public static void getBindingUser(Context context, ResultCallback<BankCardListModel> callback) {
        // Only the operation name is set, after setPayUserUrl, so the list of bound cards depends
        // on the session alone.
        ApiConfig.setPayUserUrl("getBandingUser");
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("getBandingUser");
        MultipartUploadRequest<BankCardListModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * 解绑
     *
     * @param context
     * @param id
     * @param mobile
     * @param code
     * @param callback
     */
    public static void relieveBind(Context context, String id, String mobile, String
            code, ResultCallback<BaseActModel> callback) {
        // Unbinding takes the card id, the phone and the SMS code, the same three values
        // ConfirmBind sends.
        ApiConfig.setPayUserUrl("RelieveBind");
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("RelieveBind");
        requestModel.put("id", id);
        requestModel.put("mobile", mobile);
        requestModel.put("sms_code", code);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();

    }

    /**
     * 免密支付
     *
     * @param context
     * @param id
     * @param orderNo
     * @param tnsAmt
     * @param aId
     * @param callback
     */
    public static void readPay(Context context, String id, String orderNo, String tnsAmt, String
            aId, ResultCallback<PrePayResltModel> callback) {
        // orderNo goes under order_id and tnsAmt under txn_amt, as the caller formatted them, with
        // the card id and aId alongside.
        ApiConfig.setPayUserUrl("ReadPay");
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("ReadPay");
        requestModel.put("id", id);
        requestModel.put("order_id", orderNo);
        requestModel.put("txn_amt", tnsAmt);
        requestModel.put("aid", aId);
        MultipartUploadRequest<PrePayResltModel> multipartUploadRequest = new MultipartUploadRequest<>(context, requestModel, callback);
        multipartUploadRequest.send();
    }

    /**
     * POS支付请求
     *
     * @param activity
     * @param tnsId
     * @param userId
     * @param verCode
     * @param callback
     */
    public static void confirmPay(Activity activity, String tnsId,
                                  String userId, String verCode,
                                  ResultCallback<BaseActModel> callback) {
        // This call takes an Activity rather than a Context and passes it straight to the request;
        // tnsId goes under business_no and the user id under id.
        ApiConfig.setPayUserUrl("ConfirmPay");
        RequestModel requestModel = new RequestModel();
        requestModel.putMethod("ConfirmPay");
        requestModel.put("business_no", tnsId);
        requestModel.put("id", userId);
        requestModel.put("sms_code", verCode);
        MultipartUploadRequest<BaseActModel> multipartUploadRequest = new MultipartUploadRequest<>(activity, requestModel, callback);
        multipartUploadRequest.send();
    }
}
