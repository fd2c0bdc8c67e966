/*
 * Builds the home screen as one RecyclerView of mixed rows, each chosen by the m_type of a
 * HomeParentModel: a banner carousel, a grid of shortcut entrances, a grid of promoted goods,
 * single recommended goods, an everyday title and a countdown title. getItemViewType turns m_type
 * into a number, onCreateViewHolder inflates the holder for that number, and onBindViewHolder
 * fills it from the model at the same position. Callers change the rows through addModels,
 * addModel, insertModel and clearModels, and each of these notifies the RecyclerView. Add-to-cart
 * taps from recommended rows and from the promotion grid both go to the single HomeClickListener,
 * while other taps start activities directly from the Context.
 */
package com.garreria.zjrapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.activity.CouponListActivity;
import com.garreria.zjrapp.activity.GoodsDetailActivity;
import com.garreria.zjrapp.activity.InventoryListActivity;
import com.garreria.zjrapp.activity.MainActivity;
import com.garreria.zjrapp.activity.OrderActivity;
import com.garreria.zjrapp.activity.PromotionListActivity;
import com.garreria.zjrapp.activity.WebActivity;
import com.garreria.zjrapp.model.BannerModel;
import com.garreria.zjrapp.model.HomeParentModel;
import com.garreria.zjrapp.model.HomeRecommendModel;
import com.garreria.zjrapp.model.HomeSortModel;
import com.garreria.zjrapp.model.PromotionModel;
import com.garreria.zjrapp.utils.IntentUtils;
import com.garreria.zjrapp.utils.LogUtils;
import com.garreria.zjrapp.utils.DensityUtils;
import com.garreria.zjrapp.utils.PriceUtils;
import com.garreria.zjrapp.utils.imagedisplay.ImageLoader2;
import com.garreria.zjrapp.view.CustomGridView;
import com.garreria.zjrapp.view.countdownview.CountdownView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Backs every position. It starts empty, so getItemCount is 0 until rows are added, and
     * getModels hands out this same list.
     */
    private List<HomeParentModel> homeModels = new ArrayList<>();

    /**
     * Holds the Banner of the banner row bound most recently and is exposed by getBanner. It stays
     * null until a banner row with a non-null model has been bound.
     */
    Banner banner;

    private HomeItemListener itemViewListener;
    /**
     * May stay null. Every add-to-cart path checks it before calling, so taps are dropped while it
     * is unset.
     */
    HomeClickListener clickListener;

    public HomeAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 to 6 must match the numbers returned by getItemViewType. Any other type gets an
        // empty row, which onBindViewHolder leaves as it is.
        if (viewType == 1) {
            return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.type_home_banner, parent, false));
        } else if (viewType == 2) {
            return new SortViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.type_home_sort, parent, false));
        } else if (viewType == 3) {
            return new PromotionGridViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_promotion_gridview, parent, false));
        } else if (viewType == 4) {
            return new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend, parent, false));
        } else if (viewType == 5) {
            return new EverydayTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recommend_title, parent, false));
        } else if (viewType == 6) {
            return new CountdownViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_promotion_title, parent, false));
        }
        return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
    }

    @Override
    public int getItemViewType(int position) {
        // A null model or an unmatched m_type falls through to super, which returns 0.
        // onCreateViewHolder gives type 0 an empty row.
        HomeParentModel model = homeModels.get(position);
        if (model != null) {
            String m_type = model.getM_type();
            if ("banner".equals(m_type)) {
                return 1;
            } else if ("sort".equals(m_type)) {
                return 2;
            } else if ("promotion".equals(m_type)) {//活动模块
                return 3;
            } else if ("recommend".equals(m_type)) {
                return 4;
            } else if ("everyday".equals(m_type)) {
                return 5;
            } else if ("promotion_title".equals(m_type)) {
                return 6;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return homeModels == null ? 0 : homeModels.size();
    }

    /**
     * The Banner is styled once, when the holder is created, through setupBanner. Its slides and
     * click handling are set on each bind by bindBanner.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public Banner banner;

        public BannerViewHolder(View view) {
            super(view);
            banner = (Banner) view.findViewById(R.id.banner);
            setupBanner(banner);
        }
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {
        public GridView gridView;

        public SortViewHolder(View view) {
            super(view);
            gridView = view.findViewById(R.id.gridview);
        }
    }

    public class PromotionGridViewHolder extends RecyclerView.ViewHolder {

        public CustomGridView gridView;

        public PromotionGridViewHolder(View view) {
            super(view);
            gridView = (CustomGridView) view.findViewById(R.id.gridview);
        }
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        /**
         * Hides the superclass field of the same name but holds the same view, so the row click
         * listener set in onBindViewHolder covers the whole row.
         */
        public View itemView;
        public ImageView coverImage;
        public TextView nameText;
        public TextView limitText;
        public TextView originPriceText;
        public TextView specPriceText;
        public TextView currentPriceText;
        public ImageView addImage;
        public ImageView iconImage;
        public RelativeLayout typeLayout;
        public TextView typeText;

        public RecommendViewHolder(View view) {
            super(view);
            itemView = view;
            coverImage = view.findViewById(R.id.img);
            nameText = view.findViewById(R.id.txt_name);
            limitText = view.findViewById(R.id.txt_limit);
            specPriceText = view.findViewById(R.id.txt_spec_price);
            originPriceText = view.findViewById(R.id.txt_origin_price);
            currentPriceText = view.findViewById(R.id.txt_current_price);
            addImage = view.findViewById(R.id.img_add);
            iconImage = view.findViewById(R.id.img_icon);
            typeText = view.findViewById(R.id.txt_type);
            typeLayout = view.findViewById(R.id.rl_type);
        }
    }


    /**
     * Carries no views to fill. onBindViewHolder has no branch for it, so the row shows its layout
     * exactly as inflated.
     */
    public class EverydayTitleViewHolder extends RecyclerView.ViewHolder {

        public EverydayTitleViewHolder(View view) {
            super(view);
        }
    }

    public class CountdownViewHolder extends RecyclerView.ViewHolder {

        private CountdownView countdownView;
        /**
         * End of the countdown in milliseconds since the epoch. bindEndTime sets it and tickTask
         * reads it on every tick.
         */
        private long endTime;
        /**
         * Created on the thread that builds the holder, which is the main thread during
         * onCreateViewHolder. The Timer thread posts tickTask here, so the countdown view is only
         * touched on that thread.
         */
        private Handler handler = new Handler();

        private java.util.Timer timer;

        public CountdownViewHolder(View view) {
            super(view);
            countdownView = view.findViewById(R.id.countdownView);
            // The timer runs while the row is on a screen: it starts when the row is attached and is
            // cancelled when the row is detached (scrolled off, recycled or its screen closed).
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // A new Timer is needed on each attach because a cancelled java.util.Timer
                    // cannot schedule again.
                    timer = new java.util.Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // The first tick runs at once, then one follows every 990 ms
                                    // for as long as the row stays attached.
                                    handler.post(tickTask);
                                }
                            }, 0, 990);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    timer.cancel();
                }
            });
        }

        /**
         * Recomputes the remaining time from the clock on each tick instead of counting down a
         * stored value, so a late tick still shows the right time. Once the end is reached, stop()
         * is called on every further tick, because the timer keeps running until detach.
         */
        private Runnable tickTask = new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (currentTime >= endTime) {
                    countdownView.stop();
                } else {
                    countdownView.setRemainingTime(endTime - currentTime);
                }
            }
        };

        /**
         * Takes the end time in seconds and keeps it in milliseconds to match
         * System.currentTimeMillis, so a value of 5 becomes 5000. The remaining time is shown at
         * once, so the row is right before the first tick arrives.
         */
        public void bindEndTime(long time) {
            endTime = 1000 * time;
            long currentTime = System.currentTimeMillis();
            LogUtils.logDebug("endTime--->" + endTime + "currentTime--->" + currentTime);
            countdownView.setRemainingTime(endTime - currentTime);
        }
    }

    /**
     * Appends a batch of rows. A null list is ignored and nothing is notified.
     */
    public void addModels(List<HomeParentModel> models) {
        if (models != null) {
            // Read before the list grows so the inserted range begins at the old end. With 3 rows
            // and 2 new models this calls notifyItemRangeInserted(3, 2), covering positions 3 and
            // 4.
            int position = getItemCount();
            if (this.homeModels == null) {
                // Adopts the caller's list itself rather than a copy, so later changes the caller
                // makes to it reach the adapter without any notification.
                this.homeModels = models;
            } else {
                this.homeModels.addAll(models);
            }
            notifyItemRangeInserted(position, models.size());
        }
    }

    /**
     * Appends by inserting at the current count, which is the one position past the end that
     * insertModel accepts.
     */
    public void addModel(HomeParentModel model) {
        insertModel(model, getItemCount());
    }

    /**
     * Inserts one row and notifies only that position. A null model, or a position outside 0 to
     * getItemCount, is ignored without error; a position equal to the count appends.
     */
    public void insertModel(HomeParentModel model, int position) {
        if (model != null && position >= 0 && position <= getItemCount()) {
            if (homeModels == null) {
                homeModels = new ArrayList<>();
            }
            homeModels.add(position, model);
            notifyItemInserted(position);
        }
    }

    public void clearModels() {
        if (homeModels != null) {
            homeModels.clear();
        }
        // Notifies a full refresh even when the list is null, since every row may have gone.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changing it directly bypasses the RecyclerView
     * notifications that the add and clear methods send.
     */
    public List<HomeParentModel> getModels() {
        return homeModels;
    }

    public void setItemViewListener(HomeItemListener listener) {
        this.itemViewListener = listener;
    }

    public void setClickListener(HomeClickListener listener) {
        this.clickListener = listener;
    }

    public Banner getBanner() {
        return banner;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            HomeParentModel model = homeModels.get(position);
            if (model != null) {
                final List<BannerModel> banners = model.getBanner();
                // Remembers this holder's Banner so that getBanner returns the one most recently
                // bound.
                this.banner = bannerViewHolder.banner;
                bindBanner(bannerViewHolder.banner, banners);
            }
        } else if (holder instanceof SortViewHolder) {
            SortViewHolder viewHolder = (SortViewHolder) holder;
            HomeParentModel model = homeModels.get(position);
            if (model != null) {
                final List<HomeSortModel> entrances = model.getEntrance();
                // A fresh grid adapter is built on every bind, so the grid always shows this row's
                // entrances. The item listener below is also replaced on every bind and captures
                // this same list.
                HomeSortGridAdapter sortAdapter = new HomeSortGridAdapter(context);
                sortAdapter.clear();
                sortAdapter.addAll(entrances);
                viewHolder.gridView.setAdapter(sortAdapter);
                viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Requires the adapter to have been built with a MainActivity as its
                        // Context; otherwise this cast throws on the first tap.
                        MainActivity activity = (MainActivity) context;
                        HomeSortModel model = entrances.get(position);
                        // Coupons, order and glist open only when checkLogin returns true.
                        // Promotion opens without a login check, and any other type does nothing.
                        switch (model.getType()) {
                            case "coupons":
                                if (activity.checkLogin()) {
                                    IntentUtils.start(context, CouponListActivity.class);
                                }
                                break;
                            case "order":
                                if (activity.checkLogin()) {
                                    IntentUtils.start(context, OrderActivity.class);
                                }
                                break;
                            case "glist":
                                if (activity.checkLogin()) {
                                    Bundle bundle = new Bundle();
                                    // The current cart count travels to the next screen under the
                                    // key held in intent_key_integer.
                                    bundle.putInt(context.getString(R.string.intent_key_integer), activity.getCartNum());
                                    IntentUtils.startWithBundle(context, InventoryListActivity.class, bundle);
                                }
                                break;
                            case "promotion":
                                Bundle bundle = new Bundle();
                                bundle.putInt(context.getString(R.string.intent_key_integer), activity.getCartNum());
                                IntentUtils.startWithBundle(context, PromotionListActivity.class, bundle);
                                break;
                        }

                    }
                });
            }
        } else if (holder instanceof PromotionGridViewHolder) {
            HomeParentModel model = homeModels.get(position);
            PromotionGridViewHolder viewHolder = (PromotionGridViewHolder) holder;
            if (model != null) {
                List<PromotionModel> promotions = model.getPromotion();
                // Rebuilt on every bind like the shortcut grid, so the cells always reflect this
                // row's promotions.
                HomePromotionAdapter promotionAdapter = new HomePromotionAdapter(context);
                promotionAdapter.clear();
                promotionAdapter.addAll(promotions);
                viewHolder.gridView.setAdapter(promotionAdapter);
                viewHolder.gridView.setFocusable(false);
                // Add-to-cart taps are handed on to this adapter's own listener, while cell taps
                // open goods detail here directly.
                promotionAdapter.setClickListener(new HomePromotionAdapter.PromotionClickListener() {
                    @Override
                    public void onAddCartClick(View view, String gid, String specId) {
                        if (clickListener != null) {
                            clickListener.onAddCartClick(view, gid, specId);
                        }
                    }

                    @Override
                    public void onItemClick(String gid, String specId) {
                        GoodsDetailActivity.start(context, gid, specId);
                    }
                });
            }
        } else if (holder instanceof RecommendViewHolder) {
            // Assumes that every model whose m_type is recommend is a HomeRecommendModel; any
            // other type of model makes this cast throw.
            final HomeRecommendModel recommend = (HomeRecommendModel) homeModels.get(position);
            final RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            ImageLoader2.load(recommend.getCover_img(), viewHolder.coverImage, context);
            viewHolder.nameText.setText(recommend.getName());
            viewHolder.limitText.setText(recommend.getUser_limit());
            viewHolder.specPriceText.setText(recommend.getUnit_price());

            // A zero original price hides the line. Otherwise the price is shown with a label and
            // struck through.
            if (PriceUtils.isZero(recommend.getOrigin_price())) {
                viewHolder.originPriceText.setVisibility(View.GONE);
            } else {
                viewHolder.originPriceText.setVisibility(View.VISIBLE);
                viewHolder.originPriceText.setText("原价： " + "¥" + recommend.getOrigin_price());
                // The strike flag is OR-ed into the existing paint flags, so any other flags
                // already set on the paint are kept.
                viewHolder.originPriceText.getPaint().setFlags(viewHolder.originPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(PriceUtils.formatYuanString(recommend.getCurrent_price()));
            // Sets only the first character of the formatted price to 15 dp; the true argument
            // makes the size density-independent. The formatted string must hold at least one
            // character, or setSpan throws.
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);
            ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.currentPriceText.setText(ssb);

            if (TextUtils.isEmpty(recommend.getIcon())) {
                viewHolder.iconImage.setVisibility(View.GONE);
            } else {
                viewHolder.iconImage.setVisibility(View.VISIBLE);
                ImageLoader2.load(recommend.getIcon(), viewHolder.iconImage, context);
            }

            if (TextUtils.isEmpty(recommend.getGoods_type_name())) {
                viewHolder.typeLayout.setVisibility(View.GONE);
            } else {
                viewHolder.typeLayout.setVisibility(View.VISIBLE);

                // Appending an empty string turns whatever getGoods_type returns into text before
                // the compare. A goods type of 1 gives the green badge, while 2, or null (which
                // becomes the text null), gives the orange one.
                if ("1".equals(recommend.getGoods_type() + "")) {
                    viewHolder.typeLayout.setBackgroundResource(R.drawable.bg_green_round);
                } else {
                    viewHolder.typeLayout.setBackgroundResource(R.drawable.bg_orange_round);
                }

                viewHolder.typeText.setText(recommend.getGoods_type_name());
            }

            // Reports the cover image as the view, not the tapped button, so the listener receives
            // the picture of the goods.
            viewHolder.addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onAddCartClick(viewHolder.coverImage, recommend.getGid(), recommend.getSpec_id());
                    }
                }
            });

            // Tapping anywhere on the row opens goods detail with the same gid and spec id that
            // add-to-cart reports.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsDetailActivity.start(context, recommend.getGid(), recommend.getSpec_id());
                }
            });
        } else if (holder instanceof CountdownViewHolder) {
            CountdownViewHolder viewHolder = (CountdownViewHolder) holder;
            HomeParentModel model = homeModels.get(position);
            if (model != null) {
                // The expire time is a string of seconds. An empty one is skipped and one that
                // fails to parse is swallowed, so in both cases the holder keeps any end time it
                // already had.
                String time = model.getExpire_time();
                if (!TextUtils.isEmpty(time)) {
                    try {
                        viewHolder.bindEndTime(Long.parseLong(time));
                    } catch (Exception e) {

                    }
                }
            }
        }
    }


    //以下是banner相关
    private void setupBanner(Banner banner) {
        //设置自定义布局的宽高
        int screenWidth = DensityUtils.getScreenWidth(context);
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // Sizes the banner from the screen width at a 15:8 ratio using integer arithmetic, so a
        // screen 1080 pixels wide gives a height of 576.
        params.height = screenWidth * 8 / 15;
        //设置图片加载器
        banner.setBannerStyle(1);
        // The banner's paths are whole BannerModel objects, as passed to update in bindBanner. Any
        // other kind of path leaves the image view as it is.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                if (path instanceof BannerModel) {
                    BannerModel ad = (BannerModel) path;
                    ImageLoader2.loadSource(ad.getImg(), imageView, context);
                }
            }
        });
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        //设置轮播时间间隔
        banner.isAutoPlay(true);
        banner.setDelayTime(4000);
        banner.setIndicatorGravity(6);
    }

    /**
     * Fills the banner from the row's list. An empty list hides it; otherwise the titles and
     * slides are set, playback starts and a click handler for this list is attached.
     */
    private void bindBanner(Banner banner, final List<BannerModel> banners) {
        if (banners.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            //设置图片标题
            List<String> bannerTitles = new ArrayList<String>();
            for (int i = 0; i < banners.size(); i++) {
                BannerModel model = banners.get(i);
                // A null entry adds no title but still stays among the slides passed to update.
                if (model != null) {
                    bannerTitles.add(model.getTitle());
                }
            }

            banner.setBannerTitles(bannerTitles);
            //设置数据源
            banner.update(banners);
            //启动banner
            banner.start();
            // A click reads the slide at that index from the captured list. Type url with a
            // non-empty url opens the web screen, type app with a non-empty id opens goods detail
            // for that id and spec, and anything else does nothing.
            banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    BannerModel model = banners.get(position);
                    if ("url".equals(model.getType()) && !TextUtils.isEmpty(model.getUrl())) {
                        WebActivity.start(context, "", "", "", model.getUrl());
                    } else if ("app".equals(model.getType()) && !TextUtils.isEmpty(model.getId())) {
                        GoodsDetailActivity.start(context, model.getId(), model.getSpec_id());
                    }
                }
            });
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    public interface HomeItemListener {
        void onItemView(View view, int position);
    }

    /**
     * Receives add-to-cart taps from both recommended rows and promotion grid cells, always with
     * the goods cover image as the view.
     */
    public interface HomeClickListener {
        void onAddCartClick(View view, String gid, String specId);
    }

}
