/*
 * Shows up to four square picture thumbnails in a row, followed by an add-picture tile that is
 * kept as the last child. The tile is inflated in onFinishInflate but only attached in a posted
 * runnable. By then onMeasure has usually set mPerViewWidth, which sizes every tile. addPicture
 * inflates a thumbnail, loads it through the callback from setImageLoader and inserts it before
 * the tile. It records the File in mImgList, which shadows the thumbnail children in order.
 * onViewAdded and onViewRemoved hide the tile when the row is full and show it again when it is
 * not.
 */
package com.cs.bd.luckydog.core.activity.feedback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;

import flow.frame.util.callback.ParamsCallback;
import flow.frame.util.callback.SimpleParamsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgFlowLayout extends LinearLayout {

    /**
     * 一行4张图
     */
    private static final int ROW_IMAGE_COUNT = 4;
    /**
     * Side length of every square child, in pixels; it stays 0 until the first measure pass.
     */
    private int mPerViewWidth;

    /**
     * Files in the same order as their thumbnails; each delete handler removes its own entry.
     */
    private List<File> mImgList = new ArrayList<>();
    /**
     * Counter on the add tile, always written as "count/4".
     */
    private TextView mPicCountTv;
    private LayoutInflater mInflater;

    private ParamsCallback<ImageView, File> mImageLoader;

    /**
     * 图片选择的视图
     */
    private View mSelectView;

    public ImgFlowLayout(Context context) {
        this(context, null);
    }

    public ImgFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflater reused for both the add tile and each thumbnail.
        mInflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The tile is inflated without being attached here, so that it exists when
        // setSelectPictureListener is called.
        mSelectView = mInflater.inflate(R.layout.layout_picture_add, this, false);
        mPicCountTv = (TextView) mSelectView.findViewById(R.id.textView_Opinion_picture_count);
        // Deferred with post, so the tile is added after inflation finishes and takes the
        // mPerViewWidth set at that moment.
        post(new Runnable() {
            @Override
            public void run() {
                mPicCountTv.setText(mImgList.size() + "/" + ROW_IMAGE_COUNT);
                addView(mSelectView, getSquareParams());
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //每个子View正方形，宽度由父view的宽度决定
        int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Padding is subtracted before dividing, so four tiles fill the content width exactly:
        // 400px wide with 20px padding on each side gives 360 / 4 = 90px per tile.
        int surplusWidth = realWidth - getPaddingLeft() - getPaddingRight();
        mPerViewWidth = surplusWidth / ROW_IMAGE_COUNT;
    }

    /**
     * 获取layout属性
     */
    private ViewGroup.LayoutParams getSquareParams() {
        return new ViewGroup.LayoutParams(mPerViewWidth, mPerViewWidth);
    }

    public void addPicture(final File imgFile) {
        if (imgFile != null) {
            // 加载图片
            View pictureContainer = mInflater.inflate(R.layout.layout_picture_item, this, false);
            loadDataToView(pictureContainer, imgFile);
            // Inserts just before the last child, which is the add tile: two thumbnails plus the
            // tile make three children, so index 2 places the new picture directly ahead of the
            // tile.
            int index = getChildCount() == 0 ? 1 : getChildCount() - 1;
            mImgList.add(imgFile);
            addView(pictureContainer, index, getSquareParams());
            mPicCountTv.setText(mImgList.size() + "/" + ROW_IMAGE_COUNT);
        }
    }

    /**
     * 填充数据到View中
     *
     * @param view
     * @param imgFile
     */
    private void loadDataToView(final View view, final File imgFile) {
        ImageView display = (ImageView) view.findViewById(R.id.iv_picture);
        // Image decoding is left to the callback injected through setImageLoader.
        SimpleParamsCallback.call(mImageLoader, display, imgFile);
        View deleteView = view.findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除当前布局
                removeView(view);
                // List.remove(Object) drops the first entry equal to this file, so adding the same
                // file twice removes one entry per delete.
                mImgList.remove(imgFile);
                mPicCountTv.setText(mImgList.size() + "/" + ROW_IMAGE_COUNT);
            }
        });
    }

    /**
     * 获取指定位置的图片
     */
    @Nullable
    public File getPicture(int index) {
        // Out-of-range indices, including any index on an empty list, return null instead of
        // throwing.
        if (index >= 0 && index < mImgList.size()) {
            return mImgList.get(index);
        }
        return null;
    }

    @NonNull
    public List<File> getPictureList() {
        // Returns a copy, so callers cannot change the list that backs the counter.
        return new ArrayList<>(mImgList);
    }

    public boolean hasPicture() {
        return mImgList.size() > 0;
    }

    public int getPictureSize() {
        return mImgList.size();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // 隐藏图片选择控件
        if (getChildCount() >= ROW_IMAGE_COUNT + 1 && mSelectView.getVisibility() == View.VISIBLE) {
            mSelectView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // 显示图片选择控件
        if (getChildCount() <= ROW_IMAGE_COUNT + 1 && mSelectView.getVisibility() == View.GONE) {
            mSelectView.setVisibility(View.VISIBLE);
        }
    }

    // ==================== 外部接口 ====================

    public void setImageLoader(ParamsCallback<ImageView, File> imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setSelectPictureListener(OnClickListener listener) {
        // Requires onFinishInflate to have run first, because mSelectView is null before then.
        mSelectView.setOnClickListener(listener);
    }

}
