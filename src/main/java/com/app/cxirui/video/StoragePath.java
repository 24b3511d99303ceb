/*
 * Screen width and height in pixels, shared statically; 0 until written.
 */
package com.app.cxirui.video;

/**
 * 屏幕尺寸（像素），由 VideoActivity 在启动时写入
 */
public class StoragePath {

    public static int m_iScreenWidth;

    public static int m_iScreenHeight;
}
