/*
 * Offers one serializable object under two flavors. The JVM-local reference flavor is answered
 * with the object itself. The serialized-object flavor, built from the object's class, is answered
 * with a copy made by writing the object out and reading it back. Both flavors are fixed at
 * construction from the object's runtime class, and the local flavor is always the first array
 * slot.
 */
package com.bellator.common.datatransfer;

import com.bellator.common.logging.LoggingObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps a single serializable object for transfer
 */
public class SerializableTransferable extends LoggingObject implements Transferable {

    private DataFlavor[] supportedFlavors;
    private List flavorList;
    private Serializable object;
    
    /**
     * The object must not be null, since its class is read at once.
     */
    public SerializableTransferable(Serializable object)
    {
        this.object = object;

        if (isDebugEnabled()) {
            debug("Storing object for transfer: " + object);
        }

        initFlavors(object.getClass());
    }


    private void initFlavors(Class clazz) {
        try {
            supportedFlavors = new DataFlavor[] {
                // The class is looked up through its own loader, which the default lookup may not reach
                new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + 
                               "; class=" + 
                               clazz.getName(), null, clazz.getClassLoader()),
                new DataFlavor(clazz, null)
            };
        } catch(ClassNotFoundException e) {
            warn("Class not found", e);
        }

        flavorList = Arrays.asList(supportedFlavors);

        if (isDebugEnabled()) {
            debug("Built flavor list: " + flavorList);
        }
    }

    
    public DataFlavor[]	getTransferDataFlavors() {
        return supportedFlavors;
    }

	
    /**
     * Support means equality with one of the two stored flavors, so a flavor naming a superclass
     * is refused, unlike in DefaultTransferable.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavorList.contains(flavor);
    }

	
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {

        if (isDebugEnabled()) {
            debug("Getting data for flavor: " + flavor);
        }

        if(isDataFlavorSupported(flavor) == false) {
            throw new UnsupportedFlavorException(flavor);
        }

        // Any supported flavor other than slot zero is the serialized one, so the else branch
        // always makes a copy.
        if (flavor.equals(supportedFlavors[0])) {
            if (isDebugEnabled()) {
                debug("Local JVM - eassssy.");
            }
            return object;
        } else {

            if (isDebugEnabled()) {
                debug("Returning serialized object");
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                // An object holding a non-serializable field fails here with
                // NotSerializableException, which leaves the method as an IOException.
                ObjectOutputStream oos = new ObjectOutputStream(baos);

                // The serialized flavor gets a copy of the object, of the class the flavor
                // names: it is serialized and read back.
                oos.writeObject(object);
                oos.close();

                return new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray())).readObject();
            } catch (ClassNotFoundException e) {
                // Wrapped because this method may throw only IOException or
                // UnsupportedFlavorException.
                throw new IOException(e);
            } finally {
                baos.close();
            }
        }
    }
}
