/*
 * Describes a keyboard key through getKeyType and getKeyInfo. The int codes are 1xxx and 2xxx
 * values for shuangpin-mode output and small values for normal-mode key groups.
 */
package com.renvirio.lib.pyinterface;

public interface IKeyInfo {



    //1xxx 主要为韵母
    int 双拼模式输出韵母_主滑动触发为自身 =1000;
    int 双拼模式输出韵母_主滑动触发为自身_被韵母滑动触发为自身_被声母滑动触发为h=1001;


    //以2xxx双拼输出声母为主
    int 双拼模式输出声母_主滑动触发为自身 =2001;
    int 双拼模式输出声母_主滑动触发为i_被声母滑动触发为h=2101;
    int 双拼模式输出声母_主滑动触发为u_被声母滑动触发为h=2102;
    int 双拼模式输出声母_不主动滑动触发 =2002;
    int 双拼模式输出声母_不主动滑动触发_被声母滑动触发为h=2003;
    int 双拼模式输出声母_不主动滑动触发_被韵母滑动触发为n=2004;
    int 双拼模式输出声母_不主动滑动触发_被韵母滑动触发为g=2005;

    //普通模式下的各个键盘类型

    int 韵母组=1;
    int 声母组=2;
    int 笔画组=3;
    int 声韵混合组=21;

    int getKeyType();

    String getKeyInfo();

}
