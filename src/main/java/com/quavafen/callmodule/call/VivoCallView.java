/*
 * Renders a call screen that shows either a video on a CallSurfaceView or a still wallpaper, along
 * with the caller's number, area and contact name. setType and setVideoSource need to be called
 * before the view is attached, because onAttachedToWindow reads type once to either create the
 * IjkVideoPlayer or load the wallpaper with Glide. In video mode, each surface change hands the
 * source to the player and starts it, a destroyed surface stops it, and detaching releases it.
 * setPhoneNumber fills in the number, asks SystemUtil for the area through a callback, and looks
 * up a display name in the phone contacts.
 */
package com.quavafen.callmodule.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callshow.common.util.PlaceholderHelper;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.quavafen.callmodule.R;
import com.quavafen.callmodule.ui.media.BaseVideoPlayer;
import com.quavafen.callmodule.ui.media.IjkVideoPlayer;
import com.quavafen.callmodule.ui.view.CallSurfaceView;
import com.quavafen.callmodule.util.SystemUtil;
import com.quavafen.callshow.StringDecoder;
import com.obraren.tool.image.glide.GlideApp;

import unnamed.AdUtils;

public class VivoCallView extends FrameLayout implements SurfaceHolder.Callback {

    private CallSurfaceView surfaceView;
    private ImageView wallpaperView;
    private TextView contactNameView; //联系人名称
    private TextView phoneNumberView; //联系人号码
    private TextView phoneAreaView; //联系人归属地

    private String videoSource;
    private BaseVideoPlayer videoPlayer;

    /**
     * 0 selects video and any other value selects the wallpaper. The value is read in
     * onAttachedToWindow and in the surface callbacks.
     */
    private int type = 0; //类型：0为播放视频，其他为显示壁纸

    public VivoCallView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VivoCallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VivoCallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vivo_call_view, null);
        addView(view);

        //视频
        surfaceView = findViewById(R.id.surface_view);
        // Registering this view as the holder's callback lets surfaceChanged and surfaceDestroyed
        // below drive playback as the surface comes and goes.
        surfaceView.getHolder().addCallback(this);

        wallpaperView = findViewById(R.id.iv_wallpaper);
        contactNameView = findViewById(R.id.tv_contact_name);
        phoneNumberView = findViewById(R.id.tv_phone_number);
        phoneAreaView = findViewById(R.id.tv_phone_area);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StringDecoder.decode("");
        AdUtils.log(StringDecoder.decode(""), "");
        // Only one of the two views is made visible here, chosen by type.
        if (type == 0) {
            surfaceView.setVisibility(View.VISIBLE);
            // A new player is created on each attach, and onDetachedFromWindow releases it. Volume
            // 1f on both channels is full level, and video size changes are forwarded so the
            // surface view can adjust to them.
            videoPlayer = new IjkVideoPlayer(getContext());
            videoPlayer.setVolume(1f, 1f);
            videoPlayer.setOnVideoSizeChangedListener(
                    (width, height) -> surfaceView.onVideoSizeChanged(width, height));
        } else {
            wallpaperView.setVisibility(View.VISIBLE);
            // A null or empty videoSource falls back to call_show_bg_default, so in wallpaper mode
            // videoSource is used as Glide's image model. DiskCacheStrategy.ALL caches both the
            // original and the transformed image.
            GlideApp.with(getContext()).asBitmap()
                    .load(!TextUtils.isEmpty(videoSource) ? videoSource : R.drawable.call_show_bg_default)
                    .fitCenter()
                    .placeholder(PlaceholderHelper.getPlaceholder())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(wallpaperView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StringDecoder.decode("");
        // The player is null when type was non-zero, since only the video branch creates one.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @SuppressLint({"", "Recycle"})
    public void setPhoneNumber(String phoneNumber) {
        // Null is normalized to an empty string, so the text view and the comparison in the
        // contact scan never receive null.
        if (StringUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }
        phoneNumberView.setText(phoneNumber);

        //查询手机号归属地
        SystemUtil.queryPhoneNumberInfo(getContext(), phoneNumber, phoneNumberInfo -> {
            if (!TextUtils.isEmpty(phoneNumberInfo.getProvince())
                    || !TextUtils.isEmpty(phoneNumberInfo.getCity())) {
                phoneAreaView.setVisibility(View.VISIBLE);
                phoneAreaView.setText(phoneNumberInfo.getProvince() + " " + phoneNumberInfo.getCity());
            }
        });

        //联系人信息查询
        String[] projection = new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode("")};
        // Queries every phone row with no selection and scans them on the calling thread. The
        // first row whose number, with spaces removed, equals phoneNumber exactly supplies the
        // name; for example, a stored "555 0100" matches "5550100", but a number with dashes does
        // not.
        Cursor cursor = getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                null, null, null);
        // This default name stays in place when no row matches or the cursor is null.
        String displayName = StringDecoder.decode("");
        while (cursor != null && cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
            if (!TextUtils.isEmpty(number) && TextUtils.equals(
                    phoneNumber, number.replace(" ", ""))) {
                displayName = cursor.getString(
                        cursor.getColumnIndex(StringDecoder.decode("")));
                break;
            }
        }
        // Closed after the loop, whether it ended by running out of rows or by breaking on a
        // match.
        if (cursor != null) {
            cursor.close();
        }
        contactNameView.setText(displayName);
    }

    /**
     * Only stored; nothing switches on screen until the next onAttachedToWindow and surface
     * callbacks read the value.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Serves as the video source in video mode and as the image model in wallpaper mode. Set it
     * before attach for the wallpaper and before the surface changes for video.
     */
    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        StringDecoder.decode("");
        // In video mode, every surface change resets the player, binds it to the new holder, gives
        // it videoSource again and calls playVideo.
        if (type == 0) {
            videoPlayer.reset();
            videoPlayer.setDisplay(holder);
            if (videoPlayer != null) {
                videoPlayer.setVideoSource(videoSource);
                videoPlayer.playVideo();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        StringDecoder.decode("");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        StringDecoder.decode("");
        // Stops the video when the surface goes away; the player itself is released only on
        // detach.
        if (type == 0) {
            if (videoPlayer != null) {
                videoPlayer.stopVideo();
            }
        }
    }
}
