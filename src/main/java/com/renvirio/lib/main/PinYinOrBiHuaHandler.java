/*
 * Turns swiped keys into pinyin units held in a PinYinOrBiHuaVectors, and builds stroke filters
 * from that vector's trailing stroke entries. addShengMuKey and addYunMuKey decide whether a key
 * is recorded, removes the last key, or starts or continues a linked swipe. addKey records the key
 * and, on the first key, sets the shared IMEState status from that key's type. After each change
 * the held keys are mapped to letters according to that status, a matching unit is looked up and
 * input into the vectors, and putSomeWordsToPool is called. Subclasses decide whether linked
 * swiping is used and supply the pool and clone hooks.
 */
package com.renvirio.lib.main;

import android.support.annotation.Nullable;
import android.util.Log;

import com.renvirio.lib.base.UnitStructure;
import com.renvirio.lib.bihua.BiHuaFilter;
import com.renvirio.lib.bihua.BiHuaFilterImp;
import com.renvirio.lib.pinyin.PYInformation;
import com.renvirio.lib.pyinterface.IKeyInfo;

public abstract  class PinYinOrBiHuaHandler {
    /**
     * Swipe keys of the current input, at most four; the Keys array size and the guard in addKey
     * share that limit.
     */
    private Keys keys = new Keys();
    private PinYinOrBiHuaVectors pinYinOrBiHuaVectors;

    public PinYinOrBiHuaHandler(PinYinOrBiHuaVectors pinYinOrBiHuaVectors) {
        this.pinYinOrBiHuaVectors = pinYinOrBiHuaVectors;
    }

    public boolean isHasBiHua() {
        return getPinYinOrBiHuaVectors().getBiHuaCounter() > 0;
    }

    /**
     * A fifth key is dropped without effect. The status comes only from the first key, so later
     * keys never change it here. Every accepted key re-runs analysisKeys on the whole buffer.
     */
    public void addKey(IKeyInfo keyInfo) {
        if (getKeys().size() == 4) {
            return;
        }
        getKeys().add(keyInfo);
        if (getKeys().size() == 1) {
            analysisStatus();
        }
        analysisKeys();
    }

    /**
     * The checks run in a fixed order, and the first one that applies ends the call: the
     * vector-size guard, the first key, a linked-swipe continuation, the 非滑动触发状态 handling,
     * swipe-back, a same-type repeat, and finally the acceptance table.
     */
    public void addShengMuKey(IKeyInfo keyInfo) {
        // Once the vectors hold more than 18 entries, new keys are ignored.
        if (pinYinOrBiHuaVectors.size() > 18) {
            return;
        }
        if (getKeys().size() == 0) {
            addKey(keyInfo);
            return;
        }
        if(dealLianHuaWithShengMu(keyInfo)) {
            return;
        }
        // In 非滑动触发状态 only types 2101 and 2102 can go on, and only through dealLianHua, which
        // starts a linked swipe if the subclass allows it. Every other key is dropped.
        if (IMEState.getInstance().getStatus() == IMEState.非滑动触发状态) {
            if ( keyInfo.getKeyType() == 2101 || keyInfo.getKeyType() == 2102 ) {
                dealLianHua(keyInfo);
            }
            return;
        }
        if (tryToBackupShengMu(keyInfo)) {
            return;
        }
        // Swiping onto a key of the same type as the newest key adds nothing.
        if (getKeys().getLast(0).getKeyType() == keyInfo.getKeyType()) {
            return;
        }
        if (isAcceptShengMuKey(keyInfo)) {
            addKey(keyInfo);
        }
    }

    //考虑到声韵连滑的情况。
    private boolean dealLianHuaWithShengMu(IKeyInfo keyInfo) {
        // Works only in 声韵连滑触发状态. It accepts 2004 after any type from 1000 to 1999 (lastKeyType /
        // 1000 == 1) or after 2101/2102, 2005 after 2004, and 2101/2102 after a type in the 1000
        // range. Each accepted key goes to dealLianHua, which slides the key window.
        if (IMEState.getInstance().getStatus() != IMEState.声韵连滑触发状态) {
            return false;
        }
        int lastKeyType = getKeys().getLast(0).getKeyType();
        switch (keyInfo.getKeyType()) {
            case 2004:
                if (  (lastKeyType / 1000 == 1) || (lastKeyType == 2101 || lastKeyType == 2102) ) {
                    dealLianHua(keyInfo);
                    return true;
                }
                break;
            case 2005:
                if (lastKeyType == 2004 ) {
                    dealLianHua(keyInfo);
                    return true;
                }
                break;
            case 2101:
            case 2102:
                if (lastKeyType / 1000 == 1) {
                    dealLianHua(keyInfo);
                    return true;
                }
                break;
            default:
        }
        return false;
    }

