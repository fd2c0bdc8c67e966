/*
 * Shows one bound bank card with a red or green theme and a masked card number, and offers
 * unbinding through a menu in the title bar. The card model and a colour index come from the
 * launch bundle. Unbinding sets CheckMobileActivity's static sourceType and then passes the card
 * to that screen, so the mode travels through that shared field rather than through the bundle.
 */
package com.garreria.zjrapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.model.BankCardModel;
import com.garreria.zjrapp.utils.DialogUtils;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.view.CommonDialog;
import com.garreria.zjrapp.view.TitleView;

import java.util.ArrayList;

/**
 * @class describe 银行卡详情
 */
public class BankcardDetailActivity extends BaseActivity {

    // Title 标头
    private TitleView titleView;
    // 背景布局
    private RelativeLayout rootLayout;
    // 背景图标
    private ImageView iconImage;
    // 银行名称
    private TextView bankNameText;
    // 银行卡类型
    private TextView cardTypeText;
    // 银行卡内容
    private TextView cardNoText;


    // 界面的样式
    private int colorIndex;
    // 银行卡信息
    private BankCardModel bankCard;

    @Override
    protected void initParams() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing integer extra reads as 0, which gives the red theme. bankCard has no
            // fallback, and initData dereferences it.
            colorIndex = bundle.getInt(getString(R.string.intent_key_integer));
            bankCard = (BankCardModel) bundle.getSerializable(getString(R.string.intent_key_content));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_bankcard_detail;
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.view_title);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        bankNameText = (TextView) findViewById(R.id.txt_bankname);
        cardTypeText = (TextView) findViewById(R.id.txt_banktype);
        cardNoText = (TextView) findViewById(R.id.txt_bankno);
        iconImage = (ImageView) findViewById(R.id.img_icon);
    }

    @Override
    protected void initListener() {
        titleView.setLeftBackClick();
        titleView.setRightBtnImg2(R.mipmap.icon_more_info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> menuList = new ArrayList<>();
                menuList.add("解除绑定");
                DialogUtils.showListDialog(activity, menuList, new CommonDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(CommonDialog dialog, String item, int position) {
                        // The list reports the chosen position as its text: "0" is the single
                        // entry, "解除绑定".
                        if ("0".equals(item)) {
                            // sourceType is a static field, so it must be set before the launch
                            // below, and it keeps this value for later openings of
                            // CheckMobileActivity until changed.
                            CheckMobileActivity.sourceType = CheckMobileActivity.FROM_UNBIND_BANK_CARD_LIST;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(getString(R.string.intent_key_content),bankCard);
                            IntentUtils.launchActivityWithBundle(activity, CheckMobileActivity.class, bundle);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {

        // Even indexes get red and odd ones green: 0 and 2 are red, 1 and 3 green. A negative odd
        // index such as -1 gives a remainder of -1 and also falls to green.
        if (colorIndex % 2 == 0) {
            rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_e55d5d));
            iconImage.setImageResource(R.mipmap.icon_quick_pay_red);

        } else {
            rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.color_2bb79f));
            iconImage.setImageResource(R.mipmap.icon_quick_pay_green);
        }

        bankNameText.setText(bankCard.getBankName());
        cardTypeText.setText(bankCard.getCardType());
        String cardNo = bankCard.getAcc_no();
        // Only the last four characters are shown; for example, "1234567890123456" becomes "****
        // ****  ****  3456". A number of four or fewer characters leaves the text as laid out.
        if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 4) {
            cardNoText.setText("****  ****  ****  " + cardNo.substring(cardNo.length() - 4));
        }
    }


}
