/*
 * Keeps up to four swiped keys in a fixed array, with count marking how many leading slots are
 * live. Removing and clearing only change count or shift elements, so old references stay in the
 * array past count. addAndGoAhead turns the buffer into a sliding window, while getKeysWithOffset
 * and getKeysRidOf build new Keys for trial lookups.
 */
package com.renvirio.lib.main;

import com.renvirio.lib.pyinterface.IKeyInfo;

class Keys {
    private final int MAX     = 4;
    private int count;
    private final IKeyInfo[] keys = new IKeyInfo[MAX];

    Keys() {
        count = 0;
    }

    /**
     * There is no capacity check here; callers keep count below MAX, as
     * PinYinOrBiHuaHandler.addKey does by refusing a fifth key.
     */
    public void add(IKeyInfo keyInfo) {
        keys[count++] = keyInfo;
    }

    /**
     * When the buffer is full, drops and returns the oldest key before appending: [a,b,c,d] plus e
     * gives [b,c,d,e] and returns a. Otherwise returns null.
     */
    public IKeyInfo addAndGoAhead(IKeyInfo keyInfo) {
        IKeyInfo iKeyInfo = null;
        if(count == keys.length){
            iKeyInfo = removeHead();
        }
        add(keyInfo);
        return iKeyInfo;
    }

    /**
     * Counts back from the newest key: with [a,b,c], 0 gives c and 1 gives b. Only an empty buffer
     * yields null.
     */
    public IKeyInfo getLast(int notLastNumber) {
        if (count > 0)
            return keys[count - 1 - notLastNumber];
        else
            return null;
    }

    public IKeyInfo get(int i) {
        return keys[i];
    }

    public void remove() {
        count--;
    }

    public void clearAndAdd(IKeyInfo keyInfo) {
        clear();
        add(keyInfo);
    }

    public Keys clear() {
        count = 0;
        return this;
    }

    public int size() {
        return count;
    }

    public IKeyInfo removeHead() {
        IKeyInfo iKeyInfo = null;
        count--;
        iKeyInfo = keys[0];
        for(int i = 0; i < count; i++){
            keys[i] = keys[i+1];
        }
        return iKeyInfo;
    }

    public Keys getKeysWithOffset(int offNumber) {
        Keys result = new Keys();
        for(int i = offNumber; i < count; i++) {
            result.add(keys[i]);
        }
        return result;
    }

    public void insertToHead(IKeyInfo keyInfo) {
        count++;
        for(int i = count -1; i > 0; i--) {
            keys[i] = keys[i-1];
        }
        keys[0] = keyInfo;
    }

    public Keys getKeysRidOf(int index) {
        Keys result = new Keys();
        for(int i = 0; i < count; i++) {
            if( i == index)
                continue;
            result.add(keys[i]);
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("keys = ");
        for(int i = 0; i < size(); i++) {
            result.append(keys[i].getKeyInfo());
            result.append(" ");
        }
        return result.toString();
    }
}
