// Stand-in for Matisse's Picasso image engine: the system picker draws its own thumbnails, so it holds nothing (stubs/, not the real library).
package com.zhihu.matisse.engine.impl;

public class PicassoEngine {
}
