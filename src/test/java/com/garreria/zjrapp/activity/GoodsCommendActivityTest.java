/*
 * Opens the comments of goods 5/501 from the detail screen and checks their paging and the photo
 * viewer. The first page brings 10 comments. One load-more call returns true and brings the 11th,
 * and later calls return false. The no-more toast shows only once: after ShadowToast.reset a
 * further call posts nothing. Tapping the first comment's second photo opens ImageBrowseActivity
 * at 2/2.
 */
package com.garreria.zjrapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garreria.zjrapp.AppTestCase;
import com.garreria.zjrapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class GoodsCommendActivityTest extends AppTestCase {

    @Test
    public void allCommentsOfAGoodsComeByPagesAndTheirPhotosOpenInTheViewer() {
        Activity detail = GoodsDetailActivityTest.open("5", "501");
        detail.findViewById(R.id.rl_all_commend).performClick();
        GoodsCommendActivity comments = (GoodsCommendActivity) next(detail);
        ListView list = (ListView) comments.findViewById(R.id.listview);
        waitForText(comments, "果粉很厚，很新鲜");
        assertTrue(texts(list), texts(list).contains("演示用户"));
        assertEquals(10, list.getAdapter().getCount());

        // page 2 holds the 11th; past it the list says once that there is no more
        BGARefreshLayout refresh = (BGARefreshLayout) comments.findViewById(R.id.refreshlayout);
        // Idling the main looper afterwards runs work posted to it, so a toast shown by the call
        // is recorded before lastToast reads it.
        assertTrue(comments.onBGARefreshLayoutBeginLoadingMore(refresh));
        waitUntil(() -> list.getAdapter().getCount() == 11);
        assertFalse(comments.onBGARefreshLayoutBeginLoadingMore(refresh));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有更多了", lastToast());
        // Clears recorded toasts, so the null check below sees only what the third call posts.
        ShadowToast.reset();
        comments.onBGARefreshLayoutBeginLoadingMore(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastToast());

        // the photos of the first comment
        GridView photos = (GridView) list.getChildAt(0).findViewById(R.id.gridview);
        assertEquals(2, photos.getAdapter().getCount());
        // Position 1 is the second of the two photos, so the viewer's index reads 2/2.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Activity viewer = next(comments);
        assertEquals(ImageBrowseActivity.class, viewer.getClass());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.txt_index)).getText().toString());
    }
}
