/*
 * Keeps an ordered sequence of pinyin syllables and stroke units for an input method, plus a
 * cursor `index`. When `index` equals the size, new input is appended; when it is lower, the unit
 * it points at is being edited. The entry points `inputShengMuStructure`, `inputYunMuStructure`
 * and `inputBiHuaStruture` choose between the insert and append paths by comparing `index` with
 * the size. The append paths read and update flags on the `IMEState` singleton. When an initial
 * and a final do not fit each other, the code either moves the final into a syllable of its own or
 * parks it in a temp field to be restored later. A static history stack, shared by every instance,
 * keeps up to eight batches of units taken from the head so that `popFormHistory` can put them
 * back. Subclasses react to every focus change through `onSetFocusSub`.
 */
package com.renvirio.lib.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.renvirio.lib.base.IPinyinOrBiHua;
import com.renvirio.lib.base.UnitStructure;
import com.renvirio.lib.bihua.BiHua;
import com.renvirio.lib.pinyin.PYInformation;
import com.renvirio.lib.pinyin.Pinyin;

import java.util.Stack;
import java.util.Vector;

public abstract class PinYinOrBiHuaVectors implements Cloneable{

    /**
     * The units in input order. Copies made by the copy constructor and by `clone` get their own
     * vector, but the unit objects inside it are shared.
     */
    private Vector<IPinyinOrBiHua> vector;

    /**
     * True while the cursor sits on one unit for editing, false while the candidate list is being
     * browsed. It is changed only through `setIsFocusSub`, so the subclass hook fires on every
     * change.
     */
    private boolean isFocusSub = false;

    /**
     * Cursor position, ranging from 0 to `size()`. A value equal to `size()` means append mode.
     * Adding, removing and swapping units all move it.
     */
    private int index = 0;

    /**
     * An initial that was taken off an edited syllable because it did not fit the new final.
     * `insertYunMuStructure` puts it back once a compatible final arrives. `PYInformation.empty`
     * is the "nothing held" sentinel and is compared by reference.
     */
    private UnitStructure shengMuForTemp = PYInformation.empty;

    /**
     * The final-side counterpart of `shengMuForTemp`, filled and drained by
     * `insertShengMuStructure`.
     */
    private  UnitStructure yunMuForTemp= PYInformation.empty;

    private static final int MAX_HISTORY = 8;

    /**
     * Static, so all instances share one history. `pushToHistory` caps it at `MAX_HISTORY` by
     * dropping the bottom (oldest) entry.
     */
    private static Stack<PYHistory> historyPY = new Stack<PYHistory>();

    public PinYinOrBiHuaVectors(){
        super();
        setVector(new Vector<IPinyinOrBiHua>(4,4));
    }

    /**
     * The new object gets its own vector holding the same unit objects. `index` stays at 0 and the
     * temp fields keep their defaults, so none of them are copied from `source`.
     */
    public PinYinOrBiHuaVectors(PinYinOrBiHuaVectors source){  //事实上只需要做浅层clone就可以了，因为管是复制中文还是复制拼音，都无需改变其内容
        setVector( (Vector<IPinyinOrBiHua>) source.getVector().clone());
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // `super.clone` copies `index`, the focus flag and both temp fields as they are. Only the
        // vector has to be duplicated by hand.
        PinYinOrBiHuaVectors p=(PinYinOrBiHuaVectors) super.clone();
        p.vector = (Vector<IPinyinOrBiHua>) vector.clone();     //克隆序列本身，避免copy后的增删影响原序列
        return p;
    }

