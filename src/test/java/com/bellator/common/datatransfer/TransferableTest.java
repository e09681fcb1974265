package com.bellator.common.datatransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.jupiter.api.Test;

class TransferableTest {

    private static DataFlavor localFlavor(Class<?> clazz) throws ClassNotFoundException {
        // A flavor for passing the object itself within the same JVM. The constructor throws
        // ClassNotFoundException if the named class cannot be loaded.
        return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + "; class=" + clazz.getName());
    }

    @Test
    void defaultTransferableOffersOnlyTheFlavorsOfItsObjects() throws Exception {
        Date date = new Date(42);
        DefaultTransferable transferable = new DefaultTransferable(new Object[] {date, "text"});

        assertSame(date, transferable.getTransferData(localFlavor(Date.class)));
        assertEquals("text", transferable.getTransferData(DataFlavor.stringFlavor));
        assertFalse(transferable.isDataFlavorSupported(localFlavor(Integer.class)));
        // Timestamp is a subclass of Date, but a Date object does not satisfy a flavor for the
        // subclass.
        assertFalse(transferable.isDataFlavorSupported(localFlavor(Timestamp.class)));
        // Both objects fit Object; the date, which comes first in the array, is returned.
        assertSame(date, transferable.getTransferData(localFlavor(Object.class)));
        assertThrows(UnsupportedFlavorException.class, () -> transferable.getTransferData(localFlavor(Integer.class)));
    }

    @Test
    void serializableTransferableGivesObjectLocallyAndACopyOtherwise() throws Exception {
        Date date = new Date(42);
        SerializableTransferable transferable = new SerializableTransferable(date);
        DataFlavor[] flavors = transferable.getTransferDataFlavors();

        // The first flavor hands back the same object. The second hands back a serialized copy,
        // equal to it but not the same instance.
        assertSame(date, transferable.getTransferData(flavors[0]));
        Date copy = (Date) transferable.getTransferData(flavors[1]);
        assertEquals(date, copy);
        assertNotSame(date, copy);
        assertTrue(transferable.isDataFlavorSupported(flavors[1]));
        assertFalse(transferable.isDataFlavorSupported(DataFlavor.stringFlavor));
    }
}
