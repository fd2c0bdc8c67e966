/*
 * Takes an order of two goods from purchase to comments. The order is paid by card, shipped on the
 * server and received through the API, and then each item is commented from the order detail
 * screen. The first comment checks the refusal of empty text, the star rating set by a touch, the
 * three-photo cap and what the server stores. The second comment has text only and makes the order
 * show as completed. Photos are answered through the picker's result with content URIs backed by
 * small generated PNG images.
 */
package com.garreria.zjrapp.activity;

import static com.garreria.zjrapp.ShopSteps.order;
import static com.garreria.zjrapp.ShopSteps.bankPays;
import static com.garreria.zjrapp.ShopSteps.bindCard;
import static com.garreria.zjrapp.ShopSteps.row;
import static com.garreria.zjrapp.ShopSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;
import com.garreria.zjrapp.http.ApiRequests;
import com.garreria.zjrapp.model.BaseActModel;
import com.garreria.zjrapp.model.CommendListModel;
import com.garreria.zjrapp.view.RatingBar;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CommendGoodsActivityTest extends AppTestCase {

    /**
     * Counts up across calls, so each picked image gets its own URI and earlier registrations are
     * not replaced.
     */
    private static int photos;

    @Test
    public void boughtGoodsAreCommentedWithStarsTextAndUpToThreePhotos() throws IOException {
        String phone = loginNewUser();
        String id = order("2", "201", "1", "3", "302", "1").getOrder_id();   // 菠菜 and 土豆
        OrderActivity orders = start(OrderActivity.class, new Intent());
        // Payment, shipping and receipt go through server calls; only the detail and comment
        // screens are driven through the UI.
        bankPays(bindCard(phone), id, "", "");
        server.shipOrder(id);
        call(new Reply<BaseActModel>() { }, r -> ApiRequests.confirmReceipt(app(), id, r));
        OrderDetailActivity.start(orders, id, false);
        OrderDetailActivity detail = (OrderDetailActivity) next(orders);
        ListView goods = (ListView) detail.findViewById(R.id.listview);
        // The adapter is null until the detail loads; it then has one row per item.
        waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);

        tap(row(goods, 0), "去评价");
        CommendGoodsActivity commend = (CommendGoodsActivity) next(detail);
        View screen = commend.getWindow().getDecorView();
        assertTrue(texts(screen).contains("菠菜"));
        // no text: nothing is sent
        tap(screen, "发布");
        waitUntil(() -> "请输入评价内容".equals(lastToast()));
        assertNull(shadowOf(commend).peekNextStartedActivity());

        RatingBar stars = (RatingBar) commend.findViewById(R.id.ratingBar);
        // A touch at 70 % of the bar's width lands on the fourth star, which getShowCount reports.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 1, 0));
        assertEquals(4, stars.getShowCount());
        ((EditText) commend.findViewById(R.id.et_commend)).setText("很新鲜");
        GridView grid = (GridView) commend.findViewById(R.id.add_photo);
        pickPhotos(commend, grid, 2);
        // The grid holds the photos plus the add cell: 2 + 1 = 3.
        assertEquals(3, grid.getAdapter().getCount());
        // two more make four: the picker keeps three
        pickPhotos(commend, grid, 2);
        waitUntil(() -> "你最多只能选择3张图片".equals(lastToast()));
        // Four cells: the three photos the picker keeps plus the add cell.
        assertEquals(4, grid.getAdapter().getCount());

        tap(screen, "发布");
        waitUntil(() -> shadowOf(commend).peekNextStartedActivity() != null);
        CommendSuccessActivity success = (CommendSuccessActivity) next(commend);
        CommendListModel.ListBean comment = call(new Reply<CommendListModel>() { },
                r -> ApiRequests.getGoodsComments(app(), "2", 1, r)).getList().get(0);
        assertEquals("很新鲜", comment.getComment());
        // The server stores the star count as a number, checked within 0.01, and the photo paths
        // as one comma-separated string.
        assertEquals(4, comment.getStar(), 0.01);
        assertEquals(3, comment.getImg().split(",").length);
        tap(success.getWindow().getDecorView(), "完成");
        // The finish button on the success screen closes both it and the comment screen.
        assertTrue(success.isFinishing() && commend.isFinishing());
        waitUntil(() -> texts(row(goods, 0)).contains("已评价"));

        // the last goods of the order, without photos: the order is done
        tap(row(goods, 1), "去评价");
        CommendGoodsActivity last = (CommendGoodsActivity) next(detail);
        ((EditText) last.findViewById(R.id.et_commend)).setText("不错");
        tap(last.getWindow().getDecorView(), "发布");
        // Commenting the order's last item makes the detail show the order as completed.
        waitForText(detail, "已完成");
    }

    /** Taps the add cell of the photo grid and picks this many new images in the gallery stand-in. */
    private static void pickPhotos(CommendGoodsActivity commend, GridView grid, int count) throws IOException {
        // The add cell is always the grid's last position.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        Activity gallery = next(commend);
        ClipData picked = null;
        for (int i = 0; i < count; i++) {
            Uri uri = Uri.parse("content://media/external/images/media/" + (++photos));
            shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
            // The first URI creates the clip with an empty label and the rest are added as items,
            // giving a multi-select result.
            if (picked == null) {
                picked = ClipData.newRawUri("", uri);
            } else {
                picked.addItem(new ClipData.Item(uri));
            }
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // The screen opened from the grid has itself started a pick intent; answering that intent
        // with RESULT_OK and the clip data hands it the images.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    /**
     * A blank 40×30 RGB image encoded as PNG gives the content resolver real image bytes to read.
     */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
