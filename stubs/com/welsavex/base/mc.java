// Stand-in for Room's database configuration: what the database class needs to build its open helper.
package com.welsavex.base;

import android.content.Context;

import java.util.List;

public class mc {

    public final nc.c a;
    public final Context b;
    public final String c;
    public final List<mj.b> callbacks;

    public mc(nc.c factory, Context context, String name, List<mj.b> callbacks) {
        this.a = factory;
        this.b = context;
        this.c = name;
        this.callbacks = callbacks;
    }
}
