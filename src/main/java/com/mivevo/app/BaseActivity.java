/*
 * Base activity for screens that take barcode and RFID reads through one shared static
 * HadwareControll, plus sound, vibration and background-task helpers. onCreate(Bundle) raises the
 * music stream volume, runs the subclass hooks initActivityStyle, onCreate(), initComponent and
 * initContent in that order, then gives the controller this activity's handler and opens it. Reads
 * come back as messages to MainHandler, which passes them to the Scannable on top of a static
 * stack that registerScannable and unregisterScannable push and pop. The static mScaning flag is
 * set on each read and cleared by the first feedback-sound call, so an unforced sound plays at
 * most once per read. The startAsyn family hands work to MivevoEntry.
 */
package com.mivevo.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.mivevo.business.ProgramUpgradeManagement;
import com.mivevo.core.Job;
import com.mivevo.core.MivevoContext;
import com.mivevo.core.MivevoEntry;
import com.mivevo.core.utils.StringValidator;
import com.mivevo.data.Completed;
import com.mivevo.data.Func;
import com.mivevo.data.ProgressFunc;
import com.mivevo.data.ProgressMessageFunc;
import com.mivevo.data.ProgressMessageTask;
import com.mivevo.data.ProgressTask;
import com.mivevo.data.ScanType;
import com.mivevo.data.Task;
import com.mivevo.scanner.HadwareControll;
import com.mivevo.scanner.Scannable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

@SuppressLint("NewApi")
public abstract class BaseActivity extends Activity {

    /**
     * Maps the lower-cased base name of each asset under "size" to its full file name. It stays
     * null until initSoundAttr first runs, and that null check is what stops the lookup being
     * rebuilt.
     */
    public static HashMap<String, String> mHashSizeFiles = null;
    /**
     * Same mapping for assets under "long". It is created together with mHashSizeFiles and is
     * never checked for null on its own.
     */
    public static HashMap<String, String> mHashLongFiles = null;
    /**
     * True while key code 138 is held. A second key-down that finds it already set, as key repeat
     * does, switches the reader to always mode. Any key-up other than 139 to 141 clears it.
     */
    private static boolean mRfidScanKeyEnter = false;
    /**
     * MainHandler sets this before it calls onScan. The unforced playSound methods return at once
     * when it is false and clear it after playing.
     */
    public static Boolean mScaning = false;
    /**
     * When false, onCreate(Bundle) requests FEATURE_NO_TITLE before any subclass hook runs,
     * because Android only accepts window features before content is set.
     */
    private boolean mHasTitle = true;

    // 击发事件
    private Handler mHandler = new MainHandler();
    // 处于激活状态的
    private static Stack<Scannable> mScannableStacks = new Stack<Scannable>();
    // 参数声音处理
    protected static MediaPlayer mediaPlayerScan = null;
    protected static MediaPlayer mediaPlayerError = null;
    protected static MediaPlayer mediaPlayerRepreat = null;
    protected static MediaPlayer mediaPlayerOk = null;
    /**
     * Player used by playSoundAttr(String) for asset clips. Each call replaces it once the
     * previous clip has ended or been stopped.
     */
    protected static MediaPlayer mediaPlayer = null;
    protected static AudioManager mAudioManager = null;
    /**
     * Highest index of the music stream, read in onCreate(Bundle). The player volumes are set as a
     * factor times this value.
     */
    protected static int maxVolume = 1;
    // 硬件加载类
    public static HadwareControll mHadwareControll = new HadwareControll();
    // IData扫描相关
    protected static int mIDataDriver = -1;
    protected static String phoneModel = "a4,my_android,android";
    public static boolean mScanOpen = false;
    /**
     * Static and created without a context. Each constructor and each onResume point it at the
     * current activity.
     */
    public static ProgramUpgradeManagement mProgramUpgradeManagement = new ProgramUpgradeManagement(
            null);

    public BaseActivity() {
        // Because of this, the shared upgrade manager holds the most recently built activity until
        // some activity resumes.
        mProgramUpgradeManagement.setContext(this);
    }

    public BaseActivity(boolean hasTitle) {
        this();
        // Passing false hides the title bar.
        mHasTitle = hasTitle;
    }

    /**
     * Main setup hook for subclasses. It runs after initActivityStyle and before initComponent and
     * initContent.
     */
    protected abstract void onCreate();

