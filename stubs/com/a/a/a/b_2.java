// Stand-in for the billing service interface's binder helper (outside code, not to be had under this
// name): turns the bound binder into an a_2.
package com.a.a.a;

import android.os.IBinder;

public class b_2 {
    public static a_2 a(IBinder binder) {
        return binder == null ? null : (a_2) binder.queryLocalInterface(a_2.DESCRIPTOR);
    }
}
