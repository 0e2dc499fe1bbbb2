package com.md.smartcarchain.base;

/**
 * An event on RxBus: tag says what happened (e.g. 311 paid, 388 not paid, 313 car picked), t
 * carries its object.
 */
public class MessageEvent {
    private final int tag;
    private final Object t;

    public MessageEvent(int tag, Object t) {
        this.tag = tag;
        this.t = t;
    }

    public int getTag() {
        return tag;
    }

    public Object getT() {
        return t;
    }
}
