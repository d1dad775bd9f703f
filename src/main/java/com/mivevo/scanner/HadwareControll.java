/*
 * Drives two scanners on one handheld device: barcodes arrive as broadcasts from the iScan app,
 * and UHF RFID tags arrive through a Reader listener. Both paths end in onScanResults, which wraps
 * the text in a Message whose what is BARCODE_READ or RFID_READ and posts it to m_handler. A
 * caller must set m_handler before any result is delivered, and must call registerReceiver with a
 * Context before barcodes flow or RFID opens. RFID state is static and therefore shared by every
 * instance: the open and scanning flags, the dedup lists, the close timer and the reader wrapper.
 * scan_start_rfid opens the reader on demand, and the exception listener closes and reopens it.
 */
package com.mivevo.scanner;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.barcodescandemo.ScannerInerface;
import com.mivevo.core.utils.AppUtils;
import com.mivevo.data.ScanType;
import com.mivevo.rfid.MyApplication;
import com.mivevo.rfid.SPconfig;
import com.pow.api.cls.RfidPower;
import com.uhf.api.cls.BackReadOption;
import com.uhf.api.cls.ReadExceptionListener;
import com.uhf.api.cls.ReadListener;
import com.uhf.api.cls.Reader;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class HadwareControll {
    /**
     * Receives every scan result; while it is null, onScanResults discards all input.
     */
    public Handler m_handler = null;
    /**
     * Set only by registerReceiver; OpenRfid, startIScan and both broadcast helpers dereference
     * it, so registerReceiver has to run before them.
     */
    public Context mContext = null;
    public static final int BARCODE_READ = 10;
    public static final int RFID_READ = 11;

    //#region 条码变量
    private String iScanPackageName = "com.android.auto.iscan";
    /**
     * Created once in the constructor and registered only when mFilter exists.
     */
    private BroadcastReceiver mReceiver = null;
    private ScannerInerface Controll;
    /**
     * Stays null until mOpen builds it, so registerReceiver registers nothing before mOpen has
     * run.
     */
    private IntentFilter mFilter = null;
     /**
      * Guards mOpen so the iScan check and the filter creation happen once, until mClose resets
      * it.
      */
     public boolean mIsOpen = false;  
    //#endregion

    //#region RFID变量
    private static int ants[] = new int[1];
    /**
     * While false, every RFID method returns at once; this class never sets it to true.
     */
    public static boolean mIsRfidModule=false;
    /**
     * When true, reads keep running and each tag is reported once. When false, the first tag stops
     * the scan.
     */
    static boolean mAlways = false;                    //一直扫描
    /**
     * Chooses which dedup list the listener checks in continuous mode.
     */
    public static boolean mIsAllowRepeat=true;         //是否允许重复的标签
    /**
     * Dedup list used when repeats are disallowed; the cache methods edit it, and setRfidAlways
     * does not clear it.
     */
    public static List<String> mTagInfoList = new ArrayList<String>();
    /**
     * Dedup list used when repeats are allowed; setRfidAlways clears it whenever the mode actually
     * changes.
     */
    public static List<String> mTagInfoList_Always = new ArrayList<String>();
    /**
     * Read power is computed as RfidRadio*25+500, so the default of 100 gives 3000.
     */
    private static int RfidRadio=100;
    public static boolean mRfidOpen=false;
    public static MyApplication mRfidControl=null;
    /**
     * Single permit that makes onScanResults callers take turns, for example the broadcast
     * receiver and the reader listener.
     */
    public Semaphore threadLock=new Semaphore(1);
    private ReadListener mReadListener = null;
    private ReadExceptionListener mReadExceptionListener = null;
    /**
     * Rebuilt by each OpenRfid and reused by every StartReading call.
     */
    private static BackReadOption mBackReadOption=null;
    /**
     * Set by scan_start_rfid and cleared by every stop path; the listener drops tag batches while
     * it is false.
     */
    public static boolean mRfidScaning=false;
    static boolean mIsRfidReConnecting=false;
    /**
     * Stops a single read after one second if no tag arrived; it is cancelled and replaced when a
     * tag stops the scan first.
     */
    static Timer mRfidCloseTimer=new Timer();                                               //RFID自动停止扫描定时器
    //#endregion

    //#region 构造函数
    public HadwareControll() {
        ants[0] = 1;
        // The receiver only forwards the "value" extra as a barcode result; blank or missing
        // values are filtered later in onScanResults.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String value = intent.getStringExtra("value");
                    onScanResults(value,ScanType.BarCode);
                    Log.v("com.mivevo.scanner.HadwareControll","mReceiver="+value);
                }
            };
        }
    }
    //#endregion

    //#region 公共方法
    public void Open(){
        // Does nothing after the first call until Close resets mIsOpen.
        mOpen();
    }

    /**
     * The cache methods edit only mTagInfoList, which the listener consults in continuous mode
     * when repeats are disallowed.
     */
    public void RemoveRfidTagCache(String info){
        mTagInfoList.remove(info);
    }

    public void RemoveRfidTagCache(){
        mTagInfoList.clear();
    }

    /**
     * Preloading the list filters these tags from the very first continuous read.
     */
    public void SetRfidTagCache(List<String> mCacheCodeList){
        mTagInfoList.clear();
        mTagInfoList.addAll(mCacheCodeList);
    }

    /**
     * 设置是否允许重复输出标签
     * @param bIsAllowRepeat
     */
    public void SetRfidTagRepeat(boolean bIsAllowRepeat){
        mIsAllowRepeat=bIsAllowRepeat;
    }

    /**
     * 设置是否启用RFID持续扫描状态
     * @param blsAlways
     */
    public void SetRfidReadAlways(boolean blsAlways){
        // Unlike setRfidAlways, this does not clear mTagInfoList_Always when the mode changes.
        mAlways=blsAlways;
    }

    public void OpenRfid(){
        if(mIsRfidModule == false){
            return;
        }
        // Clearing this lets a later reader error trigger another close-and-reopen.
        mIsRfidReConnecting=false;
        Log.v("com.mivevo.scanner.HadwareControll","OpenRfid");
        // An already open reader is left untouched, so power or listener changes need CloseRfid
        // first.
        if (mRfidOpen==false) {
            try {
                Log.v("com.mivevo.scanner.HadwareControll","mContext="+mContext.toString());
                // Builds a shell chmod on the app's own package file; runRootCommand's result is
                // ignored.
                String apkRoot="chmod 777 "+ mContext.getPackageCodePath();
                runRootCommand(apkRoot);
                try {
                    // A fresh wrapper, reader, params and power object are built on every open,
                    // replacing whatever CloseRfid nulled.
                    mRfidControl=new MyApplication();
                    mRfidControl.Mreader=new Reader();
                    mRfidControl.Rparams=mRfidControl.new ReaderParams();
                    mRfidControl.Rpower=new RfidPower(RfidPower.PDATYPE.IDATA);

                    //设置天线功率
                    mRfidControl.spf=new SPconfig(mContext);
                    // One power entry per antenna port, with ids numbered from 1. Read power comes
                    // from RfidRadio and write power from Rparams.wpow at the same index; for
                    // example, RfidRadio 40 gives 40*25+500 = 1500.
                    Reader.AntPowerConf apcf = mRfidControl.Mreader.new AntPowerConf();
                    apcf.antcnt = mRfidControl.antportc;
                    for (int i = 0; i < apcf.antcnt; i++) {
                        Reader.AntPower jaap = mRfidControl.Mreader.new AntPower();
                        jaap.antid = i + 1;
                        jaap.readPower = (short)(RfidRadio*25+500);    //读功率
                        jaap.writePower = (short)mRfidControl.Rparams.wpow[i];   //写功率
                        apcf.Powers[i] = jaap;
                    }
                    // A failed ParamSet is only logged, and opening continues.
                    Reader.READER_ERR result= mRfidControl.Mreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, apcf);
                    Log.v("com.mivevo.scanner.HadwareControll","RFID_ParamSet，result="+result.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("com.mivevo.scanner.HadwareControll","RFID_ParamSet，err="+e.toString());
                }

                try {
                    // The power-up result is only logged and does not stop the open.
                    boolean bPowerUp= mRfidControl.Rpower.PowerUp();
                    if(bPowerUp==false){
                        Log.v("com.mivevo.scanner.HadwareControll","OpenRfid，上电：失败");
                    }
                    else{
                        Log.v("com.mivevo.scanner.HadwareControll","OpenRfid，上电：成功");
                    }
                } catch (Exception e) {
                    Log.v("com.mivevo.scanner.HadwareControll","OpenRfid，上电：失败："+e.toString());
                    e.printStackTrace();
                }
                // Broadcast requests for power and serial communication are sent with no reply
                // awaited, before the reader is initialised.
                request_SetPowerState_UHF(true);
                request_EnableUartComm_UHF(true);

                // Created once per instance and reused across reopens, so the same object can be
                // removed and re-added below.
                if (mReadListener == null) {
                    // define read lisenter
                    mReadListener = new ReadListener() {

                        @Override
                        public void tagRead(Reader reader, Reader.TAGINFO[] t) {
                            if(mRfidScaning==false){
                                return;
                            }
                            // In single-read mode the flag drops on the first batch, so later
                            // batches that arrive before StopReading takes effect are ignored.
                            if(mAlways==false)
                            {
                                mRfidScaning=false;
                            }
                            for (int i = 0; i < t.length; i++) {
                                // The EPC bytes become a hex string, which is both the dedup key
                                // and the reported value.
                                String barCode=Reader.bytes_Hexstr(t[i].EpcId);
                                Log.v("com.mivevo.scanner.HadwareControll","ReadListener，标签："+barCode);
                                // Continuous mode checks the chosen list before reporting; a tag
                                // already in the list is skipped, and a new one is recorded and
                                // then reported.
                                if(mAlways==true){
                                    if(mIsAllowRepeat==false){
                                        if(mTagInfoList.contains(barCode)){
                                            Log.v("com.mivevo.scanner.HadwareControll","ReadListener，标签重复，已经过滤："+barCode);
                                            continue;
                                        }
                                        else{
                                            mTagInfoList.add(barCode);
                                        }
                                    }
                                    else{
                                        if(mTagInfoList_Always.contains(barCode)){
                                            Log.v("com.mivevo.scanner.HadwareControll","ReadListener，标签重复，已经过滤："+barCode);
                                            continue;
                                        }
                                        else{
                                            mTagInfoList_Always.add(barCode);
                                        }
                                    }
                                    onScanResults(barCode,ScanType.Rfid);
                                }
                                else {
                                    // Single-read mode cancels the auto-stop timer, stops reading,
                                    // reports the first tag of the batch and ignores the rest.
                                    if(mRfidCloseTimer!=null){
                                        mRfidCloseTimer.cancel();
                                        // 已取消的Timer不能再调度任务，重建一个供下次扫描使用
                                        mRfidCloseTimer=new Timer();
                                    }
                                    mRfidScaning=false;
                                    scan_stop_rfid();
                                    onScanResults(barCode,ScanType.Rfid);
                                    break;
                                }
                            }
                        }
                    };
                }

                if (mReadExceptionListener == null) {
                    mReadExceptionListener = new ReadExceptionListener() {
                        @Override
                        public void tagReadException(Reader reader,
                                                     Reader.READER_ERR readerErr) {
                            Log.v("com.mivevo.scanner.HadwareControll","ReadExceptionListener，错误："+readerErr.toString());
                            // The reader is closed and then reopened through OpenRfid.
                            if(mIsRfidReConnecting==false) {
                                // 先关闭出错的读写器，再重新打开
                                CloseRfid();
                                mIsRfidReConnecting=true;
                                OpenRfid();
                            }
                        }
                    };
                }
                mRfidControl.ThreadMODE=1;
                mRfidControl.needlisen=true;
                // 读取配置
                mBackReadOption=new BackReadOption();
                mBackReadOption.IsFastRead = false;
                mBackReadOption.ReadDuration = 200;
                mBackReadOption.ReadInterval = 0;

                try {
                    // Removing first means each listener is attached once even if the reader
                    // already holds it; failures are ignored.
                    mRfidControl.Mreader.removeReadListener(mReadListener);
                    mRfidControl.Mreader.removeReadExceptionListener(mReadExceptionListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    mRfidControl.Mreader.addReadListener(mReadListener);
                    mRfidControl.Mreader.addReadExceptionListener(mReadExceptionListener);
                    mRfidControl.needlisen=false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Any failure here returns with mRfidOpen still false, so the next
                    // scan_start_rfid retries the whole open sequence.
                    Reader.READER_ERR er= mRfidControl.Mreader.InitReader_Notype("/dev/ttyMT2", 1);
                    if (er == Reader.READER_ERR.MT_OK_ERR) {
                        Log.v("com.mivevo.scanner.HadwareControll","OpenRfid，初始化设备成功");
                    } else {
                        Log.v("com.mivevo.scanner.HadwareControll","OpenRfid，初始化设备错误："+er.toString());
                        return;
                    }
                } catch (Exception e) {
                    Log.v("com.mivevo.scanner.HadwareControll","OpenRfid，初始化设备错误："+e.toString());
                    e.printStackTrace();
                    return;
                }

                // Reached only when initialisation returned MT_OK_ERR.
                mRfidOpen=true;

            } catch (Exception ex) {
                // For example, a null mContext ends up here and leaves mRfidOpen false.
                Log.v("com.mivevo.scanner.HadwareControll","OpenRfid:"+ex.getMessage());
            }
        }
    }

    public void CloseRfid(){
        if(mIsRfidModule == false){
            return;
        }
        Log.v("com.mivevo.scanner.HadwareControll","CloseRfid");
        // Cleared first so that tag callbacks arriving during teardown are dropped.
        mRfidScaning=false;
        if (mRfidOpen==true)
        {
            // Cleared before teardown, so the state reads closed even if StopReading or
            // CloseReader throws.
            mRfidOpen=false;
            try{
                //关闭时用的参数
                if(mRfidControl!=null)
                {
                    try {
                        mRfidControl.Mreader.StopReading();
                        if (mRfidControl.Mreader!=null)
                        {
                            mRfidControl.Mreader.CloseReader();
                            mRfidControl.needlisen=true;
                        }
                    } catch (Exception e) {
                        Log.v("com.mivevo.scanner.HadwareControll","CloseRfid,StopReading/CloseReader出错："+e.toString());
                        e.printStackTrace();
                    }
                    // Nulled so the next scan_start_rfid sees no wrapper and calls OpenRfid.
                    mRfidControl=null;
                }
                // Sends the broadcast that turns off the reader's serial communication.
                request_EnableUartComm_UHF(false);
            }catch (Exception ex)
            {
                Log.v("com.mivevo.scanner.HadwareControll","CloseRfid:"+ex.getMessage());
            }
        }
    }

    /**
     * 开始扫描RFID
     */
    public void scan_start_rfid(){
        if(mIsRfidModule == false){
            return;
        }
        Log.v("com.mivevo.scanner.HadwareControll","scan_start_rfid");
        // Opens on demand; if opening fails, mRfidOpen stays false and the method returns without
        // scanning.
        if(mRfidOpen==false || mRfidControl==null){
            OpenRfid();
        }
        if(mRfidOpen){
            if(mRfidControl==null){
                return;
            }
            // Set before StartReading so that tags in the first batch are accepted by the
            // listener.
            mRfidScaning=true;
            try {
                mRfidControl.Mreader.StartReading(ants, 1, mBackReadOption);
                // After 1000 ms, in single-read mode, the scan stops if no tag has stopped it
                // already; in continuous mode the task does nothing and reading continues until
                // scan_stop_rfid.
                mRfidCloseTimer.schedule(new TimerTask(){
                    @Override
                    public void run() {
                        if(mAlways==false && mRfidScaning==true){
                            Log.v("com.mivevo.scanner.HadwareControll","mRfidCloseTimer，scan_stop_rfid");
                            scan_stop_rfid();
                        }
                    }
                }, 1000);
            } catch (Exception e) {
                Log.v("com.mivevo.scanner.HadwareControll","scan_start_rfid，StartReading出错："+e.toString());
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * 停止扫描RFID
     */
    public void scan_stop_rfid(){
        if(mIsRfidModule == false){
            return;
        }
        Log.v("com.mivevo.scanner.HadwareControll","scan_stop_rfid");
        // Cleared even when no reader exists, so that late callbacks are ignored.
        mRfidScaning=false;
        if(mRfidControl!=null){
            try {
                mRfidControl.Mreader.StopReading();
            } catch (Exception e) {
                Log.v("com.mivevo.scanner.HadwareControll","scan_stop_rfid，StopReading出错："+e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册扫描器
     * @param context
     */
    public void registerReceiver(Context context)
    {
        mContext=context;
        // The first registration also runs mOpen, which starts iScan and creates the filter that
        // the registration needs.
        if (this.Controll==null) {
            mOpen();
        }
        if (mReceiver != null && mFilter != null) {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * 取消注册扫描器
     */
    public void unregisterReceiver(){
        if (mContext != null && mReceiver != null) {
            try{
                // Exceptions are swallowed; Android throws, for example, when the receiver was
                // never registered.
                mContext.unregisterReceiver(mReceiver);
            }catch(Exception ex){}

        }
    }

    /**
     * 解析数据
     * @param msg
     */
    public void onScanResults(String msg,ScanType scanType) {
        Log.v("com.mivevo.scanner.HadwareControll","onScanResults");
        // Null, empty or whitespace-only text, or a missing handler, is dropped before the lock is
        // taken.
        if(msg==null||msg.trim().length()<=0||m_handler==null) return;
        try{
            threadLock.acquire();
            System.out.println("msg.obj="+msg);
            if(scanType==ScanType.BarCode){
                // Barcodes lose one leading and one trailing asterisk, so "*ABC*" becomes "ABC";
                // RFID values are never stripped.
                if(msg.startsWith("*")){
                    msg=msg.substring(1);
                }
                if(msg.endsWith("*")){
                    msg=msg.substring(0,msg.length()-1);
                }
            }
            Message msgTmp=new Message();
            if(scanType==ScanType.Rfid){
                msgTmp.what=RFID_READ;
            }
            else{
                msgTmp.what=BARCODE_READ;
            }
            msgTmp.obj=msg;
            m_handler.sendMessage(msgTmp);
            threadLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRfidAlways(boolean bValue){
        // The continuous dedup list is cleared only on an actual mode change, so repeated calls
        // with the same value keep it.
        if(mAlways!=bValue){
            mTagInfoList_Always.clear();
        }
        mAlways=bValue;
    }

    public boolean getRfidAlways(){
        return mAlways;
    }

    /**
     * RFID功率大小
     * @param value
     */
    public void setRfidRadio(int value){
        // Stored even while the reader is closed, so the next OpenRfid applies it; an open reader
        // is reconfigured at once.
        RfidRadio=value;
        if(mRfidControl!=null && mRfidControl.Mreader!=null){
            try {
                Reader.AntPowerConf apcf = mRfidControl.Mreader.new AntPowerConf();
                apcf.antcnt = mRfidControl.antportc;
                for (int i = 0; i < apcf.antcnt; i++) {
                    Reader.AntPower jaap = mRfidControl.Mreader.new AntPower();
                    jaap.antid = i + 1;
                    jaap.readPower = (short)(RfidRadio*25+500);    //读功率
                    jaap.writePower =(short)mRfidControl.Rparams.wpow[i];   //写功率
                    apcf.Powers[i] = jaap;
                }
                Reader.READER_ERR result= mRfidControl.Mreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, apcf);
                Log.v("com.mivevo.scanner.HadwareControll","RFID_ParamSet，result="+result.toString());

            } catch (Exception e) {
                Log.v("com.mivevo.scanner.HadwareControll","RFID_ParamSet，err="+e.toString());
            }
        }
    }

    /**
     * 判断条码是否在前台运行
     * @param context
     * @param packageName
     * @return
     */
    public boolean appIsBackgroundRunning(Context context, String packageName) {
        // The first process whose name starts with packageName decides the result. It is true only
        // when that process's importance equals IMPORTANCE_VISIBLE, so a foreground or background
        // process gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的进程
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        if (appProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
                // 找到程序的包名
                if(appProcess.processName.startsWith(packageName)){
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }
    //#endregion

    //#region 私有方法
    /**
     * 检测iScan状态，如果未开启，则自动开启。
     */
    private void startIScan(){
        try {
            // A positive uid from AppUtils.getPackageUid is taken to mean iScan is installed.
            int iUid=AppUtils.getPackageUid(mContext, iScanPackageName);
            if(iUid>0){
                boolean rstA = AppUtils.isAppRunning(mContext, iScanPackageName);
                boolean rstB = AppUtils.isProcessRunning(mContext, iUid);
                // iScan is launched only when neither check sees it running; the one-second sleep
                // blocks the calling thread while it starts.
                if(rstA==false && rstB==false){
                    Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage(iScanPackageName);
                    mContext.startActivity(LaunchIntent);//调用StartActivity方法启动一次
                    Log.v("com.mivevo.scanner.HadwareControll","StartIScan,loading");
                    Thread.sleep(1000);
                }
                else{
                    Log.v("com.mivevo.scanner.HadwareControll","StartIScan,loaded");
                }
            }
            else{
                Log.v("com.mivevo.scanner.HadwareControll","StartIScan,not exists");
            }
        } catch (Exception e) {
            Log.v("com.mivevo.scanner.HadwareControll","StartIScan,error:"+e.toString());
            e.printStackTrace();
        }
        try{
            // The scanner interface is opened whether or not the launch above succeeded, since
            // that block catches its own errors.
            Controll=new ScannerInerface(mContext);
            Controll.open();
            Controll.setOutputMode(1);
        }catch (Exception ex){
            Log.v("com.mivevo.scanner.HadwareControll","StartIScan,ScannerInerface,error:"+ex.toString());
        }
    }

    private void mOpen(){
        try {
            if(mIsOpen==false){
                //检测iScan状态，如果未开启，则自动开启
                startIScan();
                // Set even when startIScan failed internally, because that method never throws.
                mIsOpen=true;
                // Only broadcasts with this action reach mReceiver once registerReceiver runs.
                mFilter = new IntentFilter("android.intent.action.SCANRESULT");
                Log.v("com.mivevo.scanner.HadwareControll","mOpen");
            }
        } catch (Exception ex) {
            Log.v("com.mivevo.scanner.HadwareControll","mOpen："+ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void Close(){
        mClose();
    }

    private void mClose(){
        try {
            Log.v("com.mivevo.scanner.HadwareControll","mClose");
            //开机方法的逆运算
            Controll.setOutputMode(0);
            Controll.enablePlayBeep(true);
            mIsOpen=false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //启用蜂鸣功能
    public void startIscanSound()
    {
        Log.v("com.mivevo.scanner.HadwareControll","startIscanSound");
        try
        {
            // Does nothing until startIScan has created the scanner interface.
            if (Controll != null)
            {
                Controll.enablePlayBeep(true);  // 蜂鸣启用
                Controll.enablePlayVibrate(true);// 震动启用
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    //关闭蜂鸣功能
    public void closeIscanSound()
    {
        Log.v("com.mivevo.scanner.HadwareControll","closeIscanSound");
        try
        {
            // Does nothing until startIScan has created the scanner interface.
            if (Controll != null)
            {
                Controll.enablePlayBeep(false);  // 蜂鸣关闭
                Controll.enablePlayVibrate(false);// 震动关闭
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //#endregion

    //#region 供电方法
    /**
     * 请求RFID上电或者掉电
     * @param bPowerUp
     */
    private void request_SetPowerState_UHF(boolean bPowerUp){
        Intent intent = new Intent();
        intent.setAction("android.intent.extra.EMSH_REQUEST");
        intent.putExtra("cmd", "emsh.REQUEST_SET_POWER_MODE");
        // arg1 is chosen from the flag; the broadcast is sent with no reply awaited.
        if(bPowerUp==true){
            intent.putExtra("arg1", 2);
        }
        else{
            intent.putExtra("arg1", 0);
        }
        mContext.sendBroadcast(intent);
        Log.v("com.mivevo.scanner.HadwareControll","request_SetPowerState_UHF："+(bPowerUp==true?"POWER_ON":"POWER_OFF"));
    }

    /**
     * 请求RFID串口通信
     * @param bEnable
     */
    private void request_EnableUartComm_UHF(boolean bEnable){

        Intent intent = new Intent();
        intent.setAction("android.intent.extra.EMSH_REQUEST");
        intent.putExtra("cmd", "emsh.REQUEST_ENABLE_UHF_COMM");
        // arg1 is 1 to enable and 0 to disable serial communication.
        intent.putExtra("arg1", bEnable ? 1 : 0);
        mContext.sendBroadcast(intent);
        Log.v("com.mivevo.scanner.HadwareControll","request_EnableUartComm_UHF："+(bEnable==true?"Enabled":"Not Enabled"));
    }
    //#endregion

    //#region 获取ROOT方法
    /**
     * root获取方法
     * @param command
     * @return
     */
    public static boolean runRootCommand(String command) {
        Process process = null;
        DataOutputStream os = null;
        try {
            // Starts a plain shell and pipes the command followed by exit, so the shell terminates
            // and waitFor returns.
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            // Any run that throws no exception returns true, whatever the command's exit status.
            Log.v("com.mivevo.scanner.HadwareControll","su root - the device is rooted");
        } catch (Exception e) {
            Log.v("com.mivevo.scanner.HadwareControll","su root - the device is not rooted,  error message： "+e.getMessage());
            return false;
        } finally {
            // The stream is closed and the process destroyed on both the success and failure
            // paths.
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    //#endregion
}
