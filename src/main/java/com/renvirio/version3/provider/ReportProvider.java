/*
 * Turns an operation result code into a status text and posts it to the report handler of the
 * given Context, as a Message whose Bundle holds the text under the key "content". Only a Context
 * that implements IReportable gets a message. The codes are the int constants 0 to 16 declared
 * below, and three of the texts embed the export directory path from IOProvider.
 */
package com.renvirio.version3.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.renvirio.version3.myInterface.IReportable;
import com.renvirio.version3.sql.core.DataBaseInfo;

/**
 * 用于在日志区显示操作结果的提供器，传入Context上下文与操作结果常量，
 * 即可通过其报告处理器发送消息，显示在日志区中。
 */

public class ReportProvider {
    /**
     * Result codes for report; each value selects one case of its switch, which matches by value,
     * so the values must stay distinct even though 9 and 10 appear there in a different order.
     */
    public static final int 备份成功 = 0;
    public static final int 备份失败 = 1;
    public static final int 还原成功 = 2;
    public static final int 还原失败 = 3;
    public static final int 导入符号失败 = 4;
    public static final int 导入符号成功 = 5;
    public static final int 导入颜文字失败 = 6;
    public static final int 导入颜文字成功 = 7;
    public static final int 无目标词库 = 8;
    public static final int 导出主题包成功 = 9;
    public static final int 导出主题包失败 = 10;
    public static final int 导入主题包成功 = 11;
    public static final int 导入主题包失败 = 12;
    public static final int 素材已导出 = 13;
    public static final int 素材已导入 = 14;
    public static final int 不支持从文本框导入词 = 15;
    public static final int 词条导入完成 = 16;

    /**
     * Builds the text for the given code and hands it to the IReportable's report handler; for any
     * other Context the call returns without effect.
     */
    public static void report(Context context,int result){
        if(!(context instanceof IReportable)){
            return;
        }
        // Codes outside 0 to 16 match no case, so content stays null and the message is still sent
        // carrying a null entry.
        String content = null;
        switch (result){
            case 备份成功:
                // The backup text names both the export directory and the backup file name taken
                // from the CIKU database info.
                content = "已成功备份词库，可在路径："+ IOProvider.EXTERNAL_DIRECTORY+
                        " 中查看备份词库文件，文件名为："+ DataBaseInfo.CIKU.getBackupName()+";";
                break;
            case 备份失败:
                content = "备份词库失败！";
                break;
            case 还原成功:
                content = "成功还原备份词库，如果不能正常使用可能是本词库的版本老化，已经不能再新版本中使用了。";
                break;
            case 还原失败:
                content = "还原备份词库失败，可能是用户未备份过词库所致，请确定备份文件夹中存在备份词库！";
                break;
            case 导入符号失败:
                content = "导入符号失败，请检查是否有输入内容或导入符号长度为1！";
                break;
            case 导入符号成功:
                content = "导入符号成功！";
                break;
            case 导入颜文字失败:
                content = "导入颜文字失败，请检查是否有输入内容是同时包含单引号和双引号，或颜文字长度小于2！";
                break;
            case 导入颜文字成功:
                content = "导入颜文字成功！";
                break;
            case 无目标词库:
                content = "无目标词库，请选择一个目标词库！";
                break;
            case 导入主题包成功:
                content = "岁寒输入法已成功导入指定的主题包！";
                break;
            case 导入主题包失败:
                content = "岁寒输入法导入主题包失败，请检查所导入的包是否为岁寒输入法的主题包。";
                break;
            case 导出主题包成功:
                content = "导出主题包成功！可在路径："+IOProvider.EXTERNAL_DIRECTORY+" 中查看导出的主题包;";
                break;
            case 导出主题包失败:
                content = "导出主题包失败，请确认程序有读写SD卡的权限。";
                break;
            case 素材已导出:
                content = "素材已导出，路径为："+ IOProvider.EXTERNAL_DIRECTORY;
                break;
            case 素材已导入:
                content = "素材已导入！";
                break;
            case 不支持从文本框导入词:
                content = "不支持从文本框导入词组，请选择从文本导入。";
                break;
            case 词条导入完成:
                content = "词条导入操作已完成。";
                break;
        }
        // Message.obtain takes a Message from Android's shared pool instead of allocating one;
        // only the text travels in the bundle, and the result code itself is not passed on.
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("content",content);
        message.setData(bundle);
        ( (IReportable)context ).getReportHandler().sendMessage(message);
    }
}
