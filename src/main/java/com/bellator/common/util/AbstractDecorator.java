package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An Abstract decorator for implementing the Decorator pattern.
 * 
 * Implementations can assume concrete instances of AbstractDecorator as
 * decorator classes, and on the other hand can be passed anywhere
 * that it's interfaces are required (no need to have a concrete decorator
 * class reference).
 * 
 * Example implementation:
 * 
 * <pre>
 * public class A implements Runnable {
 *     
 *     public A() {
 *         System.out.println("This is definitely the A");
 *     }
 *     
 *     public void run() {
 *         System.out.println("A");
 *     }
 * }
 * 
 * public class B extends AbstractDecorator implements Runnable {
 * 
 *     public B (Runnable subject) {
 *         super(subject);
 *     }
 *     
 *     public Class getDecoratedInterface() {
 *         return Runnable.class;
 *     }
 *     
 *     public void run() {
 *         System.out.println("B");
 *         ((Runnable) getDecoratedObject()).run();
 *     }
 * }
 * 
 * public class C extends AbstractDecorator implements Runnable {
 * 
 *     public C (Runnable subject) {
 *         super(subject);
 *     }
 *     
 *     public Class getDecoratedInterface() {
 *         return Runnable.class;
 *     }
 *     
 *     public void run() {
 *         System.out.println("C");
 *         ((Runnable) getDecoratedObject()).run();
 *     }
 * }
 * 
 * public class Demo {
 *     
 *     public static void main(String[] args) {
 *         A a = new A();
 *         
 *         Runnable b = (Runnable) Proxy.newProxyInstance(
 *             Demo.class.getClassLoader(),
 *             new Class[] {Runnable.class},
 *             new B(a));
 *         
 *         Runnable c = (Runnable) Proxy.newProxyInstance(
 *                 Demo.class.getClassLoader(),
 *                 new Class[] {Runnable.class},
 *                 new C(b));
 *
 *         c.run();
 *     }
 * }
 * </pre>
 * 
 * 
 */
public abstract class AbstractDecorator extends LoggingObject implements InvocationHandler, Serializable {
    
    /**
     * The object receiving invocations if they are not intercepted by the
     * decorator itself.
     */
    private Object decoratedSubject;
    
    /**
     * Constructor.  Takes a reference to the object to send invocations to
     * if they are not intercepted by this decorator.
     * 
     * @param decoratedSubject Receiver of invocations.
     */
    protected AbstractDecorator(Object decoratedSubject) {
        // May be null; invoke() passes it straight to Method.invoke, so non-intercepted calls
        // would then fail.
        this.decoratedSubject = decoratedSubject;
    }
    
    /**
     * Returns the interface that this decorator is decorating.  The decorator 
     * itself will 'intercept' invocations of methods from this interface, if 
     * there is corresponding implementation within this Decorator implementation.
     * Invocations will be proxied around the <code>decoratedSubject</code> otherwise.
     * 
     * @return The decorated interface.
     */
    public abstract Class getDecoratedInterface();

    /**
     * Returns the object that is receiving invocations after this decorator.
     * 
     * @return The decorated object.
     */
    public Object getDecoratedObject() {
        return decoratedSubject;
    }
    
    /**
     * Returns whether an invocation of equals() should be adjusted.
     * 
     * @return Returns whether an invocation of equals() should be adjusted.
     */
    protected boolean adjustEquals() {
        // Subclasses return true to make equals() also require this decorator to equal the
        // argument.
        return false;
    }
    
    /**
     * Returns whether an invocation of hashCode() should be adjusted.
     * 
     * @return Returns whether an invocation of hashCode() should be adjusted.
     */
    protected boolean adjustHashCode() {
        // Subclasses return true to mix this decorator's hash into the subject's hash.
        return false;
    }
    
    /**
     * Returns whether an invocation of toString() should be adjusted.
     * 
     * @return Returns whether an invocation of toString() should be adjusted.
     */
    protected boolean adjustToString() {
        // Subclasses return true to append this decorator's text to the subject's toString().
        return false;
    }
    
    /* (non-Javadoc)
     * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Only methods declared directly on getDecoratedInterface() are run on this decorator;
        // methods inherited from a superinterface go to the subject.
        Object result = null;
        
        // check to see if method being invoked is defined in the decorated interface
        if (method.getDeclaringClass() == getDecoratedInterface()) {

            // yes -- intercept
            result = invokeUnwrapped(this, method, args);
            
        // if not intercepted by decorator implementation, result of invocation will be whatever
        // will be returned by the decorated subject
        } else {
            
            // invoke against subject
            result = invokeUnwrapped(decoratedSubject, method, args);
            
            
            // do some adjustments to method execution if requested
            if (method.getDeclaringClass() == Object.class) {
                // For equals(x) the result is true only when both the subject and this decorator
                // say equal; args[0] is the single equals argument.
                if (adjustEquals() && method.getName().equals("equals")) {
                    result = new Boolean(this.equals(args[0]) && (((Boolean) result).booleanValue()));
                } else if (adjustHashCode() && method.getName().equals("hashCode")) {
                    // XOR of the two hashes, e.g. subject 6 and decorator 3 give 5.
                    result = new Integer(((Integer) result).intValue() ^ this.hashCode());
                } else if (adjustToString() && method.getName().equals("toString")) {
                    // The subject's text comes first, then a space, then this decorator's
                    // toString().
                    result = ((String) result) + " " + this.toString();
                }

            }
        }
        
        // return result
        return result;
    }
    
    /**
     * Invokes the method on the target, letting an exception the method throws reach the caller
     * as itself rather than wrapped in an InvocationTargetException.
     */
    private static Object invokeUnwrapped(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
    
}
