// Stand-in for Glide's DiskCacheStrategy (com.bumptech.glide.load.engine.DiskCacheStrategy). This
// stand-in keeps no disk cache: a request only records the strategy. d is the constant the app
// names; which of Glide's strategies it is does not show.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy d = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
