/*
 * Null-safe equality: the same reference, including both null, gives true, a null first argument
 * otherwise gives false, and anything else defers to obj1.equals(obj2).
 */
package wearable.impl;

public final class ObjectUtils {
    public static boolean objectsEqual(Object obj1, Object obj2){
        if(obj1 == obj2){
            return true;
        }
        if(obj1 == null){
            return false;
        }
        return obj1.equals(obj2);
    }
}
