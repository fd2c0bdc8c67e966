/*
 * Opens a share board with five fixed targets. When the user taps one, it shares a web link built
 * from the given title, description and url, with the app's launcher icon as the thumbnail. The
 * result of that share goes to the caller's listener.
 */
package com.garreria.zjrapp.manager;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.garreria.zjrapp.R;

public class ShareHelper {


    public static void share2(final Activity activity, final String title, final String desc, final String url, final UMShareListener listener) {

        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        // The board's own action only shows the menu. Each tap builds a separate ShareAction for
        // the chosen platform, which is why the parameters are final: the listener captures them.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ
                , SHARE_MEDIA.QZONE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setDescription(desc);//描述
                UMImage image = new UMImage(activity, R.mipmap.ic_launcher);//本地图片资源
                web.setThumb(image);  //缩略图

                ShareAction shareAction = new ShareAction(activity).withMedia(web).setPlatform(share_media)
                        .setCallback(listener);
                shareAction.share();

            }
        }).

                  open(config);


    }


}
