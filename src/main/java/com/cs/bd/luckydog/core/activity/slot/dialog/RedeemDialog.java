/*
 * Collects a winner's redemption details and hands them as a RedeemInfo to the callback set by
 * onRedeemCallBack. The details are first and last name, email, PayPal account, gender, one
 * attached photo and privacy consent. Picking a photo leaves the dialog: selectImage starts a
 * system content picker through the host activity, and the host must forward its result to
 * onActivityResult. That result is compressed on a background task into a cache directory and
 * shown as a thumbnail with a delete button. mFileList holds the compressed files that are
 * currently attached. Construction wipes and recreates the cache directory.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.slot.toast.CustomToast;
import com.cs.bd.luckydog.core.http.bean.RedeemInfo;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.cs.bd.luckydog.core.util.Utils;
import com.cs.bd.luckydog.core.util.task.CompressUriImgTask;
import com.cs.bd.luckydog.core.util.task.DecodeImgTask;

import flow.frame.activity.ActivityProxy;
import flow.frame.activity.BaseDialog;
import flow.frame.async.TaskListenerImpl;
import flow.frame.util.FileUtil;
import flow.frame.util.ToastUtil;
import flow.frame.util.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 领取实物奖励弹窗
 *
 */
public class RedeemDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "RedeemDialog";

    public static final String PRIVACY_URL = "http://privacy.example/privacy.html";
    /**
     * Request code for the image picker; onActivityResult ignores every other code, so a host can
     * forward all its results here.
     */
    private static final int CODE_SELECT_IMAGE = 101010; // 选择图片
    /**
     * Name of the subdirectory under the app cache dir that holds compressed photos.
     */
    private static final String PICTURE_CACHE = "redeem_img";

    /**
     * Size limit given to CompressUriImgTask: 1024 * 1024 = 1,048,576 bytes.
     */
    private static final long MAX_PICTURE_SIZE = 1024 * 1024; // 1 MB

    /**
     * Source retention only, so the annotation is gone at runtime. handleRedeem sends WOMAN when
     * that button is checked and MAN otherwise, including when neither is checked.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GenderType {
        int MAN = 1;
        int WOMAN = 2;
    }

    /**
     * Files attached right now: addPicture appends to it, a thumbnail's delete removes from it,
     * and the submit check requires it to be non-empty.
     */
    private List<File> mFileList = new ArrayList<>();

    private ActivityProxy mHost;

    private String mRedeemFrom;  // 领取地点，上报统计用

    private Callback<RedeemInfo> onCallBack;

    private ImageView mClose;

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private ImageView mEmailOk;
    private EditText mPayPal;
    private ImageView mPayPalOk;
    private RadioButton mBtnMan;
    private RadioButton mBtnWoman;
    private Button mBtnSubmit;

    //获奖截图添加相关
    private FrameLayout mContainerWinnerPhoto;
    private ImageView mWinnerPhoto;
    private ImageView mWinnerPhotoExample;

    private CheckBox mIvPrivacy;
    private TextView mTvPrivacy;

    private File mImgCacheDir;
    private LayoutInflater mInflater;

    public RedeemDialog(@NonNull ActivityProxy host, String from) {
        super(host, R.style.FullScreenDialog);
        setCanceledOnTouchOutside(false);
        View mainView = getLayoutInflater().inflate(R.layout.layout_gift_card_redeem, null);
        mHost = host;
        mRedeemFrom = from;

        mClose = (ImageView) mainView.findViewById(R.id.iv_close);
        mClose.setOnClickListener(this);

        mFirstName = (EditText) mainView.findViewById(R.id.et_first_name);
        mLastName = (EditText) mainView.findViewById(R.id.et_last_name);
        mEmail = (EditText) mainView.findViewById(R.id.et_email);
        mEmailOk = (ImageView) mainView.findViewById(R.id.iv_email_ok);
        mPayPal = (EditText) mainView.findViewById(R.id.et_paypal);
        mPayPalOk = (ImageView) mainView.findViewById(R.id.iv_paypal_ok);
        mBtnMan = (RadioButton) mainView.findViewById(R.id.btnMan);
        mBtnWoman = (RadioButton) mainView.findViewById(R.id.btnWoman);

        mContainerWinnerPhoto = (FrameLayout) mainView.findViewById(R.id.container_winner_photo);
        mWinnerPhoto = (ImageView) mainView.findViewById(R.id.iv_winner_photo);
        mWinnerPhoto.setOnClickListener(this);
        mWinnerPhotoExample = (ImageView) mainView.findViewById(R.id.iv_winner_photo_example);
        mWinnerPhotoExample.setOnClickListener(this);

        mIvPrivacy = (CheckBox) mainView.findViewById(R.id.iv_privacy);
        mTvPrivacy = (TextView) mainView.findViewById(R.id.tv_privacy);
        // Runs after the layout is inflated because it styles the policy phrase inside the text
        // view's existing text.
        setHyperlink(mTvPrivacy, mHost.getResContext().getString(R.string.luckydog_privacy_policy));
        mBtnSubmit = (Button) mainView.findViewById(R.id.tv_btn);
        mBtnSubmit.setOnClickListener(this);
        DisplayMetrics metrics = mHost.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        setContentView(mainView, params);
        Statistics.uploadRedeemShow(host.getResContext(), from);

        // Deleting first clears compressed files left by earlier dialogs. A failure to recreate
        // the directory is only printed, and construction goes on.
        mImgCacheDir = new File(getContext().getCacheDir(), PICTURE_CACHE);
        FileUtil.delete(mImgCacheDir);
        try {
            FileUtil.confirmDir(mImgCacheDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mInflater = LayoutInflater.from(getContext());
    }

    public void setHyperlink(TextView content, String text) {
        StringBuffer sb = new StringBuffer(content.getText().toString());
        SpannableString ss = new SpannableString(sb);

        int startIndex, endIndex;
        int len = text.length();
        startIndex = sb.indexOf(text);

        if (startIndex == -1) {
            startIndex = 0;
            len = sb.length();
        }

        endIndex = startIndex + len;
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF54B9FF")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                gotoPrivacy();
            }
        }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        content.setText(ss);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the policy page with an ACTION_VIEW intent started through the host.
     */
    private void gotoPrivacy() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(PRIVACY_URL);
        intent.setData(content_url);
        mHost.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            dismiss();
        } else if (v == mBtnSubmit) {
            checkInformation();
            // The submit statistic is uploaded on every tap, whether validation passes or not.
            Statistics.uploadRedeemSubmitClick(mHost.getResContext(), mRedeemFrom);
        }else if(v == mWinnerPhoto){
            selectImage();
        }else if(v == mWinnerPhotoExample){
            showExampleDialog();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: name and email present, PayPal
     * present, a photo attached, privacy checked, and only then the email format. A missing PayPal
     * only changes the field hint and shows no toast. The PayPal check mark appears once that
     * field passes, even if a later check fails.
     */
    private void checkInformation() {
        String firstName = (mFirstName.getText() == null) ? "" : mFirstName.getText().toString();
        String lastName = (mLastName.getText() == null) ? "" : mLastName.getText().toString();
        String email = (mEmail.getText() == null) ? "" : mEmail.getText().toString();
        String payPal = (mPayPal.getText() == null) ? "" : mPayPal.getText().toString();

        if (isEmpty(firstName) || isEmpty(lastName) || isEmpty(email)) {
            ToastUtil.show(mHost.getResContext(), R.string.luckydog_information_empty);
            return;
        }

        if (isEmpty(payPal)) {
            mPayPal.setHint(R.string.luckydog_redeem_paypal_missing_tips);
            return;
        }
        mPayPalOk.setVisibility(View.VISIBLE);

        if (mFileList.isEmpty()) {
            ToastUtil.show(mHost.getResContext(), R.string.luckydog_redeem_photo_missing_tips);
            return;
        }

        if (!isCheckedPrivacy()) {
            ToastUtil.show(mHost.getResContext(), R.string.luckydog_privacy_checked);
            return;
        }

        if (Utils.checkValidEmail(email)) {
            mEmailOk.setVisibility(View.VISIBLE);
            handleRedeem();
        } else {
            ToastUtil.show(mHost.getResContext(), R.string.luckydog_invalid_email);
            mEmailOk.setVisibility(View.GONE);
        }
    }

    /**
     * The nickname joins first and last name with no separator, e.g. "Ann" and "Lee" give
     * "AnnLee". The country is the default locale's country code in upper case.
     */
    private void handleRedeem() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(mFirstName.getText().toString()).append(mLastName.getText().toString());
        String nickName = buffer.toString();
        String email = mEmail.getText().toString();
        String payPal = mPayPal.getText().toString();
        int gender = mBtnWoman.isChecked() ? GenderType.WOMAN : GenderType.MAN;
        String country = Locale.getDefault().getCountry().toUpperCase();

        RedeemInfo redeemInfo = new RedeemInfo();
        UserInfoV2 userInfo = new UserInfoV2();
        userInfo.setNickName(nickName).setEmail(email).setGender(gender).setCountry(country);
        redeemInfo.setUserInfo(userInfo);
        redeemInfo.setPayAccount(payPal);
        redeemInfo.setPayAccountType(RedeemInfo.AccountType.PAYPAL);
        redeemInfo.setFileList(mFileList);
        // Hands the assembled info to the callback registered through onRedeemCallBack.
        onCallBack.onCall(redeemInfo);
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public boolean isCheckedPrivacy() {
        return mIvPrivacy.isChecked();
    }

    public RedeemDialog onRedeemCallBack(Callback<RedeemInfo> callBack) {
        onCallBack = callBack;
        return this;
    }

    /**
     * The result comes back to the host activity, not to this dialog; the host must pass it on to
     * onActivityResult.
     */
    public void selectImage() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mHost.getActivity().startActivityForResult(intent, CODE_SELECT_IMAGE);

    }

    /**
     * A cancelled pick or a result without a Uri is only logged and leaves the attachments
     * unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_SELECT_IMAGE) {
            Uri uri = (data != null ? data.getData() : null);
            if (resultCode == Activity.RESULT_OK && uri != null) {
                saveImg(uri);
            } else {
                LogUtils.d(TAG, "onActivityResult: 获取图片失败");
            }
        }
    }

    private void saveImg(@NonNull Uri uri) {
        LogUtils.d(TAG, "获取到图片Uri: " + uri);
        // The output file is named after the current time in milliseconds, with a .jpg suffix,
        // inside the cache directory.
        File file = new File(mImgCacheDir, String.format("%s.jpg", String.valueOf(System.currentTimeMillis())));
        CompressUriImgTask.Params params = new CompressUriImgTask.Params(uri, file).setMaxFileSize(MAX_PICTURE_SIZE);
        new CompressUriImgTask().async()
                .auto(mHost, true).indicator(null)
                .add(new TaskListenerImpl<File>() {

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        LogUtils.d(TAG, "saveImg() -> failure");
                        // Passing null sends failures through the same error toast as a missing
                        // file.
                        onSelectImage(null);
                    }

                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        LogUtils.d(TAG, "saveImg() -> success");
                        onSelectImage(file);
                    }
                }).exec(params);
    }


    /**
     * Only an existing regular file is attached; anything else shows the image error toast.
     */
    public void onSelectImage(@Nullable File imgFile){
        if (imgFile != null && imgFile.isFile()) {
            addPicture(imgFile);
        } else {
            CustomToast.getInstance().showToast(R.string.luckydog_opinion_image_error);
        }
    }

    /**
     * The thumbnail is added on top inside the FrameLayout. The add button is made INVISIBLE,
     * keeping its space but taking no taps, so the UI allows one photo at a time.
     */
    public void addPicture(File imgFile) {
        if (imgFile != null) {
            final View view = mInflater.inflate(R.layout.layout_redeem_picture, mContainerWinnerPhoto, false);
            loadDataToView(view, imgFile);
            mFileList.add(imgFile);
            mContainerWinnerPhoto.addView(view, getParams());
            mWinnerPhoto.setVisibility(View.INVISIBLE);
        }
    }

    private ViewGroup.LayoutParams getParams() {
        // Each thumbnail cell is 68 dp square, converted to pixels.
        return new ViewGroup.LayoutParams(DrawUtils.dip2px(68), DrawUtils.dip2px(68));
    }

    /**
     * Deleting a thumbnail drops the file from mFileList and shows the add button again. The file
     * itself stays in the cache directory until the next dialog wipes it.
     */
    private void loadDataToView(final View view, final File imgFile) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_picture);
        loadBitmap(imgFile, new TaskListenerImpl<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                super.onSuccess(bitmap);
                imageView.setImageBitmap(bitmap);
            }
        });
        View vDelete = view.findViewById(R.id.iv_delete);
        vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileList.remove(imgFile);
                mContainerWinnerPhoto.removeView(view);
                mWinnerPhoto.setVisibility(View.VISIBLE);
            }
        });
    }


    public void loadBitmap(File imgFile, TaskListenerImpl<Bitmap> taskListener) {
        // Decodes at 64 dp on each side, a little smaller than the 68 dp cell, on a background
        // task; the bitmap is set only on success.
        final int imgLength = DrawUtils.dip2px(64);
        DecodeImgTask.Params params = new DecodeImgTask.Params(imgFile, imgLength, imgLength);
        new DecodeImgTask().async()
                .auto(mHost, true)
                .add(taskListener)
                .exec(params);
    }

    private void showExampleDialog() {
        // Each tap builds and shows a new example dialog.
        PhotoExampleDialog exampleDialog = new PhotoExampleDialog(mHost);
        exampleDialog.show();
    }
}
