/*
 * Holds the lock settings in static fields, which stay set until reset, and counts calls to lock.
 */
package net.afpro.lockerbase;

/**
 * Stand-in for the lock screen library, which can't be had here. It keeps the lock screen's
 * settings in memory and counts the locks asked for; it draws no lock screen.
 */
public class LockConfig {
    public static final Locker locker = new Locker();

    private static boolean sHilockerSet;
    private static boolean sLockerEnabled;

    /**
     * Whether the user chose Hi Locker as the lock screen.
     */
    public static boolean isHilockerSet() {
        return sHilockerSet;
    }

    public static void setHilockerSet(boolean set) {
        sHilockerSet = set;
    }

    public static boolean isLockerEnabled() {
        return sLockerEnabled;
    }

    public static void setLockerEnabled(boolean enabled) {
        sLockerEnabled = enabled;
    }

    public static class Locker {
        private int mLockCount;

        public void lock() {
            mLockCount++;
        }

        public int getLockCount() {
            return mLockCount;
        }
    }
}
