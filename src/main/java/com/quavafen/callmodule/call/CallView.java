/*
 * Shows an incoming-call screen with either a looping video on a surface (call type 0) or an
 * animated image wallpaper (any other type), plus the caller's number, area and contact name. Set
 * the type and video source before the view is attached, because onAttachedToWindow reads them to
 * create the player or start the image load. Video playback starts only later, in surfaceChanged.
 * The user answers or rejects either by tapping buttons (way 1) or by dragging the centre
 * animation toward them (ways 2 and 3). Either gesture reports to the host through ActionListener.
 */
package com.quavafen.callmodule.call;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import callshow.common.util.PlaceholderHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.callmodule.R;
import com.quavafen.callmodule.data.local.ObjectBox;
import com.quavafen.callmodule.data.model.CustomCallEntity;
import com.quavafen.callmodule.ui.media.BaseVideoPlayer;
import com.quavafen.callmodule.ui.media.IjkVideoPlayer;
import com.quavafen.callmodule.ui.view.CallSurfaceView;
import com.quavafen.callmodule.util.SystemUtil;
import com.quavafen.callshow.StringDecoder;
import com.obraren.tool.image.glide.GlideApp;

import io.objectbox.Box;

import unnamed.AdUtils;
import unnamed.ApplicationHolder;

/**
 * 来电
 */