    protected abstract void initComponent();

    /**
     * Optional last hook. It runs before the hardware controller is given the handler and opened.
     */
    protected void initContent() {
    }

    public final MivevoContext getMivevoContext() {
        return MivevoContext.getSingleDefault();
    }

    /**
     * Optional first hook, called before the subclass onCreate(). Window features requested here
     * still take effect.
     */
    public void initActivityStyle() {

    }

    @Override
    protected void onResume() {
        // Registers the controller's receiver against this activity. onPause undoes this, so the
        // registration follows the screen in front.
        mHadwareControll.registerReceiver(this);
        mProgramUpgradeManagement.setContext(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mHadwareControll.unregisterReceiver();
        super.onPause();
    }

    /**
     * Final so that the setup order below holds. Subclasses put their setup in the no-argument
     * onCreate instead.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 能否直接获取音频服务，然后直接打开声音
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // Sends maxVolume raise steps when the stream is below its maximum, which is enough to
        // climb from index 0. For example, with max 15 and current 3, fifteen steps are sent and
        // the stream stops at 15.
        if (currentVolume < maxVolume) {
            for (int i = 0; i < maxVolume; i++) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_VIBRATE);
            }
        }
        if (!mHasTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        initActivityStyle();
        this.onCreate();
        initComponent();
        initContent();


        // The controller gets the handler and context only after all subclass hooks have run.
        // Reads that arrive after Open() therefore find the subclass already set up.
        mHadwareControll.m_handler = mHandler;
        mHadwareControll.mContext = this;
        mHadwareControll.Open();
    }

    public void setRfidIsAllowRepeat(boolean value) {
        // This writes a static field, so the setting applies to every activity that uses the
        // shared controller.
        HadwareControll.mIsAllowRepeat = value;
    }

    public void setRfidTag(List<String> value) {
        // Replaces the tag list shared through the controller. clearRfidTagCache clears whatever
        // list is installed, so it needs a non-null list in place or it throws
        // NullPointerException.
        HadwareControll.mTagInfoList = value;
    }

    public void clearRfidTagCache() {
        HadwareControll.mTagInfoList.clear();
    }

    // region ActionBar样式
    // 设置ActionBar的背景
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("NewApi")
    public void setActionBarBackground(int resId) {
        try {
            // Below API 11 it returns without doing anything. Any exception, such as an unknown
            // resource id, is printed and ignored.
            if (Build.VERSION.SDK_INT < 11) {
                return;
            }
            Resources resources = getResources();
            Drawable drawable = resources.getDrawable(resId);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(drawable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        // Override onBackKeyPressed to return true, and the back press is swallowed before the
        // default handling.
        if (onBackKeyPressed() == true) {
            return;
        }
        super.onBackPressed();
    }

    public Boolean onBackKeyPressed() {
        return false;
    }

    /**
     * Returning true consumes KEYCODE_MENU in onKeyDown.
     */
    public Boolean onMenuKeyPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && onMenuKeyPressed()) {
            return true;
        }
        // First key-down starts an RFID scan unless one is already running. A repeated key-down
        // while the key is held turns on always mode. In both cases the event still goes on to the
        // default handler.
        if (keyCode == 138) {
            if (mRfidScanKeyEnter) {
                mHadwareControll.setRfidAlways(true);
            }
            mRfidScanKeyEnter = true;
            if (!HadwareControll.mRfidScaning) {
                Log.v("com.mivevo.app.BaseActivity", "onKeyDown：HadwareControll.scan_start_rfid()");
                mHadwareControll.scan_start_rfid();
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Key-up for codes 139 to 141 is consumed and does nothing else. Holding 138 gives start,
        // then always mode, then a stop on release. A quick tap starts the scan, and the key-up
        // only clears always mode without stopping the scan here.
        if (keyCode == 139 || keyCode == 140 || keyCode == 141) {
            return true;
        } else {
            mRfidScanKeyEnter = false;

            // The scan is stopped only when always mode was reached and a scan is still running.
            // Always mode is then cleared in every case.
            if (mHadwareControll.getRfidAlways() && HadwareControll.mRfidScaning) {
                Log.v("com.mivevo.app.BaseActivity", "onKeyDown：HadwareControll.scan_stop_rfid()");
                mHadwareControll.scan_stop_rfid();
            }
            mHadwareControll.setRfidAlways(false);
            // 不按住扫描按钮的时候需要关闭rfid

            return super.onKeyUp(keyCode, event);
        }

    }

    // 线程操作（符合java多线程编程标准）
    // region java多线程，简洁式，不支持运行进度显示
    // 无弹窗无返回值(异步线程，让其运行就行)
    @SuppressLint("HandlerLeak")
    public void startAsyn(Task task) {
        // Thin wrappers over MivevoEntry. The progress and message variants pass this activity as
        // the host.
        MivevoEntry.startAsyn(task);
    }

    // 无弹窗有返回值（根据结果作后续线程界面处理）
    @SuppressLint("HandlerLeak")
    public void startAsyn(Func func, Completed completed) {
        MivevoEntry.startAsyn(func, completed);
    }

    // endregion

    // region java多线程，简洁式，支持运行进度显示
    // 有进度无返回值
    @SuppressLint("HandlerLeak")
    public void startAsynProgress(ProgressTask task) {
        MivevoEntry.startAsynProgress(this, task);
    }

    // 有进度有返回值
    @SuppressLint("HandlerLeak")
    public void startAsynProgress(ProgressFunc func, Completed completed) {
        MivevoEntry.startAsynProgress(this, func, completed);
    }

    // endregion

    // region java多线程，复杂式,支持运行时根据返回结果进行动态的异常消息显示
    // 有进度无返回值
    @SuppressLint("HandlerLeak")
    public void startAsynMessage(ProgressMessageTask task) {
        MivevoEntry.startAsynMessage(this, task);
    }

    @SuppressLint("HandlerLeak")
    public void startAsynMessage(ProgressMessageTask task, Runnable cancel) {
        MivevoEntry.startAsynMessage(this, task, cancel);
    }

    // 有进度，在任务执行过程中可以动态修改进度以及进度动态显示
    @SuppressLint("HandlerLeak")
    public void startAsynMessage(ProgressMessageTask task, Job.Progressable progressable) {
        MivevoEntry.startAsynMessage(this, task, progressable);
    }

    // 有进度有返回值(结果需显示，不管成功in失败都显示)
    @SuppressLint("HandlerLeak")
    public void startAsynMessage(ProgressMessageFunc func, Completed completed) {
        MivevoEntry.startAsynMessage(this, func, completed);
    }

    @SuppressLint("HandlerLeak")
    public void startAsynMessage(ProgressMessageFunc func, Completed completed, Runnable cancel) {
        MivevoEntry.startAsynMessage(this, func, completed, cancel);
    }

    // 有进度进行中动态及返回值(结果需显示，不管成功in失败都显示)
    @SuppressLint("HandlerLeak")
    public void startAsynMessage(ProgressMessageFunc func, Job.Progressable progressable,
                                 Completed completed) {
        MivevoEntry.startAsynMessage(this, func, progressable, completed);
    }

    // 有toast友好提示
    public void startAsynToast(ProgressMessageTask task) {
        // Unlike the message variants, the toast variants do not pass this activity to
        // MivevoEntry.
        MivevoEntry.startAsynToast(task);
    }

    // 有进度有返回值(结果需显示，不管成功in失败都显示)
    @SuppressLint("HandlerLeak")
    public void startAsynToast(ProgressMessageFunc func, Completed completed) {
        MivevoEntry.startAsynToast(func, completed);
    }

    // endregion

    public void doException(Exception ex) {
        String message = ex.getMessage();
        // With no message, the dialog shows the exception's class text, such as "class
        // java.lang.NullPointerException", followed by a fixed suffix.
        if (StringValidator.isNullOrEmpty(message)) {
            message = ex.getClass() + "异常。";
        }
        MessageDialog.show(this, message);
    }

    // region 声音处理

    private void initSoundScan() {
        // Builds the player lazily, so calls made after it exists do nothing.
        if (mediaPlayerScan == null) {
            try {
                String endName = "beep.wav";
                File sound = new File(MivevoContext.getSingleDefault()
                        .getMivevoDirPath(), endName);
                // The asset is copied to the Mivevo directory only when the file is missing. An
                // existing file is used as it is and never refreshed.
                if (!sound.exists()) {
                    // Copies in 10 KB chunks. The loop ends when read returns 0 or -1.
                    FileOutputStream out = new FileOutputStream(sound);
                    byte[] buffer = new byte[10240];
                    int l = 0;
                    InputStream is = this.getAssets().open(endName);
                    while ((l = is.read(buffer)) > 0)
                        out.write(buffer, 0, l);
                    is.close();
                    out.close();
                }
                // MediaPlayer.create returns a prepared player, or null on failure. On null, the
                // next line throws, the catch prints it, and the field stays null so the next call
                // tries again.
                mediaPlayerScan = MediaPlayer.create(this, Uri.fromFile(sound));
                mediaPlayerScan.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Full factor, where the other feedback players use 0.8.
                mediaPlayerScan.setVolume(1.0F * maxVolume, 1.0F * maxVolume);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same lazy copy-and-create steps as initSoundScan, for the warning clip at a 0.8 volume
     * factor.
     */
    private void initSoundError() {
        if (mediaPlayerError == null) {
            try {
                String endName = "warning.wav";
                File sound = new File(MivevoContext.getSingleDefault()
                        .getMivevoDirPath(), endName);
                if (!sound.exists()) {
                    FileOutputStream out = new FileOutputStream(sound);
                    byte[] buffer = new byte[10240];
                    int l = 0;
                    InputStream is = this.getAssets().open(endName);
                    while ((l = is.read(buffer)) > 0)
                        out.write(buffer, 0, l);
                    is.close();
                    out.close();
                }
                mediaPlayerError = MediaPlayer
                        .create(this, Uri.fromFile(sound));
                mediaPlayerError.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayerError.setVolume(0.8F * maxVolume, 0.8F * maxVolume);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same lazy copy-and-create steps, for the clip played on a repeated read.
     */
    private void initSoundRepreat() {
        if (mediaPlayerRepreat == null) {
            try {
                String endName = "repreat.wav";
                File sound = new File(MivevoContext.getSingleDefault()
                        .getMivevoDirPath(), endName);
                if (!sound.exists()) {
                    FileOutputStream out = new FileOutputStream(sound);
                    byte[] buffer = new byte[10240];
                    int l = 0;
                    InputStream is = this.getAssets().open(endName);
                    while ((l = is.read(buffer)) > 0)
                        out.write(buffer, 0, l);
                    is.close();
                    out.close();
                }
                mediaPlayerRepreat = MediaPlayer.create(this,
                        Uri.fromFile(sound));
                mediaPlayerRepreat
                        .setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayerRepreat
                        .setVolume(0.8F * maxVolume, 0.8F * maxVolume);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same lazy copy-and-create steps, for the success clip.
     */
    private void initSoundOk() {
        if (mediaPlayerOk == null) {
            try {
                String endName = "ok.wav";
                File sound = new File(MivevoContext.getSingleDefault()
                        .getMivevoDirPath(), endName);
                if (!sound.exists()) {
                    FileOutputStream out = new FileOutputStream(sound);
                    byte[] buffer = new byte[10240];
                    int l = 0;
                    InputStream is = this.getAssets().open(endName);
                    while ((l = is.read(buffer)) > 0)
                        out.write(buffer, 0, l);
                    is.close();
                    out.close();
                }
                mediaPlayerOk = MediaPlayer.create(this, Uri.fromFile(sound));
                mediaPlayerOk.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayerOk.setVolume(0.8F * maxVolume, 0.8F * maxVolume);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs once per process because the maps are static. The key is the lower-cased name before
     * the first dot, so "XL.mp3" is stored under "xl" and "a.b.wav" under "a". When two files give
     * the same key, the first one listed is kept.
     */
    public void initSoundAttr() {
        if (mHashSizeFiles != null)
            return;
        mHashSizeFiles = new HashMap<String, String>();
        mHashLongFiles = new HashMap<String, String>();
        // The maps already exist at this point, so if listing the assets throws, they stay empty
        // and are never rebuilt.
        try {
            String[] sizeFiles = this.getAssets().list("size");
            if (sizeFiles != null && sizeFiles.length > 0) {
                for (int i = 0; i < sizeFiles.length; i++) {
                    String fileName = sizeFiles[i];
                    if (fileName.contains("."))
                        fileName = fileName.substring(0,
                                fileName.indexOf("."));
                    fileName = fileName.toLowerCase();
                    Log.v("com.mivevo.app.BaseActivity", fileName);
                    if (!mHashSizeFiles.containsKey(fileName)) {
                        mHashSizeFiles.put(fileName, sizeFiles[i]);
                    }
                }
            }
            String[] longFiles = this.getAssets().list("long");
            if (longFiles != null && longFiles.length > 0) {
                for (int i = 0; i < longFiles.length; i++) {
                    String fileName = longFiles[i];
                    if (fileName.contains("."))
                        fileName = fileName.substring(0,
                                fileName.indexOf("."));
                    fileName = fileName.toLowerCase();
                    Log.v("com.mivevo.app.BaseActivity", fileName);
                    if (!mHashLongFiles.containsKey(fileName)) {
                        mHashLongFiles.put(fileName, longFiles[i]);
                    }
                }
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up both codes ignoring case and plays the size clip, then the long clip. The second
     * call waits for the first clip to finish. For example, sizeCode "XL" plays "size/XL.mp3" when
     * that asset exists. A null, empty or unknown code skips its clip.
     */
    public void playSoundAttr(String sizeCode, String longCode) {
        initSoundAttr();
        String filePath = "";
        if (!StringValidator.isNullOrEmpty(sizeCode) && mHashSizeFiles.size() > 0
                && mHashSizeFiles.containsKey(sizeCode.toLowerCase())) {
            filePath = "size/" + mHashSizeFiles.get(sizeCode.toLowerCase());
            playSoundAttr(filePath);
        }
        if (!StringValidator.isNullOrEmpty(longCode) && mHashLongFiles.size() > 0
                && mHashLongFiles.containsKey(longCode.toLowerCase())) {
            filePath = "long/" + mHashLongFiles.get(longCode.toLowerCase());
            playSoundAttr(filePath);
        }
    }

    public void playSoundAttr(String filePath) {
        Log.v("com.mivevo.app.BaseActivity", "playSound,filePath=" + filePath);
        AssetManager assetManager = getAssets();
        AssetFileDescriptor fileDescriptor = null;
        try {
            // openFd works only for assets stored uncompressed in the package. Otherwise it
            // throws, and the catch below logs it.
            fileDescriptor = assetManager.openFd(filePath);
            if (fileDescriptor != null) {
                // 等待上一段声音播放结束，最多约1.25秒
                int iTimes = 0;
                while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    Thread.sleep(50);
                    iTimes++;
                    // The count is checked after each 50 ms sleep. The player is stopped when
                    // iTimes reaches 26, after about 1300 ms. This blocks the calling thread for
                    // that time.
                    if (iTimes > 25) {
                        mediaPlayer.stop();
                        break;
                    }
                }

                // Each call builds a new player. Assets inside the package share one file, so the
                // source is given as the descriptor plus offset and length. prepare() is
                // synchronous.
                // The previous player has finished or was stopped above, so it is released.
                if (mediaPlayer != null)
                    mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setVolume(0.9F * maxVolume, 0.9F * maxVolume);
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
                // Closing the descriptor straight after setDataSource is allowed, because the
                // player has already taken the source.
                fileDescriptor.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception ex) {
            Log.v("com.mivevo.app.BaseActivity", "playSound：" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    private void playSoundScan() {
        Log.v("com.mivevo.app.BaseActivity", "playSoundScan");
        // Runs only after an RFID read. The started player is released when it has played, and a
        // fresh one is built for the next scan.
        if (!mScaning)
            return;
        // Skipped when initSoundScan failed and left the field null.
        if (mediaPlayerScan != null) {
            mediaPlayerScan.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayerScan.start();
            mediaPlayerScan = null;
            initSoundScan();
        }
        // MainHandler calls this after onScan. If onScan already played an unforced sound, such as
        // playSoundOk(), that call cleared mScaning and this beep is skipped.
        mScaning = false;
    }

    /**
     * Reuses one player. Calling start on a player that has completed plays the clip again from
     * the beginning.
     */
    public void playSoundError() {
        if (!mScaning)
            return;
        if (mediaPlayerError != null)
            mediaPlayerError.start();
        mScaning = false;
        Log.v("com.mivevo.app.BaseActivity", "playSoundError");
    }

    public void playSoundError(Boolean IsForce) // 外联时调用
    {
        // The forced path ignores mScaning but still clears it. This suppresses any unforced sound
        // that is still pending for the current read.
        if (IsForce == true) {
            if (mediaPlayerError != null)
                mediaPlayerError.start();
            mScaning = false;
        } else {
            playSoundError();
        }
    }

    /**
     * Same once-per-read rule as playSoundError, for the repeated-read clip.
     */
    public void playSoundRepreat() {
        if (!mScaning)
            return;
        if (mediaPlayerRepreat != null)
            mediaPlayerRepreat.start();
        mScaning = false;

    }

    public void playSoundRepreat(Boolean IsForce) // 外联调用
    {
        // Forced path, the same as playSoundError(true) but for the repeated-read clip.
        if (IsForce == true) {
            if (mediaPlayerRepreat != null)
                mediaPlayerRepreat.start();
            mScaning = false; // 重置状态
        } else {
            playSoundRepreat();
        }
    }

    /**
     * Same once-per-read rule, for the success clip.
     */
    public void playSoundOk() {
        if (!mScaning)
            return;
        if (mediaPlayerOk != null)
            mediaPlayerOk.start();
        mScaning = false;
    }

    public void playSoundOk(Boolean IsForce) // 外联扫描成功时调用
    {
        // Forced path for the success clip. Clearing the flag also stops the RFID beep that
        // playSoundScan would play after onScan.
        if (IsForce == true) {
            if (mediaPlayerOk != null)
                mediaPlayerOk.start();
            mScaning = false; // 重置状态
        } else {
            playSoundOk();
        }
    }

    // endregion

    public void Vibrate() {
        try {
            Vibrator vib = (Vibrator) this
                    .getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 100 ms.
            vib.vibrate(100);
        } catch (Exception ex) {
            // Appending an empty string turns a null exception message into the text "null" before
            // it is logged.
            Log.v("HadwareControll.Vibrate", ex.getMessage() + "");
        }
    }

    public void registerScannable(Scannable scanable) {
        // The newest registration goes on top and receives every read until it is popped.
        mScannableStacks.push(scanable);
        if (mHadwareControll != null) {
            mHadwareControll.startIscanSound();
        }
        // 音频数据初始化
        initSoundScan();
        initSoundError();
        initSoundRepreat();
        initSoundOk();
        initSoundAttr();

    }

    /**
     * The argument is not compared with the stack, and the top entry is popped. Calls therefore
     * have to mirror the order of registration. With an empty stack nothing happens, and
     * closeIscanSound is not called.
     */
    public void unregisterScannable(Scannable scanable) {
        if (mScannableStacks.size() > 0) {
            mScannableStacks.pop();
            if (mHadwareControll != null) {
                mHadwareControll.closeIscanSound();
            }
        }
    }

    public void closeScan() {
        // Closes the shared controller. The next activity's onCreate(Bundle) calls Open again.
        mHadwareControll.Close();
    }

    public void exitiScanTool(Context context) {

        // Sends the broadcast through the application context. Any exception is swallowed without
        // a log.
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.iScan.antoExit");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().sendBroadcast(intent);
        } catch (Exception ex) {

        }
    }

    @SuppressLint("HandlerLeak")
    private class MainHandler extends Handler {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {

            // Message codes other than the two read codes are ignored.
            switch (msg.what) {

                // 条码读取
                case HadwareControll.BARCODE_READ: {
                    Log.v("com.mivevo.app.BaseActivity", "BARCODE_READ");
                    // Only the Scannable on top of the stack receives the read. msg.obj is turned
                    // into text with toString, so it must not be null.
                    if (mScannableStacks.size() > 0) {
                        Scannable scanable = mScannableStacks.peek();
                        if (scanable != null) {
                            mScaning = true;
                            scanable.onScan(msg.obj.toString(),
                                    ScanType.BarCode);
                        }
                    }
                    break;
                }
                // RFID读取
                case HadwareControll.RFID_READ: {
                    Log.v("com.mivevo.app.BaseActivity", "RFID_READ");
                    if (mScannableStacks.size() > 0) {
                        Scannable scanable = mScannableStacks.peek();
                        if (scanable != null) {
                            // The RFID path also beeps and vibrates after onScan. The barcode path
                            // gives no feedback of its own.
                            mScaning = true;
                            scanable.onScan(msg.obj.toString(),
                                    ScanType.Rfid);
                            playSoundScan();
                            Vibrate();
                        }
                    }
                    break;
                }
            }
        }
    }

}