    /**
     * Returns null only if `clone` throws. Because the class implements `Cloneable`,
     * `Object.clone` does not throw here.
     */
    public PinYinOrBiHuaVectors Copy(){
        PinYinOrBiHuaVectors pinYinVectors = null;
        try {
            pinYinVectors = (PinYinOrBiHuaVectors) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return  pinYinVectors;
    }

        /**
         * 在最后一条历史记录上追加词数
         * @param pos 要追加的数值
         */
        public static void appandToLastHistory(int pos) {
            // Requires at least one history entry. `Stack.peek` on an empty stack throws
            // `EmptyStackException`.
            historyPY.peek().appendWordNumber(pos);
        }


    public Vector<IPinyinOrBiHua> getPYVectoersClone() {
        return (Vector<IPinyinOrBiHua>)getVector().clone();
    }

    /**
     * 用于判断当前是否浏览候选词序列（focus为真）还是浏览拼音序列
     * @param isFocusSub 为true为浏览拼音序列（isFocusSub的浏览是获取拼音序列中某个拼音的内容，或对拼音序列进行编辑）
     *                          为false为浏览候选词
     */
    private void setIsFocusSub(boolean isFocusSub){
        // The hook runs even when the value does not change, so subclasses may be notified
        // repeatedly.
        this.isFocusSub = isFocusSub;
        onSetFocusSub();
    }

    protected abstract void onSetFocusSub();

    public boolean isFocusSub() {
        return isFocusSub;
    }

    //@param str 用户输入的字符
    public @Nullable String getSpecialString(String str,String model) {
        // Both `str` and `model` are read as two halves: character i of the first half is paired
        // with character i of the second half. Only the first min(`size()`, half of `str`) pairs
        // are checked. A '0' in `model` matches any character. For example, with `str` "abcd",
        // `model` "a0c0" and at least two units, both pairs pass and "a0c0" is returned. With only
        // one unit, `number` is 1 while the half-length is 2, so the method returns null.
        int strLengthHalf = str.length() / 2;
        int number = size() < strLengthHalf ? size() : strLengthHalf;
        if (number == 1 && strLengthHalf > 1) {
            return null;
        }
        int modelLengthHalf = model.length() / 2;
        StringBuilder split1 = new StringBuilder();
        StringBuilder split2 = new StringBuilder();
        for (int i = 0; i < number; i++) {
            char modelChar1 = model.charAt(i);
            char modelChar2 = model.charAt(i+modelLengthHalf);
            char strChar1 = str.charAt(i);
            char strChar2 = str.charAt(i+strLengthHalf);
            if (!((modelChar1 == '0'||modelChar1==strChar1)&&(modelChar2 == '0'||modelChar2==strChar2)))
                return null;
            split1.append(modelChar1);
            split2.append(modelChar2);
        }
        // The checked `model` characters are reassembled as first-half picks followed by
        // second-half picks. A result with no '0' wildcard is treated as no match.
        String tmp = split1.append(split2).toString();      //输入法会剥去字符串中所有的0，因此到这一步的时候，如果没有检测到0，说明过程是无效的。如果发现了0，那么就返回
        if (!tmp.contains("0"))return null;
        return tmp;
    }

    /**
     * Appends a unit to the vector.
     * If the index is before the end of the whole vector, it is moved to the end.
     * @return always true
     */
    public boolean add(IPinyinOrBiHua pinYin){
        getVector().add(pinYin);
        // After any add, the cursor jumps to the end. For example, with `index` 1 and a new size
        // of 3, `index` becomes 3. This puts the object back into append mode.
        if (index < size()) index = size();
        return true;
    }

    /**
     * 在拼音后接收用户所录入的声母,此方法所接收到的shengMu肯定有效
     * @param shengMu 接受到的声母
     */
    public void appendShengMuStructure(UnitStructure shengMu){
        // In the inputting branch, the vector is assumed to hold at least one unit, because the
        // last element is read without checking.
        if(IMEState.getInstance().isInputing()){                                                                                     //如果最后一个拼音不为空
            IPinyinOrBiHua vector = getVector().get(getVector().size()-1);                                                           //获取最后一个拼音
            if(IMEState.getInstance().getStatus() == IMEState.三级韵母滑动触发状态){                                                                             //如果是辅助键模式，是否有声转韵、声母单独存在到如接受者，等都需要分别设置
                if (IMEState.getInstance().isShengToYun()){                                                                          //如果是声转韵，说明这个声母肯定是接在新拼音的
                    vector.setYunMu(PYInformation.empty);                                                                            //清除原拼音的韵母内容，设置新的声母，并设置状态为无韵母且非新拼音
                    IMEState.getInstance().setIsShengToYun(false);
                }
                if (IMEState.getInstance().isCombine()){                                                                             //如果原韵母本来就是单独存在，那么还声母就接不到之前的拼音上，需新建一拼音
                    // A final that stands alone cannot take an initial in front of it, so the
                    // initial starts a new syllable and the combine flag is consumed.
                    add(Pinyin.Obtain(shengMu,PYInformation.empty));
                    IMEState.getInstance().setIsCombine(false);                                                                      //比较总觉得有点悬，为什么不把isCombine直接放在else中……//TODO
                }else {
                    vector.setShengMu(shengMu);                                                                                      //最后一个拼音有声母，取设置最后一个声母
                }
            }else {
                //KISS模式接收到shengMu时，需要处理本地YUN能否继承的问题！
                if (!PYInformation.isYunSuitSheng(shengMu,vector.getYunMu())) vector.setYunMu(PYInformation.empty); //当确定韵母不能继承后，就删掉它~
                vector.setShengMu(shengMu); //TODO 在键入合法韵母后，我们应有一处清除声母的地方，否则就会变成永久存在的。你咋赖？哦对了……这个方法的逻辑是判断拼音最后一位，不是新建拼音，所以没人管的了。。。。。这个方法是不是应该改一改？检测一下五个方法？
            }
        }else {
            // With no syllable in progress, the initial opens a new syllable with an empty final,
            // and the global state switches to inputting.
            add(Pinyin.Obtain(shengMu,PYInformation.empty));        //如果没有正在录入的拼音，那么新建含有声母的拼音，并设置kernel为正在录入拼音
            IMEState.getInstance().setIsInputing( true);
        }
    }
    /**
     * 在拼音后接收用户所录入的韵母,此方法所接收到的yunMu肯定有效
     * @param yunMu 接受到的韵母
     */
    public void appendYunMuStructure(int inputType,UnitStructure yunMu){
        IPinyinOrBiHua p = null;
        if(getVector().size()>0)p = getVector().lastElement();
        // The slide trigger path runs only for `inputType` 2. Every other type falls through to
        // the plain append logic below.
        if (IMEState.getInstance().getStatus() == IMEState.三级韵母滑动触发状态&&inputType == 2){
            if (!IMEState.getInstance().isShengToYun()){                                                    //如果是韵单独存在
                // If the syllable before the last one already has a final, the last syllable is
                // overwritten so that it holds only the new final.
                if(getVector().size()>1&&!getVector().get(getVector().size() - 2).getYunMu().equals(PYInformation.empty)){
                    p.setShengMu(PYInformation.empty);
                    p.setYunMu(yunMu);
                }else {
                    // `remove()` in append mode drops the last unit and pulls `index` back with
                    // it. After that, the previous syllable, if there is one, receives the final.
                    if (getVector().size()>0) remove();                                     //丢弃原韵母单独存在的标记
                    IPinyinOrBiHua pinYin = null;                                           //新建一个变量来存储,这个变量有什么用呢？因为下面判断时p可能会被null指针
                    if (getVector().size()>0){
                        pinYin = getVector().get(getVector().size() - 1);                   //并把指针移到上去……为什么不return？是不是写少了。一进来就判断一遍不行么// TODO
                    }
                    if (pinYin!=null){                                                      //如果有含要补声母的拼音，且韵与之前拼音不能再有组合
                        IMEState.getInstance().setIsCombine( true);                         //设置韵单独存在标记
                        pinYin.setYunMu(yunMu);                                             //与之前的拼音重新组合
                        p = pinYin;
                    }else {                                                                 //否则新建一音节
                        p = Pinyin.Obtain(PYInformation.empty,yunMu);
                        add(p);
                    }
                }
                IMEState.getInstance().setIsShengToYun( true);                              //转为辅助声母输入状态
                IMEState.getInstance().setIsInputing( true);
            }else {                                                                         //如果此时为声母补充韵母状态，//直接补充
                p.setYunMu(yunMu);                   //Note:此处有漏洞，如果输入的第一个字母是韵母呢？
            }
        }else if (IMEState.getInstance().isInputing()){
            p.setYunMu(yunMu);
        }else {
            if(p!=null&&p.getYunMu().equals(PYInformation.empty))                                  //韵母补位
                p.setYunMu(yunMu);
            else {
                p = Pinyin.Obtain(PYInformation.empty,yunMu);
                add(p);
            }
            IMEState.getInstance().setIsInputing( true);
        }
        // Runs on every path. If the final does not fit `p`'s initial, this call appends a unit,
        // and it may instead merge `p` into the syllable before it. The combine flag ends up true
        // only when that merge happens.
        IMEState.getInstance().setIsCombine(checkIsYunSuitSheng(p));                   //暂时丢失私有属性，如果被reset，这就会是个bug
    }

    /**
     * Assumes `p` is the last unit, because the merge step looks at position size-2 and removes
     * the tail. For example, take the units [b, (empty initial + ao)], where "b" has no final and
     * can take "ao". The final "ao" moves onto "b", the tail is removed, and the method returns
     * true. When the final does not fit, it is split off into a new final-only syllable that `add`
     * appends at the end.
     */
    private boolean checkIsYunSuitSheng(IPinyinOrBiHua p) {
        if (!PYInformation.isYunSuitSheng( p.getShengMu(), p.getYunMu())){      //如果韵母无法继承
            add(Pinyin.Obtain(PYInformation.empty,p.getYunMu()));//那么这个韵母就变成了单独存在的
            p.setYunMu(PYInformation.empty);                                        //将其从原拼音中移除
            return false;
        }else {
            if (getVector().size()>1){
                IPinyinOrBiHua firstWithYun =getVector().get(getVector().size()-2);
                if (firstWithYun.getYunMu().equals(PYInformation.empty)&&p.getShengMu().equals(PYInformation.empty)&&PYInformation.isYunSuitSheng(firstWithYun.getShengMu(),p.getYunMu())){       //如果前序拼音的韵母为空
                    firstWithYun.setYunMu(p.getYunMu());
                    remove();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets every per-instance field. The static history is left as it is.
     */
    public void clear(){
        getVector().clear();
        index = 0;
        clearTemp();
        setIsFocusSub(false);
    }

    /**
     * 删除是基于Index的，当index为vectors的size时，则只需去删除最后一个元素；
     * 当index不为vectors的size时，优先保证index不变（当index大于所要删除的index时），否则则将index前挪
     * @return 成功删除时，返回true，否则返回false。
     */
    public boolean delete(){
        // Returns true whenever the vector is not empty, even if the unit only lost part of its
        // content. The unit is removed only when its own `delete` reports true. After that, the
        // cursor is forced to the end.
        setIsFocusSub(false);
        if(getVector().size()>0) {
            int i = getOperateIndex();
            if (getVector().get(i).delete()){
                remove(i); //INFO remove方法会根据情况处理index
                index = size();
            }
            return true;
        }
        return false;
    }


    /**
     * @return 有效的index，越界时返回最后一个元素的下标
     */
    private int getOperateIndex(){
        // For example, with 3 units and `index` 3 this returns 2. On an empty vector it returns
        // -1, so callers check the size first.
        return index>=0&&index<size()?index:getVector().size()-1;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 对新要编辑的拼音下标进行设置
     */
    public void setIndex(int index) {
        // Values above the size are ignored. When the cursor lands on a stroke unit, the focus
        // flag is left unchanged. Otherwise it becomes true for any position except the end.
        if (index>getVector().size())return;
        this.index = index;
        if (size()>0&&get(getOperateIndex()) instanceof BiHua) return;
        if (index==getVector().size()){
            setIsFocusSub(false);
        }else {
            setIsFocusSub(true);
        }
    }

    /**
     * 当输入为新拼音新字母时，则清除IsFocusSub标记
     */
    public void clearFocusSub(){
        index = getVector().size();
        setIsFocusSub(false);
    }

    /**
     *  替换声母请铭记KISS原则，在接受到的拼音与原有拼音有冲突后，需以接受到的拼音为主
     */
    public void insertShengMuStructure(UnitStructure shengMu){
        // Requires `index` to be below the size, which `inputShengMuStructure` checks. Under slide
        // status, the syllable's original initial and final are captured the first time (when both
        // temps are empty). Each later slide re-tests the captured final, so a final dropped by
        // one unsuitable initial comes back when a suitable one arrives.
        IPinyinOrBiHua p = getVector().get(index);
        if (IMEState.getInstance().getStatus() == IMEState.三级韵母滑动触发状态){
            if (getShengMuForTemp()==PYInformation.empty&&yunMuForTemp ==PYInformation.empty){
                yunMuForTemp = p.getYunMu();
                setShengMuForTemp(p.getShengMu());
            }
            if (!PYInformation.isYunSuitSheng(shengMu, yunMuForTemp)){
                p.setYunMu(PYInformation.empty);
            }else {
                p.setYunMu(yunMuForTemp);
            }
            p.setShengMu(shengMu);
        }else {
            // Outside slide status, a parked final is restored only into an empty final slot, and
            // only if it fits. Otherwise a final that conflicts with the new initial is parked and
            // cleared.
            if (yunMuForTemp !=PYInformation.empty){
                if (p.getYunMu()==PYInformation.empty&&PYInformation.isYunSuitSheng(shengMu, yunMuForTemp)){
                    p.setYunMu(yunMuForTemp);
                    yunMuForTemp =PYInformation.empty;
                }
            }else {
                if (!PYInformation.isYunSuitSheng(shengMu,p.getYunMu())){
                    yunMuForTemp =p.getYunMu();
                    p.setYunMu(PYInformation.empty);
                }
            }
            p.setShengMu(shengMu);
        }
    }

    /**
     * 替换韵母请铭记KISS原则，谁挡着对方，干掉谁
     *  对于KISS原则的回撤。不采用KISS。
     */
    public void insertYunMuStructure(UnitStructure yunMu){
        // The mirror of `insertShengMuStructure`, with roles swapped. Here the parked initial is
        // the one that gets restored or parked. Under slide status nothing is captured first, so
        // it relies on whatever `shengMuForTemp` already holds.
        IPinyinOrBiHua p =  getVector().get(index);
        if (IMEState.getInstance().getStatus() == IMEState.三级韵母滑动触发状态){
            if (!PYInformation.isYunSuitSheng(getShengMuForTemp(),yunMu)){
                p.setShengMu(PYInformation.empty);
            }else {
                p.setShengMu(getShengMuForTemp());
            }
            p.setYunMu(yunMu);
        }else {
            if (getShengMuForTemp()!=PYInformation.empty){
                if (PYInformation.isYunSuitSheng(getShengMuForTemp(), yunMu)){
                    if (p.getShengMu()==PYInformation.empty){
                        p.setShengMu(getShengMuForTemp());
                        setShengMuForTemp(PYInformation.empty);
                    }
                }
            }else {
                if (!PYInformation.isYunSuitSheng(p.getShengMu(),yunMu)){
                    setShengMuForTemp(p.getShengMu());
                    p.setShengMu(PYInformation.empty);
                }
            }
            p.setYunMu(yunMu);
        }
    }

    /**
     * 当输入为新拼音新字母时，清除ISFocusSub标记变成false为焦点到了候选区了
     */
    private void whenHaveNewInput(){
        setIsFocusSub(false);
    }
    /**
     * 删除目前Index下的拼音单元，如果不在拼音编辑状态下，则直接删除最后一个拼音
     */
    public void remove(){
        // In append mode this drops the last unit and decrements `index`, keeping `index` equal to
        // the size. It does not touch the focus flag on this path.
        if (index == size())
            getVector().remove(--index);
        else
            remove(index);
    }

    /**
     * 删除某下标下的数值
     * @param index 下标号
     */
    public void remove(int index){
        setIsFocusSub(false);
        getVector().remove(index);
        // A cursor past the removed position moves back one, so it stays on the same unit.
        // Otherwise it jumps to the end. For example, `index` 3 with `remove(1)` gives 2, and
        // `index` 1 with `remove(1)` gives the new size.
        if (this.index>index) {
            this.index--;
        }else {
            this.index = getVector().size();
        }
    }


    /**
     * 拼音克隆当前拼音，在append模式下不做任何操作。
     * 在edit模式下，克隆当前编辑的拼音，并插入至当前拼音之前。
     *
     * INFO 此处的克隆，实际上是指clone拼音信息
     */
    public void pyClone() {
        if (index == size()) return;
        IPinyinOrBiHua p = getVector().get(index);
        // The copy is inserted at `index` and `index` is not changed. The cursor therefore now
        // points at the copy, and the original shifts to `index`+1.
        getVector().add(index,Pinyin.Obtain(p.getShengMu(),p.getYunMu()));
    }

    /**
     * 上一拼音与下一拼音的调换，仅在非末尾的拼音中可用。
     * 组合激活的音节进行互换会让数据错乱！！！！
     */
    public void goAHead() {
        // Needs a unit before the cursor and a cursor that is not at the end. Units of different
        // classes are never swapped.
        if(index == 0||index ==size())return;
        //类型不同的单元不互换
        IPinyinOrBiHua p1 = getVector().get(index);
        IPinyinOrBiHua p2 = getVector().get(index - 1);
        if (!p1.getClass().getName().equals(p2.getClass().getName())){
            return;
        }
        getVector().set(index,p2);
        // The cursor moves back with the unit that moved, so it keeps pointing at the same unit.
        getVector().set(--index, p1);
        setIsFocusSub(false);
    }

    /**
     * 获取此时vector的size
     * @return 此时vector的size
     */
    public int size(){
        return getVector().size();
    }

    /**
     * Counts the leading units up to, but not including, the first stroke unit.
     */
    public int getPinyinSize(){
        int i = 0;
        for (IPinyinOrBiHua pinYin : getVector()) {
            if (pinYin instanceof BiHua) return i;
            i++;
        }
        return i;
    }

    @Override
    public String toString(){
        return getString(PinYinOrBiHuaVectors.this.size());
    }

    /**
     * While focused, only the units up to and including the cursor unit are shown.
     */
    public String toStringAccordFocusSub(){
        String groupString;
        if (isFocusSub()) {
            groupString = getString(getIndex());
        }else {
            groupString = this.toString();
        }
        return groupString;
    }

    @NonNull
    private String getString(int size) {
        StringBuilder pinyinString = new StringBuilder();
        // For any length other than the full size, one is added so that the unit at that position
        // is included. For example, `index` 1 of 3 prints units 0 and 1. Stroke units add no text,
        // but they still add an apostrophe separator.
        if (size!= size()) size+=1;
        for (int i = 0;i<size ;i++){
            IPinyinOrBiHua p = getVector().get(i);
            if (i!=0)
                pinyinString.append("'");
            if (p instanceof Pinyin)
                pinyinString.append(p.getShengMu().name).append(p.getYunMu().name);
        }
        return pinyinString.toString();
    }

    /**
     * Joins each unit's own `toString` output with no separators, and includes stroke units.
     */
    public String toStringWithoutFormat(){
        StringBuilder stringBuilder = new StringBuilder();
        for (IPinyinOrBiHua p:vector
                ) {
            stringBuilder.append(p.toString());
        }
        return stringBuilder.toString();
    }

    public void clearTemp() {
        setShengMuForTemp(PYInformation.empty);
        yunMuForTemp = PYInformation.empty;
    }


    /**
     * ATTENTION not remove form index!!
     * 从头部移除指定数量的单元并记入历史，然后删去末尾的笔画
     */
    public void removeFromHead(int pinYinNumber) {
        // Up to `pinYinNumber` units are taken from the front. The history entry records
        // `pinYinNumber` even if fewer units were available. Afterwards, any stroke units at the
        // tail are removed too.
        Vector<IPinyinOrBiHua> removed = new Vector<>(pinYinNumber);
        int count = pinYinNumber;
        while (count --> 0&&size()>0) {
            removed.add(getVector().get(0));
            remove(0);
        }
        pushToHistory(new PYHistory(removed,pinYinNumber));
        for (int i = vector.size();i-->0&&(vector.get(i) instanceof BiHua);){
            remove(i);
        }

    }

    /**
     * Records the live vector itself as the history content, together with the given count.
     */
    public void pushToHistory(int pinYinNumber){
        pushToHistory(new PYHistory(getVector(),pinYinNumber));
    }

    private void pushToHistory(@NonNull PYHistory pyHistory){
        if (historyPY.size()== MAX_HISTORY){
            historyPY.remove(0);
        }
        historyPY.push(pyHistory);
    }

    public int popFormHistory(){
        if (historyPY.isEmpty()) return 0;
        PYHistory py = historyPY.pop();
        int i = py.getPYNumber();
        // Units are inserted at the front from last to first, so the original order is kept. For
        // example, a stored [a, b] inserts b and then a, giving [a, b, ...]. `index` then shifts
        // right by the restored count. If the history is empty, this returns 0 without changing
        // anything.
        while (i-->0){
            getVector().add(0,py.getPY(i));
        }
        index += py.getPYNumber();
        return py.getWordNumber();
    }

    public boolean isYunMuSuitNowShengMu(UnitStructure yunMu){
        if (yunMu == null)return false;
        Log.i("IO", yunMu.toString());
        // In append mode the last unit's initial is tested. Otherwise the cursor unit's initial is
        // tested.
        int tempIndex = index == size()?index-1:index;
         if (size() > 0) return PYInformation.isYunSuitSheng(get(tempIndex).getShengMu(),yunMu);
        return false;
    }
    IPinyinOrBiHua get(int i){
        return getVector().get(i);
    }

    public Vector<IPinyinOrBiHua> getVector() {
        return vector;
    }

    public void setVector(Vector<IPinyinOrBiHua> vector) {
        this.vector = vector;
    }

    public UnitStructure getShengMuForTemp() {
        return shengMuForTemp;
    }

    public void setShengMuForTemp(UnitStructure shengMuForTemp) {
        this.shengMuForTemp = shengMuForTemp;
    }

    public void inputYunMuStructure(UnitStructure yunMuUS,int inputType){
        // Input is ignored when the unit under the cursor (or the last unit) is not a pinyin
        // syllable, for example a stroke.
        if( !getVector().isEmpty()&&!(getVector().get(getOperateIndex()) instanceof Pinyin)) return;
        whenHaveNewInput(); //有新的输入,那么要清理Focus,跳到编辑状态,如果为列表为空，则不清理
        if (getIndex()<size()) {
            insertYunMuStructure(yunMuUS);
        }else {
            appendYunMuStructure(inputType, yunMuUS);               //加入韵母
        }
    }

    public void inputShengMuStructure(UnitStructure shengMuUS){
        if( !getVector().isEmpty()&&!(getVector().get(getOperateIndex()) instanceof Pinyin)) return;
        whenHaveNewInput(); //有新的输入,那么要清理Focus,跳到编辑状态,如果为列表为空，则不清理
        if (getIndex()<size()) {
            insertShengMuStructure(shengMuUS);
        }else {
            appendShengMuStructure(shengMuUS);
        }
    }
    public boolean inputBiHuaStruture(UnitStructure us){
        // A stroke needs at least one existing unit. On an empty sequence it returns false and
        // nothing is added.
        if (getVector().isEmpty()) return false;
        whenHaveNewInput();
        if (getIndex()<size()) {
            return insertBiHuaStructure(us);
        }else {
            return appendBiHuaStructure(us);
        }
    }

    private boolean appendBiHuaStructure(UnitStructure us) {
        // No more than four trailing strokes are allowed. A fifth stroke is refused by returning
        // false.
        if (getBiHuaCounter() == 4) return false;
        return add(new BiHua(us));
    }
    private boolean insertBiHuaStructure(UnitStructure us){
        IPinyinOrBiHua p =  getVector().get(getOperateIndex());
        if (!(p instanceof BiHua)) {
            setIsFocusSub(false);
            return appendBiHuaStructure(us);
        }
        BiHua biHua = (BiHua) p;
        // Returns false when the stroke is the same, so callers can tell that nothing changed.
        if (biHua.getBiHua().equals(us)) {
            return false;
        }
        biHua.setBiHua(us);
        return true;
    }

    public int getBiHuaCounter(){
        int i = 0;
        Vector<IPinyinOrBiHua> v = getVector();
        // Counts consecutive stroke units backwards from the tail and stops at the first
        // non-stroke. The loop stops before position 0, so the first unit is never counted.
        for (int j = v.size() - 1; j > 0 ; j--) {
            if (v.get(j) instanceof BiHua) {
                i++;
            }else {
                break;
            }
        }
        return i;
    }
}
