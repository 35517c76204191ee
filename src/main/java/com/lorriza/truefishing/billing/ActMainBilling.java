/*
 * Holds a reference to the main activity for billing code.
 */
package com.lorriza.truefishing.billing;

import com.lorriza.truefishing.ActMain;

public final class ActMainBilling {

    public final ActMain act;

    public ActMainBilling(ActMain act) {
        this.act = act;
    }
}
