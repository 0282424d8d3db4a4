/*
 * Builds SQLite query strings that look up candidates in the ci and zi tables from a pinyin or
 * stroke input, matching on the sheng, yun and spe columns. The constructor turns the input
 * vectors into a QueryInfoStructure held in info. getBuildCommands then picks a list of
 * IBuildCommand strategies from that structure. getSQLCommond runs one strategy against info and
 * adds the ordering, the row limit and the terminating semicolon. Each strategy is a static
 * anonymous instance that calls one private static builder, and the condition helpers leave each
 * value's closing quote open for the next fragment to close.
 */
package com.renvirio.lib.main;

import android.support.annotation.NonNull;
import android.util.Log;

import com.renvirio.lib.base.IBuildCommand;
import com.renvirio.lib.base.IPinyinOrBiHua;
import com.renvirio.lib.base.ObjectBuffer;
import com.renvirio.lib.pinyin.BlurPinYins;
import com.renvirio.lib.pinyin.PYInformation;
import com.renvirio.lib.queryinf.BlurPinYInQueryInfo;
import com.renvirio.lib.queryinf.InfoUnit;
import com.renvirio.lib.queryinf.QueryInfoStructure;

import java.util.ArrayList;
import java.util.List;

public class SQLCommander {

    /**
     * Public entry to the private blur-pinyin builder so it can be exercised directly; it adds no
     * logic of its own.
     */
    public static StringBuilder ForTestgetBlurPinYinCommand(List<PinYinOrBiHuaVectors> blurPinYinInfos) {
        return getBlurPinYinCommand(blurPinYinInfos);
    }

    /**
     * Builds one select whose where clause ORs a parenthesised sheng/yun condition for each
     * blurred vector. The table comes from the first vector only: zi when it holds one element, or
     * when its index is 0 and it holds more; ci otherwise. Example: a first vector of size 3 with
     * index 2 gives ci.
     */
    private static StringBuilder getBlurPinYinCommand(List<PinYinOrBiHuaVectors> blurPinYinInfos) {
        StringBuilder cmd = new StringBuilder();
        boolean needOR = false;
        PinYinOrBiHuaVectors vectors0 = blurPinYinInfos.get(0);
        int index = vectors0.getIndex();
        int length = vectors0.size();
        if (index == 0 && length > 1 || length == 1) {
            cmd.append(SELECT_FROM_ZI_WHERE);
        } else {
            cmd.append(SELECT_FROM_CI_WHERE);
        }

        InfoUnit shengInfo = new InfoUnit();
        InfoUnit yunInfo = new InfoUnit();
        // Caps the outer loop. The test runs before the decrement, so vectors are taken while k is
        // 32 down to 0, which is at most 33 vectors; the 34th breaks.
        int k = 32;
        for (PinYinOrBiHuaVectors item : blurPinYinInfos) {
            if (k-- < 0)
                break;
            // The two units are reused across vectors, so they must be cleared before each one or
            // letters from the previous vector would leak into the next condition.
            shengInfo.clear();
            yunInfo.clear();
            // Only the first index+1 elements feed the condition, using the same
            // test-then-decrement pattern. Index 2 takes elements 0, 1 and 2, and index -1 takes
            // none.
            int j = item.getIndex();
            for (IPinyinOrBiHua pinYinOrBiHua : item.getVector()) {
                if (j-- < 0)
                    break;
                shengInfo.appandInfo(pinYinOrBiHua.getShengMu());
                yunInfo.appandInfo(pinYinOrBiHua.getYunMu());

            }
            // needOR stays false until the first condition is written, so the OR appears only
            // between conditions and never before the first.
            if (needOR) {
                cmd.append(" or ");
            }
            String shengInf = shengInfo.toString();
            String yunInf = yunInfo.toString();
            appendShengYunCondition(cmd, shengInfo, yunInfo, shengInf, yunInf);
            needOR = true;
        }

        return cmd;
    }

