/*
 * Static helpers for user-facing messages: modal AlertDialogs (show with one neutral button, ask
 * with a negative and a neutral button), toasts through one shared Toast, and status-bar
 * notifications. Each dialog method first tries to treat the context as a BaseBusinessActivity and
 * unregister it as a Scannable, which pauses scanning while the dialog is up. Each button handler
 * dismisses the dialog, registers the activity again, then runs the caller's Runnable if one was
 * given. Toasts and notifications take the application context from MivevoContext rather than from
 * the caller. The static toast field is state shared by every toast call.
 */
package com.mivevo.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Toast;

import com.mivevo.core.MivevoContext;
import com.mivevo.scanner.Scannable;

/**
 * 主要实现各个页面之间信息的显示。
 */

public abstract class MessageDialog {

	/**
	 * 消息对话框的默认标题
	 */
    public static String ShowTitle = "星辰提示";
    
    /**
     * 询问对话框的标题
     */
    public static String AskTitle = "星辰询问";
    
    /**
     * 确定按钮的名字
     */
    public static String OKText = "确定";
    
    /**
     * 取消按钮的名字
     */
    public static String CancelText = "取消";
    
    /**
     * 复用的Toast对象
     */
    public static Toast toast = null;  

    /**
     * 显示一般信息对话框的方法
     * <p>包括消息对话框的标题，消息文本和一个OK按钮</p>
     * @param context 显示消息窗口的上下文对象
     * @param message 消息对话框的文本
     */
    public static void show(final Context context, String message) { 
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The cast throws ClassCastException for any Context that is not a BaseBusinessActivity
        // that also implements Scannable. The empty catch lets the dialog still appear in that
        // case, only without pausing scanning.
        try{
        	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
        	activity.unregisterScannable((Scannable)activity);	
		}catch (Exception e) {
		}
        
        // ShowTitle, OKText and the other static texts are read at call time, so changing them
        // affects only dialogs built afterwards.
        builder.setTitle(ShowTitle);
        builder.setMessage(message);
        // The neutral button serves as the only button, so a click on it is the normal way out of
        // the dialog.
        builder.setNeutralButton(OKText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // This mirrors the unregister done before the dialog was built, so scanning
                // resumes only once the user has answered.
                try{
                	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                	activity.registerScannable((Scannable)activity);	
        		}catch(Exception e){
        		}
            }
        }); 
        // With cancelable false, the back key and outside touches don't close the dialog. That
        // keeps closing on the button handler, which is where scanning is registered again.
        builder.setCancelable(false);
        // show() returns at once and doesn't wait for a click, so any follow-up work must go in a
        // Runnable, not after the call.
        builder.show(); 
    }
    
    
    
    /**
     * 显示用户自定义对话框OK文本的信息对话框的方法
     * <p>与show(Context,String)方法的不同点在于OK按钮字符内容
     * 可以由用户自定义。
     * </p>
     * @param context 显示消息对话框的上下文对象
     * @param message 消息框上的文本
     * @param okText  用户自定义的OK按钮上的文本
     * @param ok 用户自定义的方法
     */
    public static void show(final Context context, String message, String okText, final Runnable ok) { 
        // This overload differs from the one above only in the caller's button text and the
        // optional Runnable run on click.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        try{
        	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
            activity.unregisterScannable((Scannable)activity);	
		}catch (Exception e) {
		}
        builder.setTitle(ShowTitle);
        builder.setMessage(message);
        builder.setNeutralButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The callback runs after dismiss and after scanning is registered again, so a
                // dialog it opens keeps scanning paused. A null ok means the button only closes
                // the dialog.
                try{
                	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
        		}catch (Exception e) {
        		}
                if(ok!=null)ok.run();
                
            }
        }); 
        builder.setCancelable(false);
        builder.show(); 
    }
    
    
    
    
    /**
     * 显示用户自定义标题和OK文本的信息对话框的方法
     * <p>与show(Context,String)方法的不同点在于标题和OK按钮字符内容
     * 可以由用户自定义。
     * </p>
     * @param context 显示消息对话框的上下文对象
     * @param message 消息框上的文本
     * @param showTitle 消息框的标题
     * @param okText  用户自定义的OK按钮上的文本
     * @param ok 用户自定义的方法
     */
    public static void show(final Context context, String message, String showTitle, String okText, final Runnable ok) { 
        // Here scanning is unregistered before the builder exists. The order has no effect, since
        // nothing is on screen until show() is called.
        try{
        	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
            activity.unregisterScannable((Scannable)activity);	
		}catch (Exception e) {
		}
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The caller's title is used for this dialog only; the static ShowTitle is left unchanged.
        builder.setTitle(showTitle);
        builder.setMessage(message);
        builder.setNeutralButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try{
                	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
        		}catch (Exception e) {
        		}
                // A null ok leaves the button as a plain close that also resumes scanning.
                if(ok!=null)ok.run();
            }
        }); 
        builder.setCancelable(false);
        builder.show(); 
    }
    /**
     * 显示一般信息对话框的方法
     * <p>包括消息对话框的标题，要显示的文本内容，以及最后的OK按钮
     * </p>
     * @param context 显示消息对话框的上下文对象
     * @param messageId 引用字符串资源的ID号
     */
    public static void show(final Context context, int messageId) { 
    	
        try{
        	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
            activity.unregisterScannable((Scannable)activity);	
		}catch (Exception e) {
		}
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ShowTitle);
        // The message is given as a string resource id, which the builder resolves through the
        // given context rather than the application context.
        builder.setMessage(messageId);
        builder.setNeutralButton(OKText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try{
                	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
        		}catch (Exception e) {
        		}
            }
        }); 
        builder.setCancelable(false);
        builder.show(); 
    }
    
    
    /**
     * 显示带确定和取消对话框的方法
     * <p>包括询问消息，取消按钮和确定按钮，以及相应的点击处理事件。
     * </p>
     * @param context 显示消息框的上下文对象
     * @param message 询问的消息内容
     * @param cancel  用于处理取消按钮的点击事件
     * @param ok 用于处理确定按钮的点击事件
     */
    public static void ask(final Context context, String message, final Runnable cancel, final Runnable ok) { 
        
    	// Every ask variant pauses scanning the same way as show, so an activity shows the same
    	// behaviour for questions and plain messages.
    	try{
        	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
            activity.unregisterScannable((Scannable)activity);	
		}catch (Exception e) {
		}
        
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(AskTitle);
        builder.setMessage(message);
        // Cancel goes on the negative button and OK on the neutral one. Both handlers run the same
        // dismiss-then-register sequence, so either answer resumes scanning.
        builder.setNegativeButton(CancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // As in show(), the callback runs last, after scanning is registered again.
                dialog.dismiss();    
                try{
                	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
        		}catch (Exception e) {
        		}
                // A null cancel makes the Cancel button only close the dialog and resume scanning.
                if(cancel!=null)cancel.run();
            }
        }); 
        builder.setNeutralButton(OKText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               
                dialog.dismiss();  
                
                try{
                	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
        		}catch (Exception e) {
        		}
                // The ok Runnable runs only for this button, never for Cancel. Callers can
                // therefore put the confirmed action here without checking which button was
                // pressed.
                if(ok!=null)ok.run();
            }
        });
        
        // As in show, back and outside touches are disabled, so the user must choose one of the
        // two buttons.
        builder.setCancelable(false);
        builder.show(); 
    }
    
    
    /**
     * 显示用户自定义确定对话框的方法
     * <p>包括询问消息，取消按钮和确定按钮，以及相应的点击处理事件，
     * 在此方法中，确定和取消按钮的名字由用户自定义。
     * </p>
     * @param context 显示消息框的上下文对象
     * @param message 询问的消息内容
     * @param cancelText 取消按钮上的文本内容
     * @param okText 确定按钮的文本内容
     * @param cancel 用于处理取消按钮的点击事件
     * @param ok 用于处理确定按钮的点击事件
     */
    public static void ask(final Context context, String message, String cancelText, String okText, final Runnable cancel, final Runnable ok) { 
        try{
        	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
            activity.unregisterScannable((Scannable)activity);	
		}catch (Exception e) {
		}
    	
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(AskTitle);
        builder.setMessage(message);
        // The caller's cancelText and okText replace the static CancelText and OKText for this
        // dialog only.
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try{
                	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
        		}catch (Exception e) {
        		}
                if(cancel!=null)cancel.run();
            }
        }); 
        builder.setNeutralButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try{
                	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
        		}catch (Exception e) {
        		}
                if(ok!=null)ok.run();
            }
        });
        
        builder.setCancelable(false);
        builder.show(); 
    }
    
    /**
     * 显示用户自定义询问对话框的方法
     * <p>包括询问对话框的标题，要显示的文本内容，以及取消和确定按钮
     * </p>
     * @param context 显示消息对话框的上下文对象
     * @param message 消息框的文本内容
     * @param askTitle 消息框的标题
     * @param cancelText 取消按钮的文本内容
     * @param okText 确定按钮的文本内容
     * @param cancel 用于处理取消按钮的点击事件
     * @param ok 用于处理确定按钮的点击事件
     */
    public static void ask(final Context context, String message, String askTitle, String cancelText,String okText, final Runnable cancel, final Runnable ok) { 
        
    	try{
            BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
            activity.unregisterScannable((Scannable)activity);	
    	}catch (Exception e) {
    	}
    	
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // askTitle replaces the static AskTitle for this one dialog.
        builder.setTitle(askTitle);
        builder.setMessage(message);
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try{
                    BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
            	}catch (Exception e) {
            	}
                if(cancel!=null)cancel.run();
            }
        }); 
        builder.setNeutralButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try{
                    BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
            	}catch (Exception e) {
            	}
                if(ok!=null)ok.run();
            }
        });
        
        builder.setCancelable(false);
        builder.show(); 
    }
    
    /**
     * 显示带询问对话框的方法
     * <p>包括询问消息，取消按钮和确定按钮，以及相应的点击处理事件。
     * </p>
     * @param context 显示消息框的上下文对象
     * @param messageId 消息对话框的文本资源ID
     * @param cancel 用于处理取消按钮的点击事件
     * @param ok 用于处理确定按钮的点击事件
     */
    public static void ask(final Context context, int messageId, final Runnable cancel, final Runnable ok) {
    	 try{
             BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
             activity.unregisterScannable((Scannable)activity);	
     	}catch (Exception e) {
     	}
        
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(AskTitle);
        // The question text comes from a string resource id, resolved through the given context.
        builder.setMessage(messageId);
        builder.setNegativeButton(CancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try{
                	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
        		}catch (Exception e) {
        		}
                if(cancel!=null)cancel.run();
            }
        }); 
        builder.setNeutralButton(OKText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try{
                	BaseBusinessActivity<?> activity = (BaseBusinessActivity<?>)context;
                    activity.registerScannable((Scannable)activity);	
        		}catch (Exception e) {
        		}
                if(ok!=null)ok.run();
            }
        }); 
        builder.setCancelable(false);
        builder.show(); 
    }
    /**
     * 带确定的询问对话框
     * <p>在此方法中，用户自定义点击确认按钮后的处理方法
     * </p>
     * @param context 显示询问窗口的上下文对象
     * @param messageId 询问窗口的文本内容的资源ID
     * @param ok 用户自定义显示询问窗口中点击确定按钮后的处理方法
     */
    public static void ask(final Context context, int messageId, final Runnable ok) {   
        // This passes null for cancel to the four-argument int overload. For example, ask(ctx, id,
        // r) shows Cancel and OK; Cancel only closes and resumes scanning, while OK also runs r.
        ask(context, messageId, null, ok);
    }
    
    /**
     * 带确定的询问对话框
     * <p>在此方法中，用户自定义点击确认按钮后的处理方法
     * </p>
     * @param context 显示询问窗口的上下文对象
     * @param message 用户自定义的询问内容
     * @param ok 用户自定义处理方法
     */
    public static void ask(final Context context, String message, final Runnable ok) {   
        // Because message is a String, this call resolves to ask(Context, String, Runnable,
        // Runnable) with a null cancel, giving the same behaviour as the int version above.
        ask(context, message, null, ok);
    }
    
   
    
    /**
     * 消息在屏幕上的显示
     * <p>显示消息持续的时间由传入的参数决定。
     * </p>
     * @param message 显示的消息的文本内容
     * @param duration 消息显示的时间描述
     */
    public static void toast(String message,int duration){
    	// The first call creates the shared Toast. Later calls change its text and duration and
    	// show it again, instead of creating another Toast object.
    	if(toast == null){
    		// The application context from MivevoContext is used, so this works from code that has
    		// no Activity at hand.
    		toast = Toast.makeText(MivevoContext.getSingleDefault().getApplicationContext(),message, duration);
    	}else{
    		toast.setText(message);
    		// duration is passed straight to the Toast, so it should be Toast.LENGTH_SHORT or
    		// Toast.LENGTH_LONG.
    		toast.setDuration(duration);
    	}
		toast.show();
    }
    
    /**
     * 消息在屏幕上的显示
     * <p>显示消息持续的时间被定义为 Long。消息内容作为参数传递。
     * </p>
     * @param message 要显示的消息的文本内容
     */
    public static void toast(String message){
    	if(toast == null){
    		// This is the same as toast(String, int), with the duration fixed at
    		// Toast.LENGTH_LONG.
    		toast = Toast.makeText(MivevoContext.getSingleDefault().getApplicationContext(),message, Toast.LENGTH_LONG);
    	}else{
    		toast.setText(message);
    		toast.setDuration(Toast.LENGTH_LONG);
    	}
		toast.show();
    }
    
    /**
     * 消息在屏幕上的显示
     * <p>消息内容以资源ID的形式给出。
     * </p>
     * @param messageId 要显示文本内容的资源ID
     * @param duration 消息显示的持续时间描述
     */
    @SuppressLint("ShowToast")
	public static void toast(int messageId,int duration){
    	if(toast == null){
    		// The resource id is resolved against the application context, both on creation and in
    		// setText for the reused Toast.
    		toast = Toast.makeText(MivevoContext.getSingleDefault().getApplicationContext(),messageId, duration);
    	}else{
    		toast.setText(messageId);
    		toast.setDuration(duration);
    	}
		toast.show();
    }
    
    /**
     * 消息在屏幕上的显示
     * <p>消息显示的时间设置为Long,消息内容以文本资源ID的形式传递
     * </p>
     * @param messageId 要显示文本内容的资源ID
     */
    @SuppressLint("ShowToast")
	public static void toast(int messageId){
    	if(toast == null){
    		// This is the resource-id form with the duration fixed at Toast.LENGTH_LONG.
    		toast = Toast.makeText(MivevoContext.getSingleDefault().getApplicationContext(),messageId, Toast.LENGTH_LONG);
    	}else{
    		toast.setText(messageId);
    		toast.setDuration(Toast.LENGTH_LONG);
    	}
		toast.show();
    }
    
    /**
     * @param notificationId 通知的ID
     * @param tickerText 在通知管理器中目前滚动的文本
     * @param contentTitle 用下拉刷新查看通知标题时显示的标题
     * @param contentText 通知的详细文本
     * @param intent 通知点击时转向的页面
     * @param isSilent 静默开关，true为静默，false为不静默
     * @param isAutoCancel true/false 是否自动删除
     * @param isNoClear true/false 是否禁止清除
     * 生成一个通知消息的方法,主要在滑动框里面进行显示
     */
    public static void notify(int notificationId,String tickerText,String contentTitle,String contentText,Intent intent,boolean isSilent,Boolean isAutoCancel,Boolean isNoClear){
    	PendingIntent pi = null;
    	
    	
    	// A null intent is replaced by an empty Intent so PendingIntent.getActivity always
    	// receives one.
    	if(intent == null)
    		intent = new Intent();
    		
    	// Request code 0 means an existing PendingIntent for an equal intent is reused (equality
    	// compares action, data, type, class and categories, not extras); FLAG_UPDATE_CURRENT gives
    	// it this intent's extras.
    	pi = PendingIntent.getActivity(MivevoContext.getSingleDefault().getApplicationContext(), 0, intent,
    			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    	
    	// The notification is built by setting its public fields on a Notification made with the
    	// no-argument constructor.
    	Notification notification = new Notification();        
       	// The icon is the app's own icon, taken from its ApplicationInfo.
       	notification.icon= MivevoContext.getSingleDefault().getApplicationContext().getApplicationInfo().icon;
    	notification.tickerText=tickerText;
    	// when is the current time in milliseconds and is shown as the notification's timestamp.
    	notification.when=System.currentTimeMillis();
    	// When isSilent is false, DEFAULT_ALL asks for the default sound, vibration and lights.
    	// The vibrate array alternates off and on times: wait 0 ms, vibrate 100, pause 200,
    	// vibrate 300. When isSilent is true, defaults and vibrate stay unset.
    	if(isSilent == false){
    		notification.defaults=Notification.DEFAULT_ALL;
    		notification.vibrate = new long[] {0, 100, 200, 300};
    	}
           
    	
    	// The light flag and colour are set whatever isSilent is: green, on for 300 ms and off for
    	// 1000 ms.
    	notification.flags|=Notification.FLAG_SHOW_LIGHTS;
    	notification.ledARGB = Color.GREEN;
    	notification.ledOnMS =300; //闪光时间，毫秒
    	notification.ledOffMS =1000; //闪光时间间隔
    	
    	// isAutoCancel and isNoClear are Boolean objects, so passing null throws
    	// NullPointerException when Java unboxes them here.
    	if(isAutoCancel)
    		notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	// FLAG_NO_CLEAR stops a clear-all from removing the notification. It can then be removed
    	// only by cancelNotify or, with auto-cancel, by a tap.
    	if(isNoClear)
    		notification.flags |= Notification.FLAG_NO_CLEAR;
    	
    	
    	// This sets the title and text shown in the expanded notification, along with the
    	// PendingIntent that a tap fires.
    	notification.setLatestEventInfo(MivevoContext.getSingleDefault().getApplicationContext(), contentTitle, contentText, pi);
    	
        
    	
    	NotificationManager notificationManager =(NotificationManager)MivevoContext.getSingleDefault().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same notificationId replaces the notification already shown,
        // rather than adding a second one.
        notificationManager.notify(notificationId, notification);
    }
    
    /**
     * @param notificationId 要删除的通知编号
     * 取消指定id的通知
     */
    public static void cancelNotify(int notificationId){
    	// This pairs with notify through notificationId. It uses the same application context, so
    	// it can run from anywhere MivevoContext is set up.
    	NotificationManager notificationManager =(NotificationManager)MivevoContext.getSingleDefault().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationManager.cancel(notificationId);
 
    }
}
