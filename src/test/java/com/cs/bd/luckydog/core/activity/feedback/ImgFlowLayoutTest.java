/*
 * Tests ImgFlowLayout's picture row. At first the picker is the only child and counts pictures out
 * of four. Each added file becomes a square tile placed before the picker, and a tile's delete
 * button removes it. The image loader callback puts one fixed drawable into each tile, so no file
 * is read.
 */
package com.cs.bd.luckydog.core.activity.feedback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;

import flow.frame.util.callback.ParamsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgFlowLayoutTest {

    @Test
    public void picturesBecomeSquareTilesUpToFour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImgFlowLayout row = new ImgFlowLayout(activity);
        // As when inflated from a layout: 400 px wide with 20 px padding each side.
        row.onFinishInflate();
        // 400 px wide less 2 × 20 px of padding leaves 360 px, which four tiles split into 90 px
        // squares.
        row.setPadding(20, 0, 20, 0);
        activity.setContentView(row, new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Idling lets the row lay out at that width before any pictures arrive.
        shadowOf(Looper.getMainLooper()).idle();
        final ColorDrawable drawn = new ColorDrawable(Color.RED);
        row.setImageLoader(new ParamsCallback<ImageView, File>() {
            @Override
            public void onCall(ImageView view, File file) {
                view.setImageDrawable(drawn);
            }
        });
        View picker = row.getChildAt(0);
        TextView count = (TextView) picker.findViewById(R.id.textView_Opinion_picture_count);
        assertEquals("0/4", count.getText().toString());

        for (int i = 1; i <= 4; i++) {
            row.addPicture(new File("picture" + i + ".jpg"));
        }
        // The fourth picture reaches the limit, so the picker hides and ends up after the four
        // tiles at index 4.
        assertEquals("4/4", count.getText().toString());
        assertEquals(View.GONE, picker.getVisibility());
        assertSame(picker, row.getChildAt(4));
        View tile = row.getChildAt(0);
        assertEquals(90, tile.getLayoutParams().width);
        assertEquals(90, tile.getLayoutParams().height);
        // The tile shows whatever the loader callback set on its image view.
        assertSame(drawn, ((ImageView) tile.findViewById(R.id.iv_picture)).getDrawable());
        assertEquals(new File("picture1.jpg"), row.getPicture(0));

        // Deleting the first tile shifts the others down: picture2 becomes index 0, the count
        // drops to 3/4 and the picker shows again.
        tile.findViewById(R.id.iv_delete).performClick();
        assertEquals("3/4", count.getText().toString());
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertEquals(new File("picture2.jpg"), row.getPicture(0));
    }
}
