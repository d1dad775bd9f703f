/*
 * Checks a remote service for a newer app release and, if there is one, prompts the user by
 * upgrade mode, downloads the listed files and opens the package installer. startUpdateProgram
 * stores the current versions and runs a check Mission asynchronously. Its completion callback
 * copies NeedUpdate, Changelog, NewVersion, UpgradeMode and FileNames into fields, then calls
 * findNewVersion, whose dialog actions call startDownloadFiles. Downloads either open in a
 * browser, go over plain HTTP into the app directory, or come from a per-file download Mission as
 * Base64 bytes. Each .sql script runs in its own transaction and the last .apk path goes to the
 * installer, so every step reads fields written by the step before.
 */
package com.mivevo.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.mivevo.app.MessageDialog;
import com.mivevo.cloudPerform.Mission;
import com.mivevo.core.MivevoContext;
import com.mivevo.core.MivevoEntry;
import com.mivevo.core.utils.DeviceInfo;
import com.mivevo.core.utils.EnumConvert;
import com.mivevo.core.utils.FileHelper;
import com.mivevo.core.utils.StringValidator;
import com.mivevo.data.BusinessException;
import com.mivevo.data.Completed;
import com.mivevo.data.DownLoadType;
import com.mivevo.data.Func;
import com.mivevo.data.ProgressMessage;
import com.mivevo.data.ProgressMessageFunc;
import com.mivevo.data.UpgradeMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 功能名：程序更新管理,可更新.apk以及.sql<br>
 * 文件名：ProgramUpgradeManagement.java<br>
 */
public class ProgramUpgradeManagement extends BaseManagement {
	//原始程序版本
	private String mCuurentVersion;
	//原始数据库版本
	private int mCuurentDBVersion;
	//最新版本
	private String mNewVersion;
	//更新内容
	private String mChangelog;
	//文件名集合
	private String[] mFilenames;
	
	/**
	 * Selects the prompt in findNewVersion; it stays null until a check reports an update, so
	 * findNewVersion must only run after that.
	 */
	private UpgradeMode mUpgradeMode;
	/**
	 * Used for the package name, for dialogs and for startActivity; setContext can replace it
	 * between calls.
	 */
	private Context mContext;
	
	//是否更新了本地数据库
	private boolean isChangeSql;
	
