package com.mivevo.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mivevo.core.MivevoContext;
import com.mivevo.data.MenuItem;

import java.util.List;

/**
 * 用来显示弹出菜单列表的类。
 * <p>该页面主要用来显示菜单列表，
 * 列表的名字以及在点击事件发生后，对应方法的
 * 执行操作由用户自定义。
 * </p>
 */

public abstract class PopupMenu {
    
	/**
	 * 显示的菜单标题。
	 */
	public static String ShowTitle = "星辰提示";
    
    /**
     * 显示的弹出菜单列表
     * <p>弹出列表的标题默认为ShowTitle，如果
     * 想改变对应的名字可以通过show()方法中的参数进行修改。
     * </p>
     * @param context 弹出列表上下文的对象
     * @param menus 由用户定义的菜单列表对象
     */
    public static void show(Context context, MenuItem... menus) {
        // Uses the shared title and shows the application icon.
        show(context, ShowTitle, true, menus);
    }
    
    /**
     * 显示的弹出菜单列表
     * <p>通过输入的boolean值判断列表中的每个项目是否带有图标
     * </p>
     * @param context 弹出列表上下文的对象
     * @param showIcon 是否显示弹出列表中的项目的图标
     * @param menus 由用户自定义的菜单
     */
    public static void show(Context context, Boolean showIcon, MenuItem... menus) {
        show(context, ShowTitle, showIcon, menus);
    }
    
    /**
     * 显示的弹出菜单列表
     * <p>可以通过用户自定义的方式修改弹出列表的标题名
     * ，以及其他细节方面的东西。
     * </p>
     * @param context 弹出列表的上下文对象
     * @param title 弹出列表的标题名
     * @param showIcon 是否显示弹出列表中每一项的图标
     * @param menus 由用户自定义的弹出列表的菜单
     */
    public static void show(Context context, String title, Boolean showIcon, final MenuItem... menus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // showIcon is a Boolean, so null throws NullPointerException here.
        if(showIcon){
            
                builder.setIcon(MivevoContext.getSingleDefault().getApplicationContext().getApplicationInfo().icon);
            
        }
        builder.setTitle(title);
        
        // titles[i] comes from menus[i], so the index the click listener receives points back to
        // the same item. An empty array shows only the title. A null element throws here.
        String[] titles = new String[menus.length];
        for (int i = 0; i < menus.length; i++) titles[i] = menus[i].getName();
        
        builder.setItems(titles, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {
                menus[which].run();
            }  
        });  
        // The dialog is cancelable by default, so back closes the list without running any item.
        builder.show();
    }

    /**
     * 显示弹出菜单列表
     * <p>在此方法中，对应各项的名字，是否显示各项目的图标，弹出列表的列表名
     * 都由用户自定义
     * </p>
     * @param context 弹出菜单显示的上下文对象  
     * @param title 弹出菜单的标题
     * @param showIcon 该菜单中的项目是否显示图标
     * @param menus 要显示的菜单列表
     */
	public static void shows(Context context,String title,Boolean showIcon, final List<MenuItem> menus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(showIcon){
            
                builder.setIcon(MivevoContext.getSingleDefault().getApplicationContext().getApplicationInfo().icon);
            
        }
        builder.setTitle(title);
        
        String[] titles = new String[menus.size()];
        for (int i = 0; i < menus.size(); i++) titles[i] = menus.get(i).getName();
        
        builder.setItems(titles, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {
                // The list is read again at click time, so it must keep its order and size while
                // the menu is open.
                menus.get(which).run();
            }  
        });  
        builder.show();
		
	}
}
