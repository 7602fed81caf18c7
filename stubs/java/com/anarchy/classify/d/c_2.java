// Stand-in for the Classify library (com.anarchy.classify): the drag callback, under the obfuscated name the code uses; a() is called when a drag ends.
package com.anarchy.classify.d;

public interface c_2 {
    void a();
}
