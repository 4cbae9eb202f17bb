/*
 * Process-wide counter of outstanding work kept per level, foreground 0 and background 1. Each add
 * and remove is relayed to the Workables registered at that level. Busyables at that level are
 * switched on at the first add and off when the count returns to zero. Callers get the single
 * instance from getInstance, register listeners, then pair each addWork with a removeWork at the
 * same level. The no-argument Workable methods act on the foreground level.
 */
package com.lannovo.xml2java.core;

import com.lannovo.xml2java.interfaces.Busyable;
import com.lannovo.xml2java.interfaces.Workable;

import java.util.ArrayList;
import java.util.List;

public class WorkManager implements Workable {
    public static final int FOREGROUND_LEVEL = 0;
    public static final int BACKGROUND_LEVEL = 1;

    private static WorkManager instance;
    private int[] workCount = { 0, 0 };
    private List<Workable>[] workables = new List[] { new ArrayList<Workable>(), new ArrayList<Workable>() };
    private List<Busyable>[] busyables = new List[] { new ArrayList<Busyable>(), new ArrayList<Busyable>() };

    private WorkManager() {
    }

    public synchronized static WorkManager getInstance() {
        if (instance == null) {
            instance = new WorkManager();
        }
        return instance;
    }

    /**
     * The level indexes the arrays directly, so any value other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addWorkable(Workable workable, int level) {
        workables[level].add(workable);
    }

    public void addBusyable(Busyable busyable, int level) {
        busyables[level].add(busyable);
    }

    public void addWorkable(Workable workable) {
        addWorkable(workable, FOREGROUND_LEVEL);
    }

    public void addBusyable(Busyable busyable) {
        addBusyable(busyable, FOREGROUND_LEVEL);
    }

    /**
     * See the {@link #BACKGROUND_LEVEL} constant for background work reservation and the {@link #FOREGROUND_LEVEL} constant for
     * foreground work reservation.
     */
    public synchronized boolean addWork(int level) {
        for (Workable workable : workables[level]) {
            workable.addWork();
        }
        // Post-increment makes busy fire only on the 0 to 1 step: three adds set busy once.
        if (workCount[level]++ == 0) {
            for (Busyable busyable : busyables[level]) {
                busyable.setBusy(true);
            }
        }
        return true;
    }

    /**
     * See the {@link #BACKGROUND_LEVEL} constant for background work reservation and the {@link #FOREGROUND_LEVEL} constant for
     * foreground work reservation.
     */
    public synchronized void removeWork(int level) {
        for (Workable workable : workables[level]) {
            workable.removeWork();
        }
        // Busy clears only when the count is back to exactly zero; an extra remove leaves it at
        // -1, so the next add only reaches 0 and does not set busy.
        if (--workCount[level] == 0) {
            for (Busyable busyable : busyables[level]) {
                busyable.setBusy(false);
            }
        }
    }

    @Override
    public boolean addWork() {
        return addWork(FOREGROUND_LEVEL);
    }

    @Override
    public void removeWork() {
        removeWork(FOREGROUND_LEVEL);
    }

}
