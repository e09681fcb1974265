/*
 * Gives subclasses an slf4j Logger whose level methods all feed one shared background
 * LoggingThread, each tagged with a class that picks the underlying slf4j logger. Every
 * plain-message and message-with-throwable call passes that class, a level constant and the text
 * to LOG.logMessage. While the thread is alive, logMessage queues the message; otherwise it writes
 * the message on the caller's thread. The is*Enabled checks ask the cached slf4j logger for the
 * same class. createLog serves code that cannot subclass, and getLoggingThread exposes the shared
 * thread so callers can start or interrupt it.
 */
package com.bellator.common.logging;

import javax.xml.bind.annotation.XmlTransient;

import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * This class provides a safe subclass for logging
 */
@XmlTransient
@Deprecated
public abstract class LoggingObject implements Logger {
    /**
     * Shared by every instance and subclass, so all messages pass through one queue. It is created
     * when the class loads but not started here, so until something starts it, messages are
     * written synchronously.
     */
    private static final LoggingThread LOG = new LoggingThread();
    /**
     * Class whose slf4j logger receives this object's messages; both constructors set it, and it
     * is never null afterwards.
     */
    private Class clazz;

    /**
     * Logs under the runtime class, so a subclass instance writes to its own subclass's logger
     * rather than to LoggingObject's.
     */
    protected LoggingObject() {
        this(null);
    }

    protected LoggingObject(Class clazz) {
        // A null argument falls back to the runtime class; for example, createLog(null) yields a
        // logger named for StaticLog.
        if (clazz == null) {
            this.clazz = getClass();
        }
        else {
            this.clazz = clazz;
        }
    }

    /**
     * StaticLog adds only a public constructor, so createLog(Foo.class) logs exactly as a Foo
     * subclass of LoggingObject would.
     */
    public static final LoggingObject createLog(Class clazz) {
        return new StaticLog(clazz);
    }

    /**
     * Typed as a plain Thread so callers can start or interrupt it. Once it is interrupted,
     * logMessage calls return without writing until the thread has died; after that, messages are
     * written synchronously again.
     */
    public static final Thread getLoggingThread() {
        return LOG;
    }

    public final void debug(String message) {
        LOG.logMessage(clazz, LoggingThread.DEBUG, message, null);
    }

    public final void debug(String message, Throwable t) {
        LOG.logMessage(clazz, LoggingThread.DEBUG, message, t);
    }

    public final void error(String message) {
        LOG.logMessage(clazz, LoggingThread.ERROR, message, null);
    }

    public final void error(String message, Throwable t) {
        LOG.logMessage(clazz, LoggingThread.ERROR, message, t);
    }

    public final void fatal(String message) {
        // slf4j has no fatal level; LoggingThread writes FATAL messages at error level.
        LOG.logMessage(clazz, LoggingThread.FATAL, message, null);
    }

    public final void fatal(String message, Throwable t) {
        LOG.logMessage(clazz, LoggingThread.FATAL, message, t);
    }

    public final void info(String message) {
        LOG.logMessage(clazz, LoggingThread.INFO, message, null);
    }

    public final void info(String message, Throwable t) {
        LOG.logMessage(clazz, LoggingThread.INFO, message, t);
    }

    public final boolean isDebugEnabled() {
        // getLogForClass is synchronized on the shared thread and creates and caches the slf4j
        // logger on first use, so this check may be the call that creates it.
        return LOG.getLogForClass(clazz).isDebugEnabled();
    }

    public final boolean isErrorEnabled() {
        return LOG.getLogForClass(clazz).isErrorEnabled();
    }

    public final boolean isInfoEnabled() {
        return LOG.getLogForClass(clazz).isInfoEnabled();
    }

    public final boolean isTraceEnabled() {
        return LOG.getLogForClass(clazz).isTraceEnabled();
    }

    public final boolean isWarnEnabled() {
        return LOG.getLogForClass(clazz).isWarnEnabled();
    }

    public final void trace(String message) {
        LOG.logMessage(clazz, LoggingThread.TRACE, message, null);
    }

    public final void trace(String message, Throwable t) {
        LOG.logMessage(clazz, LoggingThread.TRACE, message, t);
    }

    public final void warn(String message) {
        LOG.logMessage(clazz, LoggingThread.WARN, message, null);
    }

    public final void warn(String message, Throwable t) {
        LOG.logMessage(clazz, LoggingThread.WARN, message, t);
    }

    @Override
    @Deprecated
    public String getName() {
        // Returns null; the class held in clazz is not exposed as a name.
        return null;
    }

    /**
     * From here to the end, every formatted overload, with or without a Marker, ignores its
     * arguments and writes nothing. Only the String and String-with-Throwable methods above reach
     * the log.
     */
    @Override
    @Deprecated
    public void trace(String format, Object arg) {

    }

