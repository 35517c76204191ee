/*
 * Mutable holder for an action code, a delay and a name.
 */
package com.lorriza.truefishing.gameplay.weather;

final class Params
{
    Params(int action)
    {
        this.action = action;
        name = "";
    }

    public int action;
    public long delay;
    public String name;
}