    private static final String SELECT_FROM_CI_WHERE = "select  * from ci where ";
    private static final String SELECT_FROM_ZI_WHERE = "select  * from zi where ";
    /**
     * Used only for the shorter-length ci query, so longer matched strings come first and ties are
     * ranked by frequency.
     */
    static final String ORDER_BY_STR_AND_FRE = " order by length(str) desc , fre desc ";
    static final String ORDER_BY_FRE = "  order by fre desc";
    static final String LIMIT = " limit ";
    /**
     * Row limit when getSQLCommond is asked for oneWordLine; MAX_WORD_NUMBER is the limit
     * otherwise.
     */
    public static final int MAX_ONE_WORDLINE_NUMBER = 20;
    private static final int MAX_WORD_NUMBER = 512;
    static final String END = ";";
    /**
     * Shared static pool that the lists returned by getBuildCommands are obtained from,
     * constructed with ArrayList.class and 2.
     */
    static ObjectBuffer<List> buffer = new ObjectBuffer<>(ArrayList.class, 2);
    /**
     * Each strategy below wraps one static builder and logs the resulting command under the debug
     * tag. getSQLCommond compares strategies by reference, so these must stay single shared
     * constants.
     */
    private static final IBuildCommand 特征码查询 = new IBuildCommand() {
        @Override
        public StringBuilder build(QueryInfoStructure info) {
            StringBuilder cmd = SQLCommander.getSpecialCommand(info);
            Log.i("debug", "特征码查询:" + cmd);
            return cmd;
        }
    };
    private static final IBuildCommand 对词库作不等长度查询 = new IBuildCommand() {
        @Override
        public StringBuilder build(QueryInfoStructure info) {
            StringBuilder cmd = SQLCommander.getShortLengthCommandForCiku(info);
            Log.i("debug", "对词库作不等长度查询:" + cmd);
            return cmd;
        }
    };

    private static final IBuildCommand 超长度查询 = new IBuildCommand() {
        @Override
        public StringBuilder build(QueryInfoStructure info) {
            StringBuilder cmd = SQLCommander.getBeyondLengthCommand(info);
            Log.i("debug", "超长度查询:" + cmd);
            return cmd;
        }
    };
    private static final IBuildCommand 无声母查询 = new IBuildCommand() {
        @Override
        public StringBuilder build(QueryInfoStructure info) {
            StringBuilder cmd = SQLCommander.getNoShengCommand(info);
            Log.i("debug", "无声母查询:" + cmd);
            return cmd;
        }
    };
    private static final IBuildCommand 等长度查询 = new IBuildCommand() {
        @Override
        public StringBuilder build(QueryInfoStructure info) {
            StringBuilder cmd = SQLCommander.getSameLengthCommand(info);
            Log.i("debug", "等长度查询:" + cmd);
            return cmd;
        }
    };
    /**
     * Unlike its neighbours, this strategy returns the builder's result without logging it.
     */
    private static final IBuildCommand 对字库作不等长度无声母查询 = new IBuildCommand() {
        @Override
        public StringBuilder build(QueryInfoStructure info) {
            return SQLCommander.getShortLengthCommandAndNoShengForZiku(info);
        }
    };
    private static final IBuildCommand 对字库作不等长度查询 = new IBuildCommand() {
        @Override
        public StringBuilder build(QueryInfoStructure info) {
            StringBuilder cmd = SQLCommander.getShortLengthCommandForZiku(info);
            Log.i("debug", "对字库作不等长度查询:" + cmd);
            return cmd;
        }
    };
    /**
     * The two truncating strategies run their builder on info.generateToNewByIndex() instead of on
     * info itself.
     */
    private static final IBuildCommand 截取优先特征码查询 = new IBuildCommand() {
        @Override
        public StringBuilder build(QueryInfoStructure info) {
            StringBuilder cmd = SQLCommander.getSpecialCommand(info.generateToNewByIndex());
            Log.i("debug", "截取优先特征码查询:" + cmd);
            return cmd;
        }
    };
    private static final IBuildCommand 截取优先非特征码查询 = new IBuildCommand() {
        @Override
        public StringBuilder build(QueryInfoStructure info) {
            StringBuilder cmd = SQLCommander.getSameLengthCommand(info.generateToNewByIndex());
            Log.i("debug", "截取优先非特征码查询:" + cmd);
            return cmd;
        }
    };
    /**
     * Returns null when the blur analysis yields no vectors, because getBlurPinYinCommand reads
     * element 0 and would throw on an empty list. getSQLCommond passes that null on.
     */
    private static final IBuildCommand 模糊音查询 = new IBuildCommand() {
        @Override
        public StringBuilder build(QueryInfoStructure info) {
            List<PinYinOrBiHuaVectors> blurPinYinInfos = BlurPinYInQueryInfo.analyzeBlurPinYin(info.getPinYinOrBiHuaVectors());
            if (blurPinYinInfos.size() == 0) {
                return null;
            }
            StringBuilder cmd = SQLCommander.getBlurPinYinCommand(blurPinYinInfos);
            Log.i("debug", "模糊音查询:" + cmd);
            return cmd;
        }
    };
    /**
     * Query structure built once from the constructor's vectors; every strategy chosen by
     * getBuildCommands is run against it in getSQLCommond.
     */
    QueryInfoStructure info;