    @Override
    @Deprecated
    public void trace(String format, Object arg1, Object arg2) {

    }

    @Override
    @Deprecated
    public void trace(String format, Object[] argArray) {

    }

    @Override
    @Deprecated
    public boolean isTraceEnabled(Marker marker) {
        // Reports false for any marker, whatever level is configured, unlike isTraceEnabled()
        // above, which asks the slf4j logger.
        return false;
    }

    @Override
    @Deprecated
    public void trace(Marker marker, String msg) {

    }

    @Override
    @Deprecated
    public void trace(Marker marker, String format, Object arg) {

    }

    @Override
    @Deprecated
    public void trace(Marker marker, String format, Object arg1, Object arg2) {

    }

    @Override
    @Deprecated
    public void trace(Marker marker, String format, Object[] argArray) {

    }

    @Override
    @Deprecated
    public void trace(Marker marker, String msg, Throwable t) {

    }

    @Override
    @Deprecated
    public void debug(String format, Object arg) {

    }

    @Override
    @Deprecated
    public void debug(String format, Object arg1, Object arg2) {

    }

    @Override
    @Deprecated
    public void debug(String format, Object[] argArray) {

    }

    @Override
    @Deprecated
    public boolean isDebugEnabled(Marker marker) {
        // The Marker variants of the enabled checks all answer false, so guarding a marked call
        // with one skips it.
        return false;
    }

    @Override
    @Deprecated
    public void debug(Marker marker, String msg) {

    }

    @Override
    @Deprecated
    public void debug(Marker marker, String format, Object arg) {

    }

    @Override
    @Deprecated
    public void debug(Marker marker, String format, Object arg1, Object arg2) {

    }

    @Override
    @Deprecated
    public void debug(Marker marker, String format, Object[] argArray) {

    }

    @Override
    @Deprecated
    public void debug(Marker marker, String msg, Throwable t) {

    }

    @Override
    @Deprecated
    public void info(String format, Object arg) {

    }

    @Override
    @Deprecated
    public void info(String format, Object arg1, Object arg2) {

    }

    @Override
    @Deprecated
    public void info(String format, Object[] argArray) {

    }

    @Override
    @Deprecated
    public boolean isInfoEnabled(Marker marker) {
        return false;
    }

    @Override
    @Deprecated
    public void info(Marker marker, String msg) {

    }

    @Override
    @Deprecated
    public void info(Marker marker, String format, Object arg) {

    }

    @Override
    @Deprecated
    public void info(Marker marker, String format, Object arg1, Object arg2) {

    }

    @Override
    @Deprecated
    public void info(Marker marker, String format, Object[] argArray) {

    }

    @Override
    @Deprecated
    public void info(Marker marker, String msg, Throwable t) {

    }

    @Override
    @Deprecated
    public void warn(String format, Object arg) {

    }

    @Override
    @Deprecated
    public void warn(String format, Object[] argArray) {

    }

    @Override
    @Deprecated
    public void warn(String format, Object arg1, Object arg2) {

    }

    @Override
    @Deprecated
    public boolean isWarnEnabled(Marker marker) {
        return false;
    }

    @Override
    @Deprecated
    public void warn(Marker marker, String msg) {

    }

    @Override
    @Deprecated
    public void warn(Marker marker, String format, Object arg) {

    }

    @Override
    @Deprecated
    public void warn(Marker marker, String format, Object arg1, Object arg2) {

    }

    @Override
    @Deprecated
    public void warn(Marker marker, String format, Object[] argArray) {

    }

    @Override
    @Deprecated
    public void warn(Marker marker, String msg, Throwable t) {

    }

    @Override
    @Deprecated
    public void error(String format, Object arg) {

    }

    @Override
    @Deprecated
    public void error(String format, Object arg1, Object arg2) {

    }

    @Override
    @Deprecated
    public void error(String format, Object[] argArray) {

    }

    @Override
    @Deprecated
    public boolean isErrorEnabled(Marker marker) {
        return false;
    }

    @Override
    @Deprecated
    public void error(Marker marker, String msg) {

    }

    @Override
    @Deprecated
    public void error(Marker marker, String format, Object arg) {

    }

    @Override
    @Deprecated
    public void error(Marker marker, String format, Object arg1, Object arg2) {

    }

    @Override
    @Deprecated
    public void error(Marker marker, String format, Object[] argArray) {

    }

    /**
     * A Marker together with a throwable is dropped as well, so marked errors never reach the log
     * through this object.
     */
    @Override
    @Deprecated
    public void error(Marker marker, String msg, Throwable t) {

    }
}
