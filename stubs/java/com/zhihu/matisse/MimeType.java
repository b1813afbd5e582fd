// Stand-in for Matisse's MIME types: the type string the picker asks for (stubs/, not the real library).
package com.zhihu.matisse;

public class MimeType {
    public static String ofImage() {
        return "image/*";
    }
}
