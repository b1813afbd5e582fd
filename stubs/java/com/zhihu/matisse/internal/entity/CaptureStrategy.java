// Stand-in for Matisse's camera capture settings: the system picker offers no capture, so it holds nothing (stubs/, not the real library).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}