    /**
     * Acceptance table keyed on the newest key's type: after 1000, only 2004. After 1001, either
     * 2101 as the second key in 二级韵母滑动触发状态, or 2004 in 一级 or 二级 status. After 2004, 2005 in any of
     * the three 韵母 statuses. After 2101/2102, 2004 in 二级 or 三级 status. After 2001, types 2003,
     * 2101, 2102 or 1001 in any status. Anything else is refused.
     */
    private boolean isAcceptShengMuKey(IKeyInfo keyInfo) {
        int type = keyInfo.getKeyType();
        switch (getKeys().getLast(0).getKeyType()) {
            case 1000  :
                if (type == 2004) {
                    return true;
                }
                break;
            case 1001  :
                if ((type == 2101 && IMEState.getInstance().getStatus() == IMEState.二级韵母滑动触发状态 && getKeys().size() == 1) ||
                        (type == 2004 && (
                                IMEState.getInstance().getStatus() == IMEState.一级韵母滑动触发状态 ||
                                        IMEState.getInstance().getStatus() == IMEState.二级韵母滑动触发状态))
                        ) {
                    return true;
                }
                break;
            case 2004  :
                if ((type == 2005) &&(
                        IMEState.getInstance().getStatus() == IMEState.一级韵母滑动触发状态 ||
                                IMEState.getInstance().getStatus() == IMEState.二级韵母滑动触发状态||
                                IMEState.getInstance().getStatus() == IMEState.三级韵母滑动触发状态) ) {
                    return true;
                }
                break;
           case 2101  :
            case 2102  :
                if (type == 2004 && (
                        IMEState.getInstance().getStatus() == IMEState.二级韵母滑动触发状态 ||
                                IMEState.getInstance().getStatus() == IMEState.三级韵母滑动触发状态)) {
                    return true;
                }
                break;

            case 2001   :
                if (type == 2003 || type == 2101 || type == 2102 ||
                        type == 1001) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Moving back onto the key before the newest one, compared by getKeyInfo text, counts as an
     * undo: the newest key is removed and the rest are re-analysed. At least two keys are needed;
     * for example, [b,a] followed by b leaves [b].
     */
    private boolean tryToBackupShengMu(IKeyInfo keyInfo) {
        if(getKeys().size() > 1 && (getKeys().getLast(1).getKeyInfo().equals(keyInfo.getKeyInfo()))) {
            removeKey();
            return true;
        }
        return false;
    }

    /**
     * Uses the same guards as addShengMuKey, but a linked swipe is tried before swipe-back.
     * Swipe-back here needs more than two keys, so the second key of a vowel swipe cannot be
     * undone this way.
     */
    public void addYunMuKey(IKeyInfo keyInfo) {
        if (pinYinOrBiHuaVectors.size() > 18) {
            return;
        }
        if (getKeys().size() == 0) {
            addKey(keyInfo);
            return;
        }
        if (dealLianHua(keyInfo)) {
            return;
        }
        else if (tryToBackUpYunMu(keyInfo)) {
            return;
        }
        else if (isAcceptYunMu(keyInfo)){
            addKey(keyInfo);
        }
    }

    /**
     * Returns true when a linked swipe consumed the key. If already in 声韵连滑触发状态, the key joins a
     * four-key window. Otherwise, if isDealShengYunLianHua allows it, the buffer restarts with
     * this key alone and the status switches to 声韵连滑触发状态.
     */
    private boolean dealLianHua(IKeyInfo keyInfo) {
        if (IMEState.getInstance().getStatus() == IMEState.声韵连滑触发状态) {
            // Keeps the key pushed out of a full window, or null, so getMaybeYunMu can retry with
            // that key at the front.
            middlePY = getKeys().addAndGoAhead(keyInfo);
            analysisKeysUnderLianHua();
            return true;
        } else if (isDealShengYunLianHua()) {
            getKeys().clearAndAdd(keyInfo);
            IMEState.getInstance().setStatus(IMEState.声韵连滑触发状态);
            // A fresh linked swipe has no evicted key, so step 2 of getMaybeYunMu is skipped.
            middlePY = null;
            analysisKeysUnderLianHua();
            return true;
        }
        return false;
    }

    /**
     * The key evicted by the last addAndGoAhead in a linked swipe; null when nothing was evicted
     * or the swipe has just started.
     */
    private IKeyInfo middlePY = null;
    /**
     * Unlike analysisKeys, this inputs only a vowel unit that fits the current initial. When none
     * is found, nothing changes and the pool is not refreshed.
     */
    private void analysisKeysUnderLianHua() {
        UnitStructure yunMu;
        if((yunMu = getMaybeYunMu()) != null) {
            pinYinOrBiHuaVectors.inputYunMuStructure(yunMu, getKeysSize());
            putSomeWordsToPool();
        }
    }

    /**
     * Tries ever looser readings of the held keys and returns the first vowel unit that
     * isYunMuSuitNowShengMu accepts. The single-letter cases at the end override whatever step 3
     * found.
     */
    @Nullable
    private UnitStructure getMaybeYunMu() {
        UnitStructure yunMu;
        Log.i("IO", "step 1");
        char[] tempString = analysisKeysMeans();
        yunMu = PYInformation.findMaybeYunMu(tempString);
        if (getPinYinOrBiHuaVectors().isYunMuSuitNowShengMu(yunMu)) {
            return yunMu;
        }
        Log.i("IO", "step 2");
        Keys tempKeys = getKeys();
        // Replaces the oldest held key with the evicted one: held keys [b,c,d,e] with middlePY a
        // are read as [a,c,d,e].
        if(middlePY != null) {
            Keys offsetKeys = tempKeys.getKeysWithOffset(1);
            offsetKeys.insertToHead(middlePY);
            yunMu = PYInformation.findMaybeYunMu(analysisKeysMeans(offsetKeys));
            if (getPinYinOrBiHuaVectors().isYunMuSuitNowShengMu(yunMu)) {
                return yunMu;
            }
        }
        Log.i("IO", "step 3");
        // Each pass drops the leading key of the previous candidate and lets findWithRid leave out
        // one more key. With [a,b,c], the first pass tries [b,c], [a,c] and [a,b], and the second
        // pass tries [c] and [b].
        UnitStructure found = null;
        Keys ridKeys = tempKeys;
        for(int i = 0; i < tempKeys.size(); i++) {
            Log.i("IO", "step 3."+i +", "+ridKeys.toString());
            if ((yunMu = findWithRid(ridKeys)) != null) {
                found = yunMu;
                break;
            }
            ridKeys = ridKeys.getKeysRidOf(0);
        }
        Log.i("IO", "step 4");
        // A buffer that maps to just 'r' or 'y' returns PYInformation.i or PYInformation.u, even
        // when step 3 found something. Otherwise the step 3 result is returned, which may be null.
        if(tempString.length == 1) {
            if(tempString[0] == 'r') {
                return PYInformation.i;
            }
            else if(tempString[0] == 'y') {
                return PYInformation.u;
            }
        }
        return found;
    }

    /**
     * Leaves out each position in turn, first to last, and returns the first fitting unit, or null
     * if none fits.
     */
    @Nullable
    private UnitStructure findWithRid(Keys tempKeys) {
        UnitStructure yunMu;
        for(int i = 0; i < tempKeys.size(); i++) {
            yunMu = PYInformation.findMaybeYunMu(analysisKeysMeans(tempKeys.getKeysRidOf(i)));
            if (getPinYinOrBiHuaVectors().isYunMuSuitNowShengMu(yunMu)) {
                return yunMu;
            }
        }
        return null;
    }

    /**
     * A new linked swipe can start only when the subclass enables it and the status is 非滑动触发状态,
     * 声母滑动触发状态 or 三级韵母滑动触发状态.
     */
    private boolean isDealShengYunLianHua() {
        if(isUsingShengYunLianHua()) {
            if (IMEState.getInstance().getStatus() == IMEState.非滑动触发状态 ||
                    IMEState.getInstance().getStatus() == IMEState.声母滑动触发状态 ||
                    IMEState.getInstance().getStatus() == IMEState.三级韵母滑动触发状态) {
                return true;
            }
        }
        return false;
    }

    /**
     * The subclass switch that isDealShengYunLianHua consults before any linked swipe starts.
     */
    protected abstract boolean isUsingShengYunLianHua();

    /**
     * After a 1000 or 1001 key, isPossibleYunMu checks the candidate against vowel spellings.
     * After 2001, only type 1001 is taken. Any other newest type refuses the key.
     */
    private boolean isAcceptYunMu(IKeyInfo keyInfo) {
        int type = getKeys().getLast(0).getKeyType();
        switch (type) {
            case 1000  :
            case 1001:
                if (isPossibleYunMu(keyInfo)) {
                    return true;
                }
                break;
            case 2001   :
                if (keyInfo.getKeyType() == 1001) {
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Same undo rule as tryToBackupShengMu, but it needs more than two keys.
     */
    private boolean tryToBackUpYunMu(IKeyInfo keyInfo) {
        if(getKeys().size() > 2 && (getKeys().getLast(1).getKeyInfo().equals(keyInfo.getKeyInfo()))) {
            removeKey();
            return true;
        }
        return false;
    }

    /**
     * Maps the first key's type to a status: 2001, 1000, 1001 and 2101/2102 each get their own
     * status, and anything else gets 非滑动触发状态.
     */
    public void analysisStatus() {
        switch (getKeys().get(0).getKeyType()) {
            case 2001:
                IMEState.getInstance().setStatus(IMEState.声母滑动触发状态);
                break;
            case 1000:
                IMEState.getInstance().setStatus(IMEState.一级韵母滑动触发状态);
                break;
            case 1001:
                IMEState.getInstance().setStatus(IMEState.二级韵母滑动触发状态);
                break;
            case 2101:
            case 2102:
                IMEState.getInstance().setStatus(IMEState.三级韵母滑动触发状态);
                break;
            default:
                IMEState.getInstance().setStatus(IMEState.非滑动触发状态);
        }
    }

    public int getKeysSize() {
        return getKeys().size();
    }

    /**
     * The flags go back to their initial values only when keys were held, but the vectors'
     * temporary data is cleared in every case. The status itself is left unchanged.
     */
    public void resetInputStatus() {
        if(getKeys().size() > 0) {
            getKeys().clear();
            IMEState.getInstance().setIsInputing(false);
            IMEState.getInstance().setIsShengToYun(false);
            IMEState.getInstance().setIsCombine(false);
            IMEState.getInstance().setIsYunSuitToSheng(true);
        }
        getPinYinOrBiHuaVectors().clearTemp();
    }

    /**
     * The pool is refreshed only when getTranformToPYStructure has input a unit.
     */
    private void analysisKeys() {
        if(getTranformToPYStructure(analysisKeysMeans())) {
            putSomeWordsToPool();
         }
    }


    /**
     * Picks a lookup by letter count and status. One letter gives a single vowel in 一级 or 二级
     * status and an initial otherwise. Two letters in 声母滑动触发状态 give a double initial. Anything
     * else is looked up as a vowel. Only a failed vowel lookup returns false; the other branches
     * return true whatever their lookup gave.
     */
    private Boolean getTranformToPYStructure(char[] tempString) {
        if(tempString.length == 1) {
            if( IMEState.getInstance().getStatus() == IMEState.一级韵母滑动触发状态 ||
                    IMEState.getInstance().getStatus() == IMEState.二级韵母滑动触发状态) {
                pinYinOrBiHuaVectors.inputYunMuStructure(PYInformation.findSingleYunMu(tempString[0]),
                        getKeysSize());
            } else {
                pinYinOrBiHuaVectors.inputShengMuStructure(PYInformation.findRightShengMu(tempString[0]));
            }
        }
        else if ( tempString.length == 2 && IMEState.getInstance().getStatus() == IMEState.声母滑动触发状态) {
            pinYinOrBiHuaVectors.inputShengMuStructure(PYInformation.findDoubleShengMu(tempString));
        }
        else  {
            UnitStructure yunMu;
            if ((yunMu = PYInformation.findMaybeYunMu(tempString)) != null) {
                pinYinOrBiHuaVectors.inputYunMuStructure(yunMu, getKeysSize());
            }
            else {
                 return false;
            }
        }
        return true;
    }

    private char[] analysisKeysMeans() {
        return analysisKeysMeans(getKeys());
    }

    /**
     * Produces one letter per key, normally the first character of the key text. Some key types
     * stand for another letter, depending on the status read once at the start. For example, in
     * 三级韵母滑动触发状态 keys of types 2101 and 2004 map to 'i' and 'n', giving "in". An empty buffer
     * returns null.
     */
    private char[] analysisKeysMeans(Keys tempKeys) {

        Log.i("IO", "before analysis " + tempKeys.toString());
        if(tempKeys.size() == 0) return null;

        char[] result = new char[tempKeys.size()];

        int tempStringLen = result.length;

        int status = IMEState.getInstance().getStatus();
        for (int i = 0 ; i < tempStringLen; i++) {
            IKeyInfo keyInfo = tempKeys.get(i);
            switch (keyInfo.getKeyType()) {
                // In 声母滑动触发状态, types 2003, 2101, 2102 and 1001 all read as 'h'.
                case 2003   :
                    if (status == IMEState.声母滑动触发状态) {
                        result[i] = 'h';
                    } else {
                        result[i] = keyInfo.getKeyInfo().charAt(0);
                    }
                    break;
                // Types 2004 and 2005 read as 'n' and 'g' in the four statuses that isYunMuStatus
                // accepts.
                case 2004  :
                    if ( IMEState.isYunMuStatus(status)) {
                        result[i] = 'n';
                    } else {
                        result[i] = keyInfo.getKeyInfo().charAt(0);
                    }
                    break;
                case 2005  :
                    if ( IMEState.isYunMuStatus(status)) {
                        result[i] = 'g';
                    } else {
                        result[i] = keyInfo.getKeyInfo().charAt(0);
                    }
                    break;
                // 2101 and 2102 become 'i' and 'u' only when more than one key is held, so a lone
                // key keeps its own letter.
                case 2101  :
                    if (status == IMEState.声母滑动触发状态) {
                        result[i] = 'h';
                    }
                    else if((status == IMEState.三级韵母滑动触发状态 || status == IMEState.声韵连滑触发状态)
                            && tempStringLen > 1 ){
                        result[i] = 'i';
                    }
                    else {
                        result[i] = keyInfo.getKeyInfo().charAt(0);
                    }
                    break;
                case 2102  :
                    if (status == IMEState.声母滑动触发状态) {
                        result[i] = 'h';
                    }
                    else if((status == IMEState.三级韵母滑动触发状态 || status == IMEState.声韵连滑触发状态)
                            && tempStringLen > 1 ){
                        result[i] = 'u';
                    }
                    else {
                        result[i] = keyInfo.getKeyInfo().charAt(0);
                    }
                    break;

                case 1001  :
                    if (status == IMEState.声母滑动触发状态) {
                        result[i] = 'h';
                    }
                    else {
                        result[i] = keyInfo.getKeyInfo().charAt(0);
                    }
                    break;
                default:
                    result[i] = keyInfo.getKeyInfo().charAt(0);
            }
        }
        Log.i("IO", "analysis result = " + new String(result));
        return result;
    }

    /**
     * Checks whether the new key can extend a vowel spelling that starts with the first held key's
     * letter, using the PYInformation.YunMu row chosen by getPossiblePYstructrues. It never
     * accepts in 声母 or 非滑动 status, and never with three or more keys held.
     */
    private boolean isPossibleYunMu(IKeyInfo keyInfo) {
        if (IMEState.getInstance().getStatus() == IMEState.声母滑动触发状态 ||
                IMEState.getInstance().getStatus() == IMEState.非滑动触发状态) {
            return false;
        } else {// INFO 需要调用数据接口，判断是否可能是韵母。
            UnitStructure[] allStru = getPossiblePYstructrues();
            char secondChar = keyInfo.getKeyInfo().charAt(0);
            if (getKeys().size() == 1) {
                for(UnitStructure tempStruc : allStru) {
                    if(tempStruc.getStructure().length > 1 && tempStruc.getStructure()[1] == secondChar) {
                        return true;
                    }
                }
            }
            else if (getKeys().size() == 2) {
                for(UnitStructure tempStruc : allStru) {
                    if(tempStruc.getStructure().length > 2 &&
                            tempStruc.getStructure()[1] == getKeys().get(1).getKeyInfo().charAt(0) &&
                            tempStruc.getStructure()[2] == secondChar) {
                        return true;
                    }
                }
                // If no three-letter spelling fits but the new letter can directly follow the
                // first one, the second held key is dropped so the new key takes its place. For
                // example, with held letters a and x and new letter n, a spelling starting a, n
                // leaves only a, and addYunMuKey then appends n.
                for(UnitStructure tempStruc : allStru) {
                    if(tempStruc.getStructure().length > 1 && tempStruc.getStructure()[1] == secondChar) {
                        getKeys().remove();
                        return true;
                    }
                }
            }
            else {
                return false;
            }
        }
        return false;
    }
    /**
     * Returns the first PYInformation.YunMu row whose first spelling starts with the first held
     * key's letter, or null when none does.
     */
    @Nullable
    private UnitStructure[] getPossiblePYstructrues() {
        for (UnitStructure[] t : PYInformation.YunMu ) {
            if(t[0].getStructure()[0] == getKeys().get(0).getKeyInfo().charAt(0))
                return t;
        }
        return null;
    }

    /**
     * Re-running analysisKeys keeps the vectors in step with the shortened buffer.
     */
    private void removeKey() {
        getKeys().remove();
        analysisKeys();
    }

    public PinYinOrBiHuaVectors getPinYinOrBiHuaVectors() {
        return pinYinOrBiHuaVectors;
    }

    public void setPinYinOrBiHuaVectors(PinYinOrBiHuaVectors pinYinOrBiHuaVectors) {
        this.pinYinOrBiHuaVectors = pinYinOrBiHuaVectors;
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        this.keys = keys;
    }

    public boolean isHavePYs() {
        return  pinYinOrBiHuaVectors.size() > 0;
    }

    /**
     * Treats the last biHuaCounter entries of the vectors as strokes and filters on the first one
     * or two of them. With 5 entries and 3 strokes, entries 2 and 3 are used. With no strokes, the
     * result is null.
     */
    public BiHuaFilter getFisrtZiFilter() {
        int biHuaCounter = pinYinOrBiHuaVectors.getBiHuaCounter();
        if (biHuaCounter == 0) {
            return null;
        }
        else {
            char first = pinYinOrBiHuaVectors.get(pinYinOrBiHuaVectors.size() - biHuaCounter).getBiHua().getStore();
            if (biHuaCounter == 1) {
                return new BiHuaFilterImp(first);
            }
            else {
                char second = pinYinOrBiHuaVectors.get(pinYinOrBiHuaVectors.size() - biHuaCounter + 1).getBiHua().getStore();
                return new BiHuaFilterImp(first, second);
            }
        }
    }

    /**
     * Needs at least three strokes. With exactly three, only the last entry is used; with more,
     * the last two are used in order. For example, 6 entries and 4 strokes use entries 4 and 5.
     */
    public BiHuaFilter getLastZiFilter() {
        int biHuaCounter = pinYinOrBiHuaVectors.getBiHuaCounter();
        if (biHuaCounter <= 2) {
            return null;
        }
        else {
            char last = pinYinOrBiHuaVectors.get(pinYinOrBiHuaVectors.size() -1).getBiHua().getStore();
            if (biHuaCounter == 3) {
                return new BiHuaFilterImp(last);
            }
            else {
                char lastNo2 = pinYinOrBiHuaVectors.get(pinYinOrBiHuaVectors.size() - 2).getBiHua().getStore();
                return new BiHuaFilterImp(lastNo2, last);
            }
        }
    }

    /**
     * The pool is refreshed only when the vectors report the stroke as accepted.
     */
    public void inputBiHuaStruture(UnitStructure unitStructure) {
        if(getPinYinOrBiHuaVectors().inputBiHuaStruture(unitStructure)) {
            putSomeWordsToPool();
        }
    }


    /**
     * Subclass hooks: putSomeWordsToPool is called after every successful unit input in this
     * class, while the other two are not called here.
     */
    public abstract PinYinOrBiHuaVectors getPyVectorsClone();
    public abstract void putSomeWordsToPool();
    public abstract void clearInputInfo();

}
