/*
 * Describes each database by name, backup suffix and raw resource id. getName always appends ".db"
 * for the live file, while getBackupName uses the suffix, so THEME lives in "theme.db" and backs
 * up to "theme.th". The two-argument constructor makes both names end in ".db". STATISTICIAN and
 * BOARD carry id 0 instead of a raw resource.
 */
package com.renvirio.version3.sql.core;

import com.renvirio.version3.R;

public class DataBaseInfo {
    private String name,suffix;
    private int id;
    private static final String NORMAL_SUFFIX=".db";
    public static final DataBaseInfo THEME =new DataBaseInfo("theme",".th", R.raw.theme);
    public static final DataBaseInfo CIKU =new DataBaseInfo("ciku", R.raw.ciku);
    public static final DataBaseInfo STATISTICIAN =new DataBaseInfo("statistician",0);
    public static final DataBaseInfo BOARD =new DataBaseInfo("board",0);
    public DataBaseInfo(String name, String suffix, int id){
        this.name =name;
        this.suffix =suffix;
        this.id =id;
    }
    public DataBaseInfo(String name, int id){
        suffix = NORMAL_SUFFIX;
        this.name=name;
        this.id=id;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getId() {
        return id;
    }

    public String getName(){
        return name+ NORMAL_SUFFIX;
    }

    public String getBackupName(){
        return name+suffix;
    }
}
