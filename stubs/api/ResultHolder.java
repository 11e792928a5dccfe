// Stand-in for Play services' BaseImplementation.ResultHolder under the name api.ResultHolder:
// a = setResult.
package api;

public interface ResultHolder {
    void a(Object result);
}
