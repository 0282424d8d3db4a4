/*
 * Content helper for the ciku database. refreshContentInfo reads the left and right small-key
 * entries for both Chinese and English, and initSQLHelperCore gives the base class an
 * SQLCikuHelper.
 */
package com.renvirio.version3.sql.ciku;

import android.content.Context;

import com.renvirio.version3.sql.core.ContentInfo;
import com.renvirio.version3.sql.core.SQLContentCore;
import com.renvirio.version3.sql.core.SQLHelperCore;

public class SQLCikuContentHelper extends SQLContentCore {

    public SQLCikuContentHelper( Context context ) {
        super( context );
    }

    public static void refreshContentInfo( Context context ){
        SQLCikuContentHelper helper = new SQLCikuContentHelper( context );
        helper.getContent( ContentInfo.CHINESE_LITTLEKEYS_LEFT );
        helper.getContent( ContentInfo.CHINESE_LITTLEKEYS_RIGHT );
        helper.getContent( ContentInfo.ENGLISH_LITTLEKEYS_LEFT );
        helper.getContent( ContentInfo.ENGLISH_LITTLEKEYS_RIGHT );
    }

    @Override
    public SQLHelperCore initSQLHelperCore( Context context ) {
        // Every content read by this class goes through this ciku helper.
        return new SQLCikuHelper( context );
    }

}
