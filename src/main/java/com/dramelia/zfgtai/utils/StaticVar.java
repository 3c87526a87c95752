/*
 * Index constants selecting entries of AnimDialogUtils' width and gravity table.
 */
package com.dramelia.zfgtai.utils;

public interface StaticVar {
    
    //设置界面LayoutParams静态常量
    int MATCHPARENT = 0;
    int WRAP_CONTENT = 1;
    int TOP = 2;
    int CENTER = 3;
    int BOTTOM = 4;
}
