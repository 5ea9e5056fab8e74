// Stand-in for IjkPlayer's player (not served; its native decoder does not load here). It draws no frames:
// it keeps the data source, reads duration and size from the media with MediaMetadataRetriever when it can,
// reports "prepared" (and the video size) on the main thread, and runs a play clock for position,
// looping and the end of playback.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer extends AbstractMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<String, Long>[] options = newOptions();
    private String dataSource;
    private SurfaceHolder holder;
    private Surface surface;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean looping;
    private boolean prepared;
    private boolean playing;
    private long duration;
    // position while paused; while playing, the clock time that position 0 had
    private long position;
    private long startedAt;
    // raised by reset, so a prepare still running for an older source is dropped
    private int generation;

    @SuppressWarnings("unchecked")
    private static Map<String, Long>[] newOptions() {
        Map<String, Long>[] maps = new Map[OPT_CATEGORY_PLAYER + 1];
        for (int i = 0; i < maps.length; i++) {
            maps[i] = new HashMap<>();
        }
        return maps;
    }

    /**
     * Options are only kept until reset clears them; none changes playback here, unlike the
     * library, which passes them to its native player.
     */
    public void setOption(int category, String name, long value) {
        options[category].put(name, value);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final String source = dataSource;
        final int preparing = generation;
        new Thread(() -> {
            long[] info = readMediaInfo(source);
            MAIN.post(() -> {
                if (preparing != generation) {
                    return;
                }
                duration = info[0];
                prepared = true;
                if (info[1] > 0 && info[2] > 0) {
                    notifyOnVideoSizeChanged((int) info[1], (int) info[2], 1, 1);
                }
                notifyOnPrepared();
            });
        }, "IjkMediaPlayer-prepare").start();
    }

    /** Duration in ms, width and height; zeros where the media does not tell. */
    private static long[] readMediaInfo(String source) {
        long[] info = new long[3];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                retriever.setDataSource(source, new HashMap<>());
            } else {
                retriever.setDataSource(source);
            }
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                long width = info[1];
                info[1] = info[2];
                info[2] = width;
            }
        } catch (RuntimeException e) {
            // unreadable media: no duration, no size
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
        return info;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void start() {
        if (!prepared || isPlaying()) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        startedAt = SystemClock.uptimeMillis() - position;
        playing = true;
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
        position = 0;
    }

    @Override
    public void reset() {
        generation++;
        dataSource = null;
        playing = false;
        prepared = false;
        duration = 0;
        position = 0;
        looping = false;
        for (Map<String, Long> map : options) {
            map.clear();
        }
    }

    @Override
    public void release() {
        reset();
        holder = null;
        surface = null;
        resetListeners();
    }

    @Override
    public boolean isPlaying() {
        // Reaching the end notifies no one here; the library's player reports completion to a
        // listener this stub does not have.
        if (playing && !looping && duration > 0 && SystemClock.uptimeMillis() - startedAt >= duration) {
            // the end of the media: playback completes and stops there
            playing = false;
            position = duration;
        }
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!isPlaying()) {
            return position;
        }
        long elapsed = SystemClock.uptimeMillis() - startedAt;
        return looping && duration > 0 ? elapsed % duration : elapsed;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setVolume(float left, float right) {
        // Volumes are only stored and no audio plays, while the library applies them to its
        // output.
        leftVolume = left;
        rightVolume = right;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
