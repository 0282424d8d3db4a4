/*
 * The app's subclass of the library's PinYinOrBiHuaVectors. Its only added behaviour is to reset
 * WordBuffer's page number in the onSetFocusSub hook. Obtain takes an instance from an
 * ObjectBuffer created with the argument 8, and clears it so no earlier syllables remain.
 */
package com.renvirio.version3.handler;

import com.renvirio.lib.base.ObjectBuffer;
import com.renvirio.lib.main.PinYinOrBiHuaVectors;
import com.renvirio.version3.buffer.WordBuffer;

class myPinYinOrBiHuaVectors extends PinYinOrBiHuaVectors
{
    static ObjectBuffer<myPinYinOrBiHuaVectors> objectBuffer = new ObjectBuffer<myPinYinOrBiHuaVectors>(
            myPinYinOrBiHuaVectors.class, 8);

    public static myPinYinOrBiHuaVectors Obtain()
    {
        myPinYinOrBiHuaVectors vectors = objectBuffer.obtain();
        vectors.clear();
        return vectors;
    }

    public myPinYinOrBiHuaVectors()
    {
        super();
    }

    public myPinYinOrBiHuaVectors(PinYinOrBiHuaVectors vectors)
    {
        super(vectors);
    }

    @Override
    protected void onSetFocusSub()
    {
        WordBuffer.resetPageNumber();
    }
}
