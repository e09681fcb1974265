/*
 * Packages objects for AWT data transfer. Each object is offered under a JVM-local object flavor
 * named after its class; a proxy whose handler is an AbstractDecorator is named after the object
 * it decorates. A requested flavor is accepted when its MIME type matches an offered one and its
 * class is the offered class or a supertype of it. If any object is a String, a StringSelection
 * also serves the string flavors. getTransferData runs the same check, then returns the first
 * object whose runtime class fits, falling back to the StringSelection.
 */
package com.bellator.common.datatransfer;

import com.bellator.common.logging.LoggingObject;
import com.bellator.common.util.AbstractDecorator;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Wraps one or more transferable objects
 */
public class DefaultTransferable extends LoggingObject implements Transferable {

    private Object[] objects;
    private DataFlavor[] supportedFlavors;
    private StringSelection stringSel;
    
    public DefaultTransferable(Object object)
    {
        this(new Object[] {object});
    }


    /**
     * Expects a non-null array with non-null elements, since each element's class is read; an
     * empty array offers no flavors.
     */
    public DefaultTransferable(Object[] objects)
    {
        this.objects = objects;

        if (isDebugEnabled()) {
            debug("Storing objects for transfer: " + Arrays.asList(objects));
        }

        // Flavors follow the object order, one per object, so two objects of the same class give
        // two equal flavors.
        supportedFlavors = new DataFlavor[objects.length];

        try {

            for (int i=0; i<objects.length; i++) {

                Class objectClass = extractDecoratedObjectType(objects[i]);
                                                      
                supportedFlavors[i] = 
                    new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + 
                                   "; class=" + 
                                   objectClass.getName());
            
                if (isDebugEnabled()) {
                    debug("Created transfer flavor: " + supportedFlavors[i]);
                }
                
                // With several strings the last one replaces the earlier selection, so for {"a",
                // "b"} only "b" is served through the string flavors.
                if (objectClass == String.class) {
                    if (isDebugEnabled()) {
                        debug("Creating StringSelection from: " + objects[i]);
                    }
                    stringSel = new StringSelection((String) objects[i]);
                }
            }

        } catch(ClassNotFoundException e) {
            // The error is logged rather than thrown, so construction still completes.
            error("Class not found", e);
        }        
    }
    
    /**
     * Unwraps a proxy whose handler is an AbstractDecorator, recursing through nested decorators.
     * A proxy around a decorator around a Foo yields Foo's class, while a proxy with any other
     * handler, or a plain object, yields its own class.
     */
    private Class extractDecoratedObjectType(Object x) {
        Class objectClass = null;
        
        if (Proxy.isProxyClass(x.getClass())) {
            // Dig deeper to get to the underlying object
            InvocationHandler ih = Proxy.getInvocationHandler(x);
            if (ih instanceof AbstractDecorator) {
                return extractDecoratedObjectType(((AbstractDecorator) ih).getDecoratedObject());
            } else {
                objectClass = x.getClass();
            }
        } else {
            objectClass = x.getClass();
        }
        
        return objectClass;
    }
    

    /**
     * Returns the internal array itself, so a caller that changes it alters what this transferable
     * offers.
     */
    public DataFlavor[]	getTransferDataFlavors() {
        return supportedFlavors;
    }

	
    private boolean areDataFlavorsCompatible(DataFlavor proposed, DataFlavor available) {
        if (isDebugEnabled()) {
            debug("Determining if " + proposed + " is compatible with " + available);
        }
        
        // MIME types are compared first, then the classes by assignability. For example, a request
        // for java.lang.Object matches an offered java.lang.String flavor, but not the reverse.
        if (!available.isMimeTypeEqual(proposed)) {
            return false;
        }
		    
        Class availableClazz = available.getRepresentationClass();
        Class proposedClazz = proposed.getRepresentationClass();
        
        // As in getTransferData, the held object's class must fit the requested one.
        return proposedClazz.isAssignableFrom(availableClazz);
    }
    

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (isDebugEnabled()) {
            debug("Checking to see if DataFlavor " + flavor + " is supported.  Known supported: " + Arrays.asList(supportedFlavors));
        }
        
        for(int i=0; i<supportedFlavors.length; i++) {
            if (areDataFlavorsCompatible(flavor, supportedFlavors[i])) {
                if (isDebugEnabled()) {
                    debug("Found supported match: " + supportedFlavors[i]);
                }
                return true;
            }
        }
        // Nothing matched, so the StringSelection decides using its own text flavors; when no
        // object was a string the answer is no.
        return ( stringSel != null ? stringSel.isDataFlavorSupported(flavor) : false);
    }

	
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
        
        if (isDebugEnabled()) {
            debug("Getting data for flavor: " + flavor);
        }

        if(isDataFlavorSupported(flavor) == false) {
            throw new UnsupportedFlavorException(flavor);
        }
		
        Class flavorClass = flavor.getRepresentationClass();
        
        if (isDebugEnabled()) {
            debug("Looking for object of type: " + flavorClass);
        }
        
        // Objects are scanned in array order and the first fit wins, so for {"a", Integer 5} a
        // request for Object returns "a".
        for(int i=0; i<objects.length; i++) {
            
            if (isDebugEnabled()) {
                debug("Object " + i + " is type: " + objects[i].getClass());
            }
            
            if(flavorClass.isAssignableFrom(objects[i].getClass()) == true) {
                return objects[i];
            }
        }
        // Only a decorated object, whose proxy need not be of the class its flavor names, can pass
        // the check above without matching here; then null is returned if there is no string.
        return ( stringSel != null ? stringSel.getTransferData(flavor) : null );
    }
}
