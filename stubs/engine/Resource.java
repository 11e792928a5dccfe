// Stand-in for Glide's engine.Resource (com.bumptech.glide.load.engine.Resource, under the renamed
// package the code imports): a loaded value with its class and size.
package engine;

public interface Resource<Z> {
    Class<Z> getResourceClass();

    Z get();

    int getSize();

    void recycle();
}
