/*
 * Holds one app-wide int setting, 5 by default, in a singleton created on first use.
 */
package ru.fenviro.gpsinfo.helpers;

public class Options {

    private static Options instance = null;
    private int signalcomparator = 5;

    private Options() {
    }

    public static Options getInstance() {
        if (null == instance) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (SensorsHelper.class) {
                if (null == instance) {
                    instance = new Options();
                }
            }
        }
        return instance;
    }

    public void setSignalComparator(int signalcomparator) {
        this.signalcomparator = signalcomparator;
    }

    public int getSignalcomparator() {
        return signalcomparator;
    }
}