    public SQLCommander(PinYinOrBiHuaVectors vector) {
        info = QueryInfoStructure.toQueryInformation(vector);
    }

    /**
     * Looks in ci for words shorter than the input by trimming trailing positions. length is half
     * the special string's length, and each i from 1 to length-2 drops i letters from the end of
     * sheng. The resulting conditions are ORed. Example: length 4 with a 4-letter sheng gives
     * prefixes of 3 and 2 letters. Returns null when length is 3 and index is 1.
     */
    private static StringBuilder getShortLengthCommandForCiku(QueryInfoStructure info) {
        String sheng = info.getShengInfo().toString();
        String yun = info.getYunInfo().toString();
        String spec = info.getSpecialString().toString();
        StringBuilder cmd = new StringBuilder(SELECT_FROM_CI_WHERE);
        StringBuilder next = new StringBuilder();
        int index = info.getIndex();
        boolean no = true;
        int length = spec.length() >> 1;
        if (length == 3 && index == 1) {
            return null;
        }
        for (int i = 1; i < length - 1; i++) {
            String shengret = sheng.substring(0, sheng.length() - i);
            // yun is cut to the sheng prefix's length rather than its own, so both columns are
            // compared over the same number of positions.
            String yunret = yun.substring(0, sheng.length() - i);
            // Example: with index 1 the 2-letter prefix is skipped, leaving only the 3-letter one
            // for a 4-letter sheng.
            if (shengret.length() == index + 1) {
                continue;
            }
            if (no) {
                no = false;
            } else {
                next.append(" or ");
            }

            appendShengYunCondition(next, info.getShengInfo(), info.getYunInfo(), shengret, yunret);
        }
        cmd = cmd.append(next
                .toString());
        return cmd;
    }

    /**
     * Returns null when index is 0. Otherwise it matches single characters in zi whose sheng is
     * the literal '0' and whose yun equals the input's first yun letter.
     */
    private static StringBuilder getShortLengthCommandAndNoShengForZiku(QueryInfoStructure info) {
        if (info.getIndex() == 0) {
            return null;
        }
        String yun = info.getYunInfo().toString();
        StringBuilder cmd = new StringBuilder(SELECT_FROM_ZI_WHERE);
        String onlyYun = yun.substring(0, 1);
        return cmd.append(" sheng ='0' and yun ='").append(onlyYun).append("' ");
    }

    /**
     * Single-character lookup in zi that uses only the first sheng and yun letters, and returns
     * null when index is 0. The full InfoUnits are passed only so that their all-unknown checks
     * decide which columns appear.
     */
    private static StringBuilder getShortLengthCommandForZiku(QueryInfoStructure info) {
        if (info.getIndex() == 0) {
            return null;
        }
        String sheng = info.getShengInfo().toString();
        String yun = info.getYunInfo().toString();
        StringBuilder cmd = new StringBuilder(SELECT_FROM_ZI_WHERE);
        StringBuilder next = new StringBuilder();
        String shengret = sheng.substring(0, 1);
        String yunret = yun.substring(0, 1);
        appendShengYunCondition(next, info.getShengInfo(), info.getYunInfo(), shengret, yunret);
        cmd = cmd.append(next.toString());
        return cmd;
    }