	//检查是否需要更新的BPI字符串
	private String mNeedUpdateBPIString = "Mivevo.Business.dll::Mivevo.Business.Modules.APKUpgradeManagement.NeedUpdate()";
	//下载文件的BPI字符串
	private String mDownLoadBPIString = "Mivevo.Business.dll::Mivevo.Business.Modules.APKUpgradeManagement.DownLoad()";
	//获取新安装包的地址
	private String mURL;
	//设置下载方式，默认为内部下载
    private DownLoadType mDownLoadType=DownLoadType.Inside;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public ProgramUpgradeManagement(Context context){
		this.mContext=context;
		// A null mURL leaves the service URL of getCAO unchanged, and downloads fall back to the
		// MivevoEnterUrl preference.
		mURL = null;
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param url apk地址
	 */
	public ProgramUpgradeManagement(Context context,String url){
		this.mContext=context;
		// A non-empty url is applied to getCAO before each mission and also supplies the protocol
		// and authority of the download base.
		mURL=url;
	}
	
	/**
	 * 设置上下文
	 * @param context
	 */
	public void setContext(Context context){
		this.mContext=context;
	}
	
	/**
	 * 设置URL
	 * @param url apk地址
	 */
	public void setURL(String url){
		// mURL is read only when the async work runs, so a change affects later checks and
		// downloads.
		this.mURL=url;
	}
	
	/**
	 * 设置自定义检查是否需要更新以及下载文件的BPI字符串
	 * @param needUpdate 检查是否需要更新的BPI字符串
	 * @param downLoad 下载文件的BPI字符串
	 */
	public void setBPIString(String needUpdate,String downLoad){
		// These identifiers name the service operations sent as BPIString in the check mission and
		// the per-file download mission.
		this.mNeedUpdateBPIString=needUpdate;
		this.mDownLoadBPIString=downLoad;
	}
	
	
	/**
     * 开始进行程序更新
     * @param currentVersion 当前版本
     * @param currentDBVersion 当前数据库版本
     * @param downLoadType 下载方式 {@link DownLoadType}，Inside为内部下载,Brower为使用浏览器下载
     * @throws BusinessException 异常 {@link BusinessException}
     */
    public void startUpdateProgram(String currentVersion,int currentDBVersion,DownLoadType downLoadType) throws BusinessException{
    	// Stored before the check because startDownloadFiles reads it later, after the user
    	// confirms.
    	this.mDownLoadType=downLoadType;
    	this.startUpdateProgram(currentVersion,currentDBVersion);
    }
	
	/**
	 * 开始进行程序更新
	 * @param currentVersion 当前版本
	 * @param currentDBVersion 当前数据库版本
	 * @throws BusinessException 异常 {@link BusinessException}
	 */
	public void startUpdateProgram(String currentVersion,int currentDBVersion) throws BusinessException{
		
		// Kept in fields because the Func below reads them on the async run after this method has
		// returned.
		this.mCuurentVersion=currentVersion;
		this.mCuurentDBVersion=currentDBVersion;
		
		// run performs the check and returns the response Mission to the Completed callback;
		// doException only prints the stack trace, so the user sees no prompt on failure.
		MivevoEntry.startAsyn(new Func(){

					@Override
					public Object run() throws Exception {
						
						Mission mission = new Mission();
						
						mission.putParam("OldVersion", mCuurentVersion);
						mission.putParam("OldDBVersion", mCuurentDBVersion);
						mission.BPIString = mNeedUpdateBPIString;
						mission.putParam("@AppCode", mContext.getPackageName());
						mission.putParam("@DeviceId", MivevoContext.getSingleDefault().getAppParamContext().getValue("$DeviceId"));
						
						// A null or empty mURL leaves whatever URL getCAO already has.
						if(!StringValidator.isNullOrEmpty(mURL)){
							getCAO().setUrl(mURL);
						}
						
						
						mission = getCAO().process(mission);
						
						// A failed mission becomes an exception, so it goes to doException instead
						// of being parsed as a result.
						if (!mission.isSucceed()) {
							// 任务处理失败处理
							throw new Exception(mission.Message);
						}
						
						return mission;
					}

					@Override
					public void doException(Exception e) {
						e.printStackTrace();	
					}
        	
        }, new Completed(){

			@Override
			public void run(Object value) {
				Mission misson=(Mission)value;

				// A missing NeedUpdate defaults to false, so nothing further happens.
				boolean needUpdate=misson.getParam("NeedUpdate", false,true);

				if(needUpdate){
					
					mChangelog=misson.getParam("Changelog","",true);
					mNewVersion=misson.getParam("NewVersion","",true);
					// The mode arrives as an integer code that EnumConvert maps to UpgradeMode; 0
					// is the default when it is absent.
					mUpgradeMode=(UpgradeMode)EnumConvert.valueOf(UpgradeMode.class, misson.getParam("UpgradeMode", 0,true));
					
					String files=misson.getParam("FileNames", "", true);
					// FileNames is pipe-separated: "app.apk|data.sql" yields two names, and a
					// value with no pipe yields a one-element array, which holds "" when the
					// parameter is absent.
					if(files.contains("|")){
						mFilenames=files.split("\\|");
					}else{
						mFilenames=new String[1];
						mFilenames[0]=files;
					}
					
					//开始查找新版本
					findNewVersion();
				}
				
			}
			
		});
		
	}
	
	/**
	 * 根据是否强制更新等类型提示用户
	 */
	protected void findNewVersion() {
		// Force gives no way to decline, Hint lets the user postpone, and Net decides by the
		// current connection; any other mode does nothing.
		switch (mUpgradeMode) {
		case Force:
			if(!StringValidator.isNullOrEmpty(mChangelog)){
				MessageDialog.show(mContext,
						mChangelog,
						"发现新版本" + mNewVersion, "立即升级", new Runnable() {
							@Override
							public void run() {
								startDownloadFiles();
							}
						});
			}else{
				startDownloadFiles();
			}
			break;
		case Hint:
			
			// A local copy, so the placeholder text never overwrites mChangelog.
			String changelog=mChangelog;
			if(StringValidator.isNullOrEmpty(changelog)){
				changelog="无更新日志。";
			}
			MessageDialog.ask(mContext, changelog, "发现新版本" + mNewVersion,
					"立即升级","下次再说", new Runnable() {
						@Override
						public void run() {
							startDownloadFiles();
						}
					}, null);
			break;
		case Net:
			// Mobile or unknown networks ask first and name the network type; WIFI acts like
			// Force; any other type shows nothing.
			switch(DeviceInfo.getCurrentNetType()){
            case _2G:
            case _3G:
            case _4G:
            case Unknown:
            	MessageDialog.ask(mContext, "当前处于"+DeviceInfo.getCurrentNetType()+"的网络。\n" + mChangelog, "发现新版本" + mNewVersion,
        				"立即升级","下次再说", new Runnable() {
        					@Override
        					public void run() {
        						startDownloadFiles();
        					}
        				}, null);
                break;
            case WIFI:
            	if(!StringValidator.isNullOrEmpty(mChangelog)){
    				MessageDialog.show(mContext,
    						mChangelog,
    						"发现新版本" + mNewVersion, "立即升级", new Runnable() {
    							@Override
    							public void run() {
    								startDownloadFiles();
    							}
    						});
    			}else{
    				startDownloadFiles();
    			}
            	break;
        	default:
			}
			
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 确认文件位于指定目录之内
	 * @param dirPath 目录
	 * @param file 文件
	 * @throws IOException 文件不在目录之内
	 */
	private static void checkInsideDir(String dirPath, File file) throws IOException {
		// Canonical paths resolve ".." and links, and the added separator stops a sibling such as
		// "/a/appX" passing for dir "/a/app"; for example "/a/app/../x" becomes "/a/x" and is
		// rejected.
		String dir = new File(dirPath).getCanonicalPath();
		String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("文件路径超出程序目录：" + file.getPath());
		}
	}
	
	/**
	 * 开始下载文件
	 */
	@SuppressLint("DefaultLocale") 
	protected void startDownloadFiles(){
		
		// Browser mode opens each .apk URL in a viewer activity and returns; nothing is saved and
		// .sql files are ignored.
		if(mDownLoadType == DownLoadType.Brower){
			
			URL rul = null;
			String sUrl = "";
			try {
				if (!StringValidator.isNullOrEmpty(this.mURL)) {
					rul = new URL(mURL);
				} else {
					rul = new URL(MivevoContext.getSingleDefault()
							.getSharedPreferences().getString("MivevoEnterUrl",
									"http://203.0.113.10:9090"));
				}
				Log.v("11111111111",rul.toString());
				sUrl = rul.getProtocol() + "://" + rul.getAuthority();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			String httpUrl = sUrl + "/Mivevo/MPos/";
			
			for(String f:mFilenames){
				//安装程序
				if(f.toLowerCase().contains(".apk")){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(httpUrl+f);
					intent.setData(content_url);
					mContext.startActivity(intent);
				}
				
			}
			
			return ;
		}
		
		//拆分URL
		URL uurl=null;
		try {
			if(!StringValidator.isNullOrEmpty(this.mURL)){
				uurl=new URL(mURL);
			}else{
				uurl=new URL(MivevoContext.getSingleDefault().getSharedPreferences().getString("MivevoEnterUrl", "http://203.0.113.10:9090"));
			}
			Log.v("11111111111",uurl.toString());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		//设置URL
		String httpUrl = uurl.getProtocol()+"://"+ uurl.getAuthority()+ "/Mivevo/MPos/";
		// The trailing slash matters: it is both the download root and the boundary passed to
		// checkInsideDir.
		String localPath=MivevoContext.getSingleDefault().getAppDirPath()+"/";
		
		// Runs in the background with a progress message; its return value, the .apk path or "",
		// is passed to the Completed callback below.
		MivevoEntry.startAsynMessage(mContext, new ProgressMessageFunc(){

					@Override
					public Object run(ProgressMessage progressMessage) throws Exception {
						
						Mission mission=null;
						String enter = "";
						
						// Scripts are collected and run only after every file is fetched, so a
						// failed download leaves the database untouched.
						List<String> artSqlText=new ArrayList<String>();
						//开始下载每个文件并保存
						mission = new Mission();
						for(String f:mFilenames){
							progressMessage.setMessage("正在下载新版本，请稍等...");
							if(mDownLoadType == DownLoadType.Http){
								OutputStream output = null;
					            InputStream input = null;
					            try {
					                /* 用来取得网络资源对应的URL对象 */
					                URL url = new URL(httpUrl+f);
					                /* 创建HttpURL连接对象 */
					                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		
					                String localFileName=localPath+f; 
					                File file= new File(localFileName);
					                // Checked before any delete or create, so a name containing
					                // ".." cannot touch files outside the app directory.
					                checkInsideDir(localPath, file);
	
					                if(file.exists()){
					                    file.delete();
					                }
					                //获取输入流
					                input = conn.getInputStream();
					                //创建一个新的文件
					                file.createNewFile();
					                output = new FileOutputStream(file);
					                //创建缓冲区
					                byte[] buffer = new byte[4 * 1024];
					                int len = -1;
					                // Copies in 4 KiB chunks until read returns -1 at end of
					                // stream.
					                while((len = input.read(buffer)) != -1) {
					                    output.write(buffer, 0, len);
					                }
					                output.flush();
					                //关闭IO流
					                output.close();
					                input.close();
	
					                //安装程序
					                if(f.toLowerCase().endsWith(".apk")){
					                	// Only the last .apk name in the list is kept for
					                	// installation.
					                	enter = localFileName;
					                }else if(f.toLowerCase().endsWith(".sql")){
					                	// The HTTP path reads scripts back from disk as GBK, while
					                	// the mission path decodes them from bytes as GB2312
					                	// without saving them.
					                	String sqls=FileHelper.ReadText(localFileName, "", "GBK");
					                	Log.i("018", "程序更新sql:"+sqls);
					                	artSqlText.add(sqls);
					                }
					            } catch (MalformedURLException e) {
					                e.printStackTrace();
					                // Rethrown so the whole run stops and doException reports it.
					                throw e;
					            } catch (IOException e) {
					                e.printStackTrace();
					                throw e;
					            } finally {
					                // Also closes the streams when an exception skips the explicit
					                // closes above.
					                try {
					                    if(output != null)
					                        output.close();
					                    if(input != null)
					                        input.close();
					                } catch (IOException e) {
					                    e.printStackTrace();
					                }
					            }
							}else{
								mission.putParam("FileName", f);
								mission.BPIString = mDownLoadBPIString;
								
								if(!StringValidator.isNullOrEmpty(mURL)){
									getCAO().setUrl(mURL);
								}
								
								mission = getCAO().process(mission);
								
								if (!mission.isSucceed()) {
									// 任务处理失败处理
									throw new Exception(mission.Message);
								}
								
								progressMessage.setMessage("下载成功。正在保存...");
								
								String byteString = mission.getParam("Bytes", "");
								// Empty Bytes or a zero-length decode skips the file without an
								// error.
								if(!StringValidator.isNullOrEmpty(byteString)){
									
									byte b[]=Base64.decode(byteString, Base64.DEFAULT);
									
									if(b.length>0){
										// Backslashes become slashes so names with subfolders map
										// to directories under localPath.
										String path=localPath+f.replace('\\','/');
										File ff=new File(path);
										
										//安装程序
						                if(f.toLowerCase().endsWith(".apk")){
						                	enter= path;
						                }else if(f.toLowerCase().endsWith(".sql")){
						                	progressMessage.setMessage("正在处理本地数据...");
						                	String sqls=new String(b,0,b.length,"GB2312");
						                	Log.i("018", "程序更新sql:"+sqls);
						                	artSqlText.add(sqls);
						                	// Scripts are not written to disk; continue skips the
						                	// write below.
						                	continue;
						                }
										
										checkInsideDir(localPath, ff);
										// Creates missing parent folders for nested file names.
										File parent=ff.getParentFile();
										if(!parent.exists())
											parent.mkdirs();
										
										FileOutputStream out=new FileOutputStream(ff);
										try {
											out.write(b);
										} finally {
											out.close();
										}
									}
								}
								
							}
							
						}
						
						//如果有更新本地数据库，则开始为本地数据库更新做准备
						for(String sqlText:artSqlText){
							
							if(StringValidator.isNullOrEmpty(sqlText))
								continue;
								
							// Each script is split at every semicolon and blank pieces are
							// skipped: "A;B;" gives "A", "B" and "", so two statements run.
							String[] sqls=sqlText.split(";");
							
							// One transaction per script: a failure rolls back only that script,
							// and scripts committed earlier stay applied.
							beginTransaction();
							
							try{
								int n=0;
								for(String sql:sqls){
									
									sql=sql.trim();
									
									if(!StringValidator.isNullOrEmpty(sql)){
										Log.i("018", "正在执行sql:"+sql);
										execSQL(sql);
										n++;
										Log.i("018", "成功执行sql:"+sql);
										isChangeSql=true;
									}
								}
								
								Log.i("018", "成功执行"+n+"条sql");
								commitTransaction();
							}catch(Exception e){
								rollbackTransaction();
								e.printStackTrace();
								throw e;
							}
						}
						return enter;
					}

					@Override
					public void doException(Exception e) {
						// Shown for any failure during download, saving or SQL execution.
						MessageDialog.show(mContext,"更新程序出现异常，"+e.getMessage()+"请联系管理员。");
					}
        	
        }, new Completed(){

			@Override
			public void run(Object value) {
				String enter=value.toString();
				// With no .apk the run ends silently, even if scripts changed the database.
				if(StringValidator.isNullOrEmpty(enter)){
					return;
				}
				
				if(isChangeSql){
					MessageDialog.toast("下载成功。由于更新了本地数据，请在后续的操作中确保您安装新程序。否则请联系管理员。", Toast.LENGTH_LONG);
				}
				
				Intent intent=new Intent();
				// NEW_TASK lets startActivity work when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.setAction(Intent.ACTION_VIEW);	
				// A file URI with the package-archive MIME type asks the system to open the
				// installer for the downloaded .apk.
				intent.setDataAndType(Uri.fromFile(new File(enter)), "application/vnd.android.package-archive");
				mContext.startActivity(intent);
				
			}
			
		});
	}
}
