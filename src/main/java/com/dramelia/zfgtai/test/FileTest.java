/*
 * Android test case whose one test only prints a line.
 */
package com.dramelia.zfgtai.test;

import android.test.AndroidTestCase;

public class FileTest extends AndroidTestCase {
    
    public void testSave(){
        System.out.println("单元测试类！");
    }

}
