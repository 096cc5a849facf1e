/*
 * Shared string keys, plus two int identifiers tied to storage permissions.
 */
package com.talneren.util;

public class FinalUtils {

    public static final String USER = "user";

    public static final String TYPE_STRING = "type";

    public static final String EXAM_STRING = "exam";

    //申请内存读写权限
    public static final int MY_WRITE_EXTERNAL_STORAGE=0;

    //读取内存卡权限
    public static final int My_MOUNT_UNMOUNT_FILESYSTEMS=1;
}
