/*
 * Holds small sets of sample phrase entries as comma-separated strings and turns them into SQL
 * insert statements for the ci table. TranformToSql builds each statement by hand from the comma
 * cells. TranformToSqlNew hands each whole string to SQLCikuImporter instead. The arrays do not
 * all share one format: HAN_STRINGS_3_5_6 uses quote-separated pinyin followed by a space and the
 * phrase, with no commas.
 */
package com.renvirio.version3.information;

import com.renvirio.version3.sql.ciku.SQLCikuImporter;

/**
 * 用以记录不同长度的汉字，并引入SQL脚本
 */
public class HanString {
    /**
     * Entry layout used by TranformToSql: phrase, sheng value, yun value, frequency, and an
     * optional fifth spe value.
     */
    public static final String[] HAN_STRINGS_3_4_4_2 = new String[]{
            "我会和你好好的,whhnhh,oVeiFF,100",
            "我们会好好的,wmhhhd,oIVFFe,100",
            "和你手舞足蹈聊梦想,hnAwzdlmx,ei4uuFRKS,100",
            "甲乙丙丁戊己庚辛壬癸子,CBthlwryfCm,eGQGEHEiGiP,100",
            "心化成灰人落泪,xhBhrll,NUKVIXH,100"
    };

    public static final String[] HAN_STRINGS_3_4_4_3 = new String[]{
            "成龙大哥好任性,d0,03,100,d003",
            "霸王洗发水,d0,03,100,d003",
            "求铃木俊隆禅师摄受我,qlmjlBAAAw,OPuY5Eie4o,100"
    };
    public static final String[] HAN_STRINGS_3_4_4_7 = new String[]{
            "加特效,d0,03,100,d003"
    };
    public static final String[] HAN_STRINGS_3_5_1_0 = new String[]{
            "对不起小明我果然很自私,dbqyhwgrhzs,VuiiKoXEIii,100"
    };

    public static final String[] HAN_STRINGS_3_5_3_1 = new String[]{
            "小捞比,xlb,RFi,100",
            "大撒比,dsb,aai,100"
    };
    public static final String[] HAN_STRINGS_3_5_5 = new String[]{
            "心化成灰人落泪,xhBhrll,NUKVIXH,100"
    };

    public static final String[] HAN_STRINGS_3_5_6 = new String[]{
            "'zhu'xiao'hong'sheng'ri'kuai'le 祝小红生日快乐"
    };

    /**
     * 将字符串数组按设定的格式转变成SQL脚本，其必须传入一个符合词库格式的字符串。
     */
    public static String [] TranformToSql(String[] des){
        StringBuilder text=new StringBuilder();
        String[] result=new String[des.length];
        String[] cells;
        for (int i=0;i<des.length;i++) {
            // Splitting on commas gives the cells. Fewer than four cells throws
            // ArrayIndexOutOfBoundsException, so passing HAN_STRINGS_3_5_6 here fails. Cells after
            // the fifth are ignored.
            cells=des[i].split(",");
            // With four cells, spe is written as an empty string. For example, "小捞比,xlb,RFi,100"
            // becomes insert into ci(str,sheng,yun,fre,spe) values('小捞比','xlb','RFi','100','');
            if (cells.length<5){
                text.append("insert into ci(str,sheng,yun,fre,spe) values('");
                text.append(cells[0]);
                text.append("','");
                text.append(cells[1]);
                text.append("','");
                text.append(cells[2]);
                text.append("','");
                text.append(cells[3]);
                text.append("','");
                text.append("');\n");
            }else {
                text.append("insert into ci(str,sheng,yun,fre,spe) values('");
                text.append(cells[0]);
                text.append("','");
                text.append(cells[1]);
                text.append("','");
                text.append(cells[2]);
                text.append("','");
                text.append(cells[3]);
                text.append("','");
                text.append(cells[4]);
                text.append("');\n");
            }
            result[i]=text.toString();
            // Resetting the shared builder keeps each result element to exactly one statement
            // instead of all statements so far.
            text.setLength(0);//清空缓存

        }
        return result;
    }

    /**
     * 将字符串数组按新规变成SQL脚本
     */
    public static String [] TranformToSqlNew(String[] des){
        String[] result=new String[des.length];
        // The result array has one statement per input string, in the same order as the input.
        SQLCikuImporter importer=new SQLCikuImporter(" ","'");
        int index=0;
        for (String str:des) {
            result[index++]=importer.tranformToSQL(str,0);
        }
        return result;
    }
}
