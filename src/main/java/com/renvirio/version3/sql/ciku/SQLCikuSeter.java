/*
 * Keeps input settings in static fields that refreshCikuSet reloads from the settings table
 * through a new SQLCikuSeter, so code that reads these statics sees changed values only after a
 * refresh.
 */
package com.renvirio.version3.sql.ciku;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renvirio.version3.sql.core.SQLSeterCore;
import com.renvirio.version3.sql.core.SeterInfo;

public class SQLCikuSeter extends SQLSeterCore {
    public static int TipTime=1;
    public static boolean isChineseAssociate=true, isEnglishAssociate=true ,isUsingShengYunLianHua=true,
            isUsingTraditional=false,isUsingMixInput=true;
    /**
     * Each instance creates its own SQLCikuHelper; the no-argument constructor leaves the helper
     * unset until setSqlHelper is called.
     */
    public SQLCikuSeter(Context context) {
        setSqlHelper(new SQLCikuHelper(context));
    }

    public SQLCikuSeter() {
    }
    public static void refreshCikuSet(Context context){
        SQLCikuSeter cikuSeter =Obtain(context);
        isChineseAssociate=cikuSeter.getSetValue(SeterInfo.是否开启中文联想词)>0;
        isEnglishAssociate=cikuSeter.getSetValue(SeterInfo.是否开启英文联想词)>0;
        isUsingShengYunLianHua=cikuSeter.getSetValue(SeterInfo.是否开启声韵连滑机制)>0;
        isUsingTraditional=cikuSeter.getSetValue(SeterInfo.是否启用繁体输入)>0;
        isUsingMixInput=(cikuSeter.getSetValue(SeterInfo.是否启用中英混输)>0);
        TipTime=(int) cikuSeter.getSetValue(SeterInfo.提示时间);
    }

    @NonNull
    public static SQLCikuSeter Obtain(Context context) {
        return new SQLCikuSeter(context);
    }
    /**
     * When TipTime is not a multiple of factor, stores TipTime*factor and returns true; for
     * example, TipTime 1 with factor 2 saves 2. Only the stored value changes here; the static
     * TipTime picks it up on the next refresh.
     */
    public static boolean isDone(Context context,int factor){
        if(TipTime%factor!=0) {
            SQLCikuSeter cikuSeter=SQLCikuSeter.Obtain(context);
            cikuSeter.saveSetValue(SeterInfo.提示时间,TipTime*factor);
            return true;
        }
        return false;
    }

}
