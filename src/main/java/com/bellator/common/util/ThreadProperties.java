package com.bellator.common.util;

import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * Class to manage properties on thread basis
 */
public class ThreadProperties {
    /**
     * The Properties of each thread, kept under that thread. A thread's entry goes once the
     * thread itself is no longer referenced.
     */
    private static final Map<Thread, Properties> THREAD_PROPERTIES = new WeakHashMap<>();

    /**
     * gets the properties of the thread, creating them if needed.
     * @param thread the thread to get the properties for
     * @return the properties of the thread
     */
    private static synchronized Properties getThreadProperties(Thread thread) {
        Properties threadProps = THREAD_PROPERTIES.get(thread);
        if (threadProps==null) {
            threadProps=new Properties();
            THREAD_PROPERTIES.put(thread, threadProps);
        }
        return threadProps;
    }

    /**
     * gets the property's value associated with the current thread
     * @param property the name of the property to get
     * @return the retrieved property value, otherwise null
     */
    public static Object getThreadProperty(Object property) {
        return getThreadProperty(Thread.currentThread(), property);
    }

    /**
     * gets the property's value associated with the thread
     * @param thread the thread to get the property
     * @param property the name of the property to get
     * @return the retrieved property value, otherwise null
     */
    public static Object getThreadProperty(Thread thread, Object property) {
        Object value = null;
        if (property!=null) {
            Properties threadProps = getThreadProperties(thread);
            // Other threads may reach this thread's properties too.
            synchronized (threadProps) {
                PropertyValueHolder pvh =(PropertyValueHolder) threadProps.get(property);
                // Reading a value refreshes the holder's last access time.
                value = pvh!=null?pvh.getObject():null;
            }
        }
        return value;
    }
    /**
     * puts a property with the supplied name and value for the current thread
     * @param property the name of the property to set for the current thread
     * @param value the value to set for the property
     */
    public static void putThreadProperty(Object property, Object value) {
        putThreadProperty(Thread.currentThread(), property, value);
    }
    /**
     * puts a property with the supplied name and value for the thread.
     * If the property already exists, its reference count is increased
     * and the existing value is kept.
     * @param thread the thread to put the property for
     * @param property the name of the property to set for the current thread
     * @param value the value to set for the property
     */
    public static void putThreadProperty(Thread thread, Object property, Object value) {
        if (property!=null && value!=null) {
            Properties threadProps = getThreadProperties(thread);
            synchronized (threadProps) {
                PropertyValueHolder pvh = (PropertyValueHolder) threadProps.get(property);
              // A second put for the same key keeps the first value and only adds a reference, so
              // a new value is ignored until all references are deleted.
              if (pvh != null) {
                pvh.addReference();
              }
              else {
                pvh = new PropertyValueHolder(value);
                threadProps.put(property, pvh);
              }
            }
        }
    }

    /**
     * deletes a property for the current Thread
     * @param property the name of the property to delete for the thread
     */
    public static void deleteThreadProperty(Object property) {
        deleteThreadProperty(Thread.currentThread(), property);
    }
    /**
     * deletes a property for the thread once its reference count reaches zero
     * @param thread the thread to delete the property for
     * @param property the name of the property to delete for the thread
     */
    public static void deleteThreadProperty(Thread thread, Object property) {
        if (property == null) {
            return;
        }
        Properties threadProps = getThreadProperties(thread);
        synchronized (threadProps) {
            PropertyValueHolder pvh = (PropertyValueHolder) threadProps.get(property);
            if (pvh != null) {
              pvh.removeReference();
            }
            // The entry is removed only after as many deletes as puts. For example, two puts
            // followed by one delete leave the value in place.
            if (pvh == null || pvh.getReferenceCount() == 0) {
              threadProps.remove(property);
            }
        }

    }
    /**
     * A value together with its reference count. The count starts at 1 for the put that created
     * it.
     */
    private static class PropertyValueHolder {
      private Object obj;
      private int refCount = 1;
      private long lastAccessTime;

      public PropertyValueHolder(Object object) {
        obj = object;
        lastAccessTime = System.currentTimeMillis();
      }

      public Object getObject() {
        lastAccessTime = System.currentTimeMillis();
        return obj;
      }

      public long getLastAccessTime() {
        return lastAccessTime;
      }

      public void addReference() {
        ++refCount;
        lastAccessTime = System.currentTimeMillis();
      }

      public void removeReference() {
        --refCount;
        lastAccessTime=System.currentTimeMillis();
      }

      public int getReferenceCount() {
        return refCount;
      }

    }
}
