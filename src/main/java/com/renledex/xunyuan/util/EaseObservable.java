package com.renledex.xunyuan.util;

import java.util.Observable;

/**
 * An Observable whose notifications always reach the observers.
 */
public class EaseObservable extends Observable {

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
