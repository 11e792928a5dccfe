// Stand-in for Play services' BaseImplementation.ResultHolder under its renamed name n1.c_2.
package n1;

import api.ResultHolder;

public interface c_2 extends ResultHolder {
}
