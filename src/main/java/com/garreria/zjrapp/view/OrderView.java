/*
 * Shows one order-status entry: an icon chosen by the type attribute, a name label, and a count
 * badge hidden until setNum gives a positive count. Taps on the inflated content are passed to the
 * OrderClickListener.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.utils.PriceUtils;

public class OrderView extends FrameLayout{

    private String name;
    private int type;

    private ImageView iconImage;
    private TextView numText;
    private TextView nameText;

    private OrderClickListener clickListener;

    public OrderView(Context context) {
        this(context,null);
    }

    public OrderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.OrderView,defStyleAttr,0);
        name = array.getString(R.styleable.OrderView_ov1_name);
        // The fallback 0 matches no case in initView, so the icon stays as the layout sets it.
        type = array.getInteger(R.styleable.OrderView_ov0_type,0);
        array.recycle();

        initView();
    }

    private void initView(){
        View view = View.inflate(getContext(), R.layout.orderview,null);
        addView(view);

        iconImage = (ImageView) view.findViewById(R.id.img);
        numText = (TextView) view.findViewById(R.id.txt_num);
        nameText = (TextView) view.findViewById(R.id.txt_name);
        // The badge starts hidden; only setNum shows it.
        numText.setVisibility(GONE);

        // Only types 1 to 5 change the icon; any other value keeps the layout's image.
        switch (type){
            case 1:iconImage.setImageResource(R.mipmap.icon_wait_pay);break;
            case 2:iconImage.setImageResource(R.mipmap.icon_wait_send);break;
            case 3:iconImage.setImageResource(R.mipmap.icon_wait_confirm);break;
            case 4:iconImage.setImageResource(R.mipmap.icon_wait_commend);break;
            case 5:iconImage.setImageResource(R.mipmap.my_dingdan);break;
        }

        if (!TextUtils.isEmpty(name))
            nameText.setText(name);

        // The listener sits on the inflated child, so onItemClick receives that child rather than
        // this OrderView.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onItemClick(v);
                }
            }
        });
    }

    /**
     * Counts above 99 show "99+", so "150" gives "99+" and "7" gives "7"; 0 or a negative result
     * hides the badge.
     */
    public void setNum(String count){
        int num = PriceUtils.parseInt(count);
        if (num>0){
            numText.setVisibility(VISIBLE);

            // Parses the count again, giving the same value as num.
            if (PriceUtils.parseInt(count)>99){
                numText.setText("99+");
            }else {
                numText.setText(num+"");
            }
        }else {
            numText.setVisibility(GONE);
        }
    }

    public void setOrderViewClickListner(OrderClickListener clickListener){
        this.clickListener = clickListener;
    }



    public interface OrderClickListener{
        void onItemClick(View view);
    }

}
