/*
 * Holder's class initialization builds the one instance lazily, on the first getInstance call.
 */
package com.mivorio.dev413703.app770050;

public final class Singleton {

    private static final class Holder {
        public static final Singleton INSTANCE = new Singleton();
    }

    private Singleton() {
    }

    public static Singleton getInstance() {
        return Holder.INSTANCE;
    }

}