public class CallView extends FrameLayout implements View.OnClickListener,
        SurfaceHolder.Callback,
        View.OnTouchListener {

    /**
     * Shared by every instance and opened lazily by getSavedCustomCall on its first call, so
     * ObjectBox.store must already be initialized by then.
     */
    public static Box<CustomCallEntity> customCallBox;
    private CallSurfaceView surfaceView;
    private BaseVideoPlayer videoPlayer;
    private ImageView wallpaperView;
    private TextView contactNameView;
    private TextView phoneNumberView;
    /**
     * Made visible only when the area lookup in setPhoneNumber returns a province or a city;
     * otherwise its visibility is left as it is.
     */
    private TextView phoneAreaView;

    // 拒绝 & 接听 button
    private ImageView rejectButton;
    private ImageView acceptButton;
    // 中间可移动通话view
    private LottieAnimationView centerView;
    // 动画view
    private LottieAnimationView centerAnimView;
    // 按钮layout
    private View buttonLayout;

    // 0: 左右拖动, 1: 上下拖动
    private int layoutOrientation = 0;
    // 接听&拒绝按钮位置信息
    private int[] rejectLocation = new int[2];
    /**
     * Screen coordinates filled in by posted runnables. Each array reads (0, 0) until its runnable
     * has run after layout, and drag bounds computed before then use those zeros.
     */
    private int[] acceptLocation = new int[2];
    // 中间render view 位置信息
    private int[] centerLocation = new int[2];

    // 0: 视频, 其他: 图片壁纸
    private int callType = 0;
    // 按键点击方式
    private int acceptRejectWay = 1;
    // 边缘像素
    private int edgeMargin = AdUtils.dp2px(getContext(), 24);
    // 触摸按下时的位置
    private float touchDownPosition = 0;
    /**
     * Can stay null; every callback site checks it first, so with no listener the gestures only
     * animate and track.
     */
    private ActionListener actionListener;
    /**
     * Serves both as the video source for the player and as the Glide source for the wallpaper.
     * When it is null or empty, the wallpaper falls back to the default drawable.
     */
    private String videoSource;

    public CallView(@NonNull Context context) {
        this(context, null);
    }

    public CallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with no root, so any layout params on its root element are
        // dropped. FrameLayout then adds it with its own default params.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.call_view, null));

        surfaceView = findViewById(R.id.surface_view);
        // Registering here makes surfaceChanged and surfaceDestroyed drive playback for the
        // lifetime of the surface.
        surfaceView.getHolder().addCallback(this);

        // 图片壁纸
        wallpaperView = findViewById(R.id.iv_wallpaper);

        contactNameView = findViewById(R.id.tv_contact_name);
        phoneNumberView = findViewById(R.id.tv_phone_number);
        phoneAreaView = findViewById(R.id.tv_phone_area);
        rejectButton = findViewById(R.id.btn_reject);
        acceptButton = findViewById(R.id.btn_accept);
        centerView = findViewById(R.id.btn_center_view);

        centerAnimView = findViewById(R.id.btn_center_anim);

        buttonLayout = findViewById(R.id.button_layout);

        // Looping is set up now, but playback only starts when setAcceptAndRejectWay selects a
        // drag mode (2 or 3).
        centerView.setRepeatCount(LottieDrawable.INFINITE);
        centerView.setAnimation(StringDecoder.decode(""));
        centerView.setImageAssetsFolder(StringDecoder.decode(""));

        centerAnimView.setRepeatCount(LottieDrawable.INFINITE);
        centerAnimView.setAnimation(StringDecoder.decode(""));
        centerAnimView.setImageAssetsFolder(StringDecoder.decode(""));

        rejectButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        centerView.setOnTouchListener(this);
        // Posting defers the read until after layout, so getLocationOnScreen returns real
        // coordinates. The accept and centre positions are sampled later, in updateButtonLayout.
        rejectButton.post(new Runnable() {
            @Override
            public void run() {
                rejectButton.getLocationOnScreen(rejectLocation);
            }
        });
    }

    /**
     * Returns the first stored entity, or a fresh unsaved default: way 0, accept way 1, video type
     * 0, and the default centre, accept and reject images. The default is never put into the box,
     * so each call without stored data builds a new object.
     */
    public static CustomCallEntity getSavedCustomCall() {
        if (customCallBox == null) {
            customCallBox = ObjectBox.store.boxFor(CustomCallEntity.class);
        }
        CustomCallEntity customCall = customCallBox.query().build().findFirst();
        if (customCall == null) {
            customCall = new CustomCallEntity();
            customCall.setWayId(0);
            customCall.setAcceptWay(1);
            customCall.setType(0);
            customCall.setCenterRes(R.mipmap.ic_launcher);
            customCall.setAcceptRes(R.mipmap.ic_call_custom_accept_moren);
            customCall.setRejectRes(R.mipmap.ic_call_custom_reject_moren);
        }

        return customCall;

    }

    /**
     * Orientation 1 stacks reject above and accept below the centre view; orientation 0 puts
     * reject at the left edge and accept at the right edge. Any other value only re-samples the
     * positions and stores the orientation. The positions are read by runnables posted to the UI
     * thread, so they are not ready when this method returns.
     */
    private void updateButtonLayout(int orientation) {
        if (acceptButton == null || rejectButton == null) {
            return;
        }
        acceptButton.post(() -> {
            acceptButton.getLocationOnScreen(acceptLocation);
        });
        rejectButton.post(() -> {
            rejectButton.getLocationOnScreen(rejectLocation);
        });
        centerView.post(() -> {
            centerView.getLocationOnScreen(centerLocation);
        });
        // onTouch reads this to choose the drag axis: X for 0, Y for anything else.
        this.layoutOrientation = orientation;

        if (orientation == 1) {
            // 垂直排列
            ConstraintLayout.LayoutParams acceptLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // Constraining both start and end to the centre view centres the accept button
            // horizontally under it.
            acceptLP.startToStart = R.id.btn_center_view;
            acceptLP.topToBottom = R.id.btn_center_view;
            acceptLP.topMargin = AdUtils.dp2px(getContext(), 10);  // 底部到button间距
            acceptLP.endToEnd = R.id.btn_center_view;
            acceptButton.setLayoutParams(acceptLP);
            acceptButton.requestLayout();

            ConstraintLayout.LayoutParams rejectLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            rejectLP.startToStart = R.id.btn_center_view;
            rejectLP.bottomToTop = R.id.btn_center_view;
            // Reject is pinned between the parent top (20dp) and the centre view (10dp gap), both
            // horizontally centred on the centre view.
            rejectLP.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            rejectLP.bottomMargin = AdUtils.dp2px(getContext(), 10);  // 顶部到button间距
            rejectLP.topMargin = AdUtils.dp2px(getContext(), 20);  // 顶部到屏幕高度
            rejectLP.endToEnd = R.id.btn_center_view;
            rejectButton.setLayoutParams(rejectLP);
            rejectButton.requestLayout();

            // Turns the guide animation to match the vertical drag axis; orientation 0 sets it
            // back to 0.
            centerAnimView.setRotation(90);
        } else if (orientation == 0) {
            // 水平排列
            ConstraintLayout.LayoutParams acceptButtonParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // Top and bottom constraints to the centre view keep both buttons vertically centred
            // on it, each inset 60dp from its side of the parent.
            acceptButtonParams.topToTop = R.id.btn_center_view;
            acceptButtonParams.bottomToBottom = R.id.btn_center_view;
            acceptButtonParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            acceptButtonParams.rightMargin = AdUtils.dp2px(getContext(), 60);  // 底部到边距
            acceptButton.setLayoutParams(acceptButtonParams);
            acceptButton.requestLayout();

            ConstraintLayout.LayoutParams rejectButtonParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            rejectButtonParams.topToTop = R.id.btn_center_view;
            rejectButtonParams.bottomToBottom = R.id.btn_center_view;
            rejectButtonParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            rejectButtonParams.leftMargin = AdUtils.dp2px(getContext(), 60);  // 底部到边距
            rejectButton.setLayoutParams(rejectButtonParams);
            rejectButton.requestLayout();

            centerAnimView.setRotation(0);
        }
    }

    /**
     * Exposes the button container so the host can position or hide the controls.
     */
    public View getButtonLayout() {
        return buttonLayout;
    }

    /**
     * Does nothing if either button view is missing.
     */
    public void setButtonImages(int acceptImageRes, int rejectImageRes) {
        if (rejectButton == null || acceptButton == null) {
            return;
        }
        acceptButton.setImageResource(acceptImageRes);
        rejectButton.setImageResource(rejectImageRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StringDecoder.decode("");
        AdUtils.log(StringDecoder.decode(""), "");
        // callType is read only here. Changing it after attach has no effect until the view is
        // attached again.
        if (callType == 0) {
            surfaceView.setVisibility(View.VISIBLE);
            // Created with the application context on each attach and released in
            // onDetachedFromWindow. The size listener forwards video dimensions so the surface can
            // fit the frame.
            videoPlayer = new IjkVideoPlayer(ApplicationHolder.getApplication());
            videoPlayer.setVolume(1, 1);
            videoPlayer.setOnVideoSizeChangedListener((width, height) -> surfaceView.onVideoSizeChanged(width, height));
        } else {
            wallpaperView.setVisibility(View.VISIBLE);
            // Loads the source as a GIF, fitted to the view and cached on disk. An empty source
            // loads the bundled default background instead.
            GlideApp.with(getContext())
                    .asGif()
                    .load(!TextUtils.isEmpty(videoSource) ? videoSource : Integer.valueOf(R.drawable.call_show_bg_default))
                    .fitCenter()
                    .placeholder(PlaceholderHelper.getPlaceholder())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(wallpaperView);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Taps act only in way 1. In the drag modes the click is still reported to the analytics
        // helper before returning, so both paths track it.
        if (acceptRejectWay != 1) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_reject) {
            // 拒绝
            StringDecoder.decode("");
            StringDecoder.decode("");
            // With no listener set, a tap only logs the tracking event.
            if (actionListener != null) {
                actionListener.actionReject();
            }
            AdUtils.trackEvent(StringDecoder.decode(""), StringDecoder.decode(""), "");
        } else if (id == R.id.btn_accept) {
            // 接听
            StringDecoder.decode("");
            StringDecoder.decode("");
            if (actionListener != null) {
                actionListener.actionAccept();
            }
            AdUtils.trackEvent(StringDecoder.decode(""), StringDecoder.decode(""), "");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StringDecoder.decode("");
        // Releases the player created in onAttachedToWindow. Only the video type creates one, so
        // the null check covers the wallpaper case.
        if (videoPlayer != null) {
            videoPlayer.release();
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        if (id == R.id.btn_reject) {
            // 拒绝
            StringDecoder.decode("");
            StringDecoder.decode("");
            if (actionListener != null) {
                actionListener.actionReject();
            }
            AdUtils.trackEvent(StringDecoder.decode(""), StringDecoder.decode(""), "");
        } else if (id == R.id.btn_accept) {
            // 接听
            StringDecoder.decode("");
            StringDecoder.decode("");
            if (actionListener != null) {
                actionListener.actionAccept();
            }
            AdUtils.trackEvent(StringDecoder.decode(""), StringDecoder.decode(""), "");
        } else if (id == R.id.btn_center_view) {
            int eventId = event.getAction();
            switch (eventId) {
                case MotionEvent.ACTION_DOWN:
                    centerView.setAlpha(0.5f);
                    // Raw screen coordinates are used because the stored button and centre
                    // positions come from getLocationOnScreen, which uses the same space.
                    touchDownPosition = layoutOrientation == 0 ? event.getRawX() : event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (layoutOrientation == 0) {
                        float distanceX = event.getRawX() - touchDownPosition;
                        // The centre follows the finger only while its projected position stays
                        // between the two margin-adjusted limits. Example: centre at 400, reject
                        // at 100, accept at 800, margin 72. A drag of +200 gives 600, which lies
                        // between 28 and 728, so the view moves 200. A drag of +400 gives 800,
                        // which fails the upper test.
                        if (centerLocation[0] + distanceX > rejectLocation[0] - edgeMargin
                                && centerLocation[0] + distanceX < acceptLocation[0] - edgeMargin) {
                            centerView.setTranslationX(distanceX);
                        } else {

                            // Out of range, the view snaps to the limit on the drag's side. In the
                            // example above, +400 clamps to 800-400-72=328, and a drag of -400
                            // clamps to 100-400-72=-372.
                            centerView.setTranslationX(distanceX > 0 ? acceptLocation[0] - centerLocation[0] - edgeMargin : rejectLocation[0] - centerLocation[0] - edgeMargin);

                        }
                    } else {
                        // The same clamp as the horizontal case, applied to the Y axis with the
                        // buttons' Y positions.
                        float distanceY = event.getRawY() - touchDownPosition;
                        if (centerLocation[1] + distanceY > rejectLocation[1] - edgeMargin
                                && centerLocation[1] + distanceY < acceptLocation[1] - edgeMargin) {
                            centerView.setTranslationY(distanceY);
                        } else {

                            centerView.setTranslationY(distanceY > 0 ? acceptLocation[1] - centerLocation[1] - edgeMargin : rejectLocation[1] - centerLocation[1] - edgeMargin);

                        }
                    }
                    break;
                // On release the view always snaps back, and the outcome depends on where the
                // finger is, not on how far the view moved. With reject at 100, accept at 800 and
                // margin 72: lifting at 150 (≤172) rejects, lifting at 900 (≥872) accepts, and
                // anything between does nothing.
                case MotionEvent.ACTION_UP:
                    centerView.setAlpha(1.0f);
                    if (layoutOrientation == 0) {
                        float positionX = event.getRawX();
                        centerView.setTranslationX(0);

                        if (positionX <= rejectLocation[0] + edgeMargin) {
                            // 拒绝
                            if (actionListener != null) {
                                actionListener.actionReject();
                            }
                        } else if (positionX >= acceptLocation[0] + edgeMargin) {
                            // 接听
                            if (actionListener != null) {
                                actionListener.actionAccept();
                            }
                        }
                    } else {
                        float positionY = event.getRawY();
                        centerView.setTranslationY(0);

                        if (positionY <= rejectLocation[1] + edgeMargin) {
                            // 拒绝
                            if (actionListener != null) {
                                actionListener.actionReject();
                            }
                        } else if (positionY >= acceptLocation[1] + edgeMargin) {
                            // 接听
                            if (actionListener != null) {
                                actionListener.actionAccept();
                            }
                        }
                    }
                    break;
                // A cancelled gesture resets alpha and both translations without calling the
                // listener.
                case MotionEvent.ACTION_CANCEL:
                    centerView.setAlpha(1.0f);
                    centerView.setTranslationX(0);
                    centerView.setTranslationY(0);
                    break;
            }


            // Returning true claims the gesture, so this view keeps receiving the MOVE and UP
            // events after DOWN. Other views return false so normal handling continues.
            return true;
        }

        return false;
    }

    /**
     * Way 2 means vertical drag and way 3 horizontal drag; both show and play the centre
     * animations. Any other value hides and stops them and uses the horizontal button layout.
     * onClick only reacts to taps when the value is exactly 1.
     */
    public void setAcceptAndRejectWay(int acceptRejectWay) {

        this.acceptRejectWay = acceptRejectWay;
        if (acceptRejectWay == 2) {
            // 竖屏上下拖动
            if (centerView != null) {
                centerView.setVisibility(VISIBLE);
                centerView.playAnimation();
                centerAnimView.setVisibility(VISIBLE);

                centerAnimView.playAnimation();
            }
            updateButtonLayout(1);
        } else if (acceptRejectWay == 3) {
            // 横屏左右拖动
            if (centerView != null) {
                centerView.setVisibility(VISIBLE);
                centerView.playAnimation();
                centerAnimView.setVisibility(VISIBLE);

                centerAnimView.playAnimation();

            }
            updateButtonLayout(0);
        } else {
            if (centerView != null) {
                centerView.setVisibility(INVISIBLE);
                centerView.cancelAnimation();
                centerAnimView.setVisibility(INVISIBLE);
                centerAnimView.cancelAnimation();

            }
            updateButtonLayout(0);
        }

    }

    public void setOnUserActionListener(ActionListener listener) {
        this.actionListener = listener;

    }


    @SuppressLint("")
    public void setPhoneNumber(String phoneNumber) {
        // A null or empty number is shown as empty text and used as the key for both lookups.
        if (StringUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        phoneNumberView.setText(phoneNumber);

        // 根据手机号码获取到省市信息
        SystemUtil.queryPhoneNumberInfo(getContext(), phoneNumber, phoneNumberInfo -> {
            // The area is shown only if the lookup returns a province or a city. Otherwise the
            // area view keeps its current visibility.
            if (phoneNumberInfo != null && (!TextUtils.isEmpty(phoneNumberInfo.getProvince()) || !TextUtils.isEmpty(phoneNumberInfo.getCity()))) {
                phoneAreaView.setVisibility(VISIBLE);
                phoneAreaView.setText(phoneNumberInfo.getProvince() + " " + phoneNumberInfo.getCity());
            }

        });

        // 根据电话号码获取联系人名字
        String name = StringDecoder.decode("");
        // Contacts are read only when the permission check passes; without it the default name is
        // shown.
        if (ContextCompat.checkSelfPermission(getContext(), StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
            String[] columns = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
            ContentResolver cr = getContext().getContentResolver();
            if (cr != null) {
                // No selection is passed, so every phone row is fetched and scanned in order until
                // one matches.
                Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    //取得电话号码
                    String phoneNo = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    // Spaces are stripped only from the stored number, and the comparison is
                    // exact. A stored "138 0013 8000" matches "13800138000", but other formatting
                    // such as dashes or a country prefix does not.
                    if (!TextUtils.isEmpty(phoneNo) && TextUtils.equals(phoneNumber, phoneNo.replace(" ", ""))) {
                        //取得联系人名字
                        int nameFieldColumnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
                        name = cursor.getString(nameFieldColumnIndex);
                        // The first matching row wins, so later duplicates of the same number are
                        // ignored.
                        break;
                    }
                }
                // The cursor is closed on both the matched and the exhausted path.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        contactNameView.setText(name);
    }

    /**
     * 设置展示类型
     */
    public void setType(int callType) {
        // Read only in onAttachedToWindow and the surface callbacks, so call this before the view
        // is attached.
        this.callType = callType;

    }

    public void setVideoSource(String videoSource) {
        // Must be set before the surface reports a size, since surfaceChanged passes it to the
        // player then.
        this.videoSource = videoSource;

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Playback waits for surfaceChanged, which the platform calls after creation with the
        // surface's size.
        StringDecoder.decode("");

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        StringDecoder.decode("");
        // Every size or format change resets the player, rebinds the holder and plays again. A
        // player exists only after attach with video type 0.
        if (callType == 0) {
            if (videoPlayer != null) {
                videoPlayer.reset();
                videoPlayer.setDisplay(surfaceHolder);
                videoPlayer.setVideoSource(videoSource);
                videoPlayer.playVideo();
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        StringDecoder.decode("");
        if (callType == 0) {
            if (videoPlayer != null) {
                // Stops playback without releasing the player; the release happens in
                // onDetachedFromWindow.
                videoPlayer.stopVideo();
            }
        }

    }

    /**
     * Implemented by the host. It is called on the UI thread from button taps in way 1 and from
     * drag releases past a button in the drag modes.
     */
    public interface ActionListener {

        void actionReject();

        void actionAccept();
    }
}
