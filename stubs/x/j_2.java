// Stand-in for Glide's DiskCacheStrategy (com.bumptech.glide.load.engine.DiskCacheStrategy), under
// its renamed name x.j_2. This stand-in keeps no disk cache: a request only records the strategy.
package x;

public final class j_2 {
    public static final j_2 d = new j_2();

    private j_2() {
    }
}