    /**
     * Writes one parenthesised condition. The sheng fragment leaves its quote open, the yun
     * fragment closes it with "' and " only when sheng was written, and "') " closes the last
     * value. Example: sheng "zh" and yun "a" give " ( sheng ='zh' and  yun ='a') ".
     */
    private static void appendShengYunCondition(StringBuilder cmd, InfoUnit shengInf, InfoUnit yunInf, String sheng, String yun) {
        cmd.append(" (");
        boolean bothAppend;

        bothAppend = appendShengCondition(shengInf, cmd, sheng);
        appendYunCondition(yunInf, cmd, yun, bothAppend);
        cmd.append("') ");
    }

    /**
     * Writes nothing when every yun position is unknown. A value containing '?' uses glob, where
     * SQLite reads '?' as any single character; any other value uses plain equality.
     */
    private static void appendYunCondition(InfoUnit yunInf, StringBuilder cmd, String yun, boolean bothAppend) {
        if (!yunInf.isAllUnknow()) {
            if (bothAppend)
                cmd.append("' and ");
            if (!yun.contains("?")) {
                cmd.append(" yun ='");
            } else {
                cmd.append(" yun glob '");
            }
            cmd.append(yun);

        }
    }

    /**
     * Returns whether a sheng fragment was written, so that the yun fragment knows it must first
     * close the sheng quote.
     */
    private static boolean appendShengCondition(InfoUnit shengInf, StringBuilder cmd, String sheng) {
        if (!shengInf.isAllUnknow()) {
            if (!sheng.contains("?")) {
                cmd.append(" sheng ='");
            } else {
                cmd.append(" sheng glob '");
            }
            cmd.append(sheng);

            return true;
        }
        return false;
    }

    /**
     * Matches ci rows whose sheng and yun are strictly longer continuations of the input. With
     * unknown positions it uses glob with a trailing "?*", which needs at least one more
     * character. Otherwise it uses value < column < getUpString(value). Example: sheng "zh" gives
     * sheng >'zh' and sheng <'zi', which holds for longer strings that begin with zh.
     */
    private static StringBuilder getBeyondLengthCommand(QueryInfoStructure info) {
        InfoUnit shengInf = info.getShengInfo();
        InfoUnit yunInf = info.getYunInfo();
        String sheng = shengInf.toString();
        String yun = yunInf.toString();
        String spec = info.getSpecialString().toString();
        StringBuilder cmd = new StringBuilder(SELECT_FROM_CI_WHERE);
        StringBuilder next = new StringBuilder();
        StringBuilder next2 = new StringBuilder();
        if (shengInf.isUnknowInside()) {
            next.append(" sheng glob '");
            next.append(sheng)
                    .append("?*");
        } else {
            next.append(" sheng >'");
            next.append(sheng).append("' and sheng <'");
            next.append(getUpString(sheng));
        }
        if (yunInf.isUnknowInside()) {
            next2.append(" yun glob '");
            next2.append(yun).append("?*");
        } else {
            next2.append(" yun >'");
            next2.append(yun).append("' and yun <'");
            next2.append(getUpString(yun));
        }
        // When the first sheng is unknown, the yun condition leads and the sheng condition follows
        // only if some sheng letter is known; otherwise the order is reversed. The "' and" joiner
        // closes the first value's quote.
        if (sheng.charAt(0) == '?') {
            cmd.append(next2);
            if (!shengInf.isAllUnknow()) {
                cmd.append("' and");
                cmd.append(next);
            }

        } else {
            cmd.append(next);
            if (!yunInf.isAllUnknow()) {
                cmd.append("' and");
                cmd.append(next2);
            }
        }
        // An incomplete input also excludes rows whose spe equals the input's special string, so
        // rows that 特征码查询 returns on the same info are not repeated.
        if (!info.isCompletePY()) {
            cmd.append("' and spe != '")
                    .append(spec);
        }
        // Closes the quote left open by the last value fragment.
        cmd.append("'");
        return cmd;
    }

    // Returns the string with its last character incremented by one, used as an exclusive upper bound.
    @NonNull
    static public String getUpString(String sheng) {
        // The input must be non-empty: an empty string has no last char, and the write at index -1
        // throws ArrayIndexOutOfBoundsException.
        char[] chars = sheng.toCharArray();
        chars[chars.length - 1]++;
        return String.copyValueOf(chars);
    }

