package com.bellator.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DeleteOnExitHookCleanerTest {

    private static boolean waitsFor(Thread thread, Object lock) {
        ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId());
        LockInfo lockInfo = info != null ? info.getLockInfo() : null;
        return lockInfo != null && lockInfo.getIdentityHashCode() == System.identityHashCode(lock);
    }

    @Test
    void prunesEntriesOfFilesThatNoLongerExist() throws Exception {
        File gone = File.createTempFile("gone", ".tmp");
        File kept = File.createTempFile("kept", ".tmp");
        gone.deleteOnExit();
        kept.deleteOnExit();
        assertTrue(gone.delete());

        DeleteOnExitHookCleaner cleaner = new DeleteOnExitHookCleaner();
        cleaner.run();

        Class<?> hook = Class.forName("java.io.DeleteOnExitHook");
        Field field = hook.getDeclaredField("files");
        field.setAccessible(true);
        Set<?> files = (Set<?>) field.get(null);
        assertFalse(files.contains(gone.getPath()));
        assertTrue(files.contains(kept.getPath()));
        assertTrue(cleaner.getFilesLastDeletedSize() >= 1);
        assertEquals(cleaner.getFilesLastTotalSize(), cleaner.getFilesLastDeletedSize() + cleaner.getFilesLastKeptSize());
    }

    @Test
    void prunesUnderTheJdkLockOfTheSet() throws Exception {
        Class<?> hook = Class.forName("java.io.DeleteOnExitHook");
        Thread cleaning = new Thread(new DeleteOnExitHookCleaner());
        synchronized (hook) {
            cleaning.start();
            for (int i = 0; i < 500 && !waitsFor(cleaning, hook); i++) {
                Thread.sleep(10);
            }
            assertTrue(waitsFor(cleaning, hook), "cleaner waits for the lock on DeleteOnExitHook");
        }
        cleaning.join(5000);
        assertFalse(cleaning.isAlive());
    }
}
