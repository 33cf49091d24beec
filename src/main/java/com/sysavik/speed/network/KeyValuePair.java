/*
 * Mutable holder with two public fields; ProtocolBase reads each parse result through it as an
 * Integer status code plus a payload.
 */
package com.sysavik.speed.network;

public class KeyValuePair<First, Second> {
    public First first;
    public Second second;

    public KeyValuePair(){}

    public KeyValuePair(First first, Second second) {
        this.first = first;
        this.second = second;
    }
}