    /**
     * Queries ci for input with more than one position and zi otherwise. An unknown sheng position
     * is replaced with PYInformation.empty.store when the yun at the same position passes
     * isInDependenceYun, so that position must equal that value instead of acting as a wildcard.
     * Rows with the input's special string are always excluded.
     */
    private static StringBuilder getNoShengCommand(QueryInfoStructure info) {
        String sheng = info.getShengInfo().toString();
        String yun = info.getYunInfo().toString();
        String spec = info.getSpecialString().toString();
        String where = info.length() > 1 ? SELECT_FROM_CI_WHERE : SELECT_FROM_ZI_WHERE;
        StringBuilder cmd = new StringBuilder(where);
        StringBuilder next = new StringBuilder();
        // sheng and yun are walked by the same index, so yun must be at least as long as sheng or
        // charAt throws.
        for (int i = 0; i < sheng.length(); i++) {
            if (sheng.charAt(i) == '?' && PYInformation.isInDependenceYun(yun.charAt(i))) {
                next.append(PYInformation.empty.store);
            } else {
                next.append(sheng.charAt(i));
            }
        }
        // Any '?' that remains after the replacement still needs glob; a fully resolved string
        // uses equality.
        if (next.toString().contains("?")) {
            cmd.append(" sheng glob '");
            cmd.append(next);
        } else {
            cmd.append(" sheng = '");
            cmd.append(next);
        }
        cmd.append("' and ");
        if (info.getYunInfo().isUnknowInside()) {
            cmd.append(" yun glob '");
            cmd.append(yun).append("' ");
        } else {
            cmd.append("yun ='");
            cmd.append(yun).append("' ");
        }
        cmd.append(" and spe != '").append(spec).append("'");
        return cmd;
    }

    /**
     * Same-length match on both columns, which excludes rows with the input's special string when
     * the pinyin is incomplete. The final quote closes the last open value.
     */
    private static StringBuilder getSameLengthCommand(QueryInfoStructure info) {
        String sheng = info.getShengInfo().toString();
        String yun = info.getYunInfo().toString();
        String spec = info.getSpecialString().toString();
        StringBuilder cmd = getSameLengthCommandForShengYun(info, sheng, yun);
        if (!info.isCompletePY()) {
            cmd.append("' and spe != '")
                    .append(spec);
        }
        cmd.append("'");
        return cmd;
    }

    /**
     * Builds the column conditions with = or glob, depending on whether each unit has unknown
     * positions, and picks ci for input with more than one position and zi otherwise. The leading
     * column follows the same rule as getBeyondLengthCommand. The returned builder ends inside an
     * open quote that callers must close.
     */
    @NonNull
    private static StringBuilder getSameLengthCommandForShengYun(QueryInfoStructure info, String sheng, String yun) {
        StringBuilder next1 = new StringBuilder();
        StringBuilder next2 = new StringBuilder();
        String where = info.length() > 1 ? SELECT_FROM_CI_WHERE : SELECT_FROM_ZI_WHERE;
        StringBuilder cmd = new StringBuilder(where);
        if (info.getShengInfo().isUnknowInside()) {
            next1.append(" sheng glob '");
        } else {
            next1.append(" sheng ='");
        }
        next1.append(sheng);
        if (info.getYunInfo().isUnknowInside()) {
            next2.append(" yun glob '");
        } else {
            next2.append(" yun ='");
        }
        next2.append(yun);

        if (sheng.charAt(0) == '?') {
            cmd.append(next2);
            if (!info.getShengInfo().isAllUnknow()) {
                cmd.append("' and");
                cmd.append(next1);
            }

        } else {
            cmd.append(next1);
            if (!info.getYunInfo().isAllUnknow()) {
                cmd.append("' and");
                cmd.append(next2);
            }
        }
        return cmd;
    }

    /**
     * Exact match on the spe column, in ci for input with more than one position and in zi for a
     * single one.
     */
    private static StringBuilder getSpecialCommand(QueryInfoStructure info) {
        String spec = info.getSpecialString().toString();
        String sql = info.length() > 1 ? SQLCommander.SELECT_FROM_CI_WHERE : SQLCommander.SELECT_FROM_ZI_WHERE;
        StringBuilder cmd = new StringBuilder(sql)
                .append("spe='").append(spec).append("'");
        return cmd;
    }

    /**
     * Lists a whole table grouped by string and sorted by fre, descending when DCS is true and
     * ascending otherwise, with its own terminating semicolon.
     */
    public static StringBuilder getSelectCommandOrderByFre(String tableName, boolean DCS) {
        StringBuilder cmd = new StringBuilder("select * from ");
        cmd.append(tableName)
                .append(" group by string order by fre");
        if (DCS) {
            cmd.append(" desc;");
        } else {
            cmd.append(" asc;");
        }
        return cmd;
    }

    /**
     * Adds strategies in a fixed order. A set index selects the truncating pair; otherwise the
     * special-string, no-sheng and same-length queries apply. Blur is added when
     * BlurPinYins.HasBlur() is true. More than two strokes ends the list there. Example: a
     * 3-position input with no strokes includes 超长度查询, 对词库作不等长度查询 and 对字库作不等长度查询.
     */
    public List<IBuildCommand> getBuildCommands() {
        // The list comes from the shared static buffer and is cleared first, so whatever it held
        // before is discarded.
        List<IBuildCommand> cmds = buffer.obtain();
        cmds.clear();

        if (info.getIndex() != -1) {
            if (!info.isCompletePYByIndex()) {
                cmds.add(截取优先特征码查询);
            }
            cmds.add(截取优先非特征码查询);
        } else {
            if (!info.isCompletePY()) {
                cmds.add(特征码查询);
            }
            if (info.isShengUnknowInside()) {
                cmds.add(无声母查询);
            }
            cmds.add(等长度查询);
        }
        if (BlurPinYins.HasBlur()) {
            cmds.add(模糊音查询);
        }
        int biHuaNumber = info.biHuaNumber();
        if (biHuaNumber > 2) {
            return cmds;
        }
        if (biHuaNumber == 0)
            cmds.add(超长度查询);

        if (info.length() > 2) {

            cmds.add(对词库作不等长度查询);

        }
        if (info.length() > 1) {
            String yun = info.getYunInfo().toString();
            char fir = yun.charAt(0);
            // The zi no-sheng query is added only when the first sheng is unknown and the first
            // yun passes isInDependenceYun.
            if (info.getShengInfo().isUnknowAt(0) && PYInformation.isInDependenceYun(fir)) {
                cmds.add(对字库作不等长度无声母查询);
            }

            cmds.add(对字库作不等长度查询);
        }

        return cmds;
    }

    /**
     * Runs one strategy against info and finishes the command. A null from the builder means the
     * strategy does not apply and is returned as null. The limit is 20 rows for oneWordLine and
     * 512 otherwise, and always 5 for 超长度查询. Example: 等長度查询 with oneWordLine false ends with "
     * order by fre desc limit 512;".
     */
    public String getSQLCommond(IBuildCommand builder, boolean oneWordLine) {
        StringBuilder cmd = builder.build(info);
        if (cmd == null) {
            return null;
        }
        int lineNumber = oneWordLine ? MAX_ONE_WORDLINE_NUMBER : MAX_WORD_NUMBER;
        if (builder == 超长度查询) {
            lineNumber = 5;
        }
        cmd.append(builder == 对词库作不等长度查询 ? ORDER_BY_STR_AND_FRE : ORDER_BY_FRE)
                .append(LIMIT).append(lineNumber).append(END);
        return cmd.toString();
    }

    /**
     * Appends frequency ordering, the 20-row limit and the semicolon to the given builder in
     * place, then returns the text.
     */
    private String getLimitSQLCommand(StringBuilder initSQLCommand) {
        initSQLCommand.append(ORDER_BY_FRE);
        initSQLCommand
                .append(LIMIT);
        initSQLCommand
                .append(MAX_ONE_WORDLINE_NUMBER);
        initSQLCommand.append(END);
        return initSQLCommand.toString();
    }
}
