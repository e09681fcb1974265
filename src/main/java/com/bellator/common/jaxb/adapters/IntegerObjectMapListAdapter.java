/*
 * Turns a map keyed by integers into an array that covers every key from the smallest to the
 * largest, and turns an array back into a map keyed by index. Marshal finds the key range and the
 * element class from the map, creates a typed array of that size, and leaves null wherever a key
 * is absent.
 */
package com.bellator.common.jaxb.adapters;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class IntegerObjectMapListAdapter<T> extends XmlAdapter<T[], Map<Integer, T>>
{
    private Class getMapValueClassType (Map<Integer, T> map)
    {
        // A map with no value to take the class from gives an Object array
        Class valueType = Object.class;
        for (Integer i : map.keySet())
        {
            if (map.get(i) != null)
            {
                valueType = map.get(i).getClass();
                break;
            }
        }
        return valueType;
    }

    private int[] getMinMaxIntKeyValues (Map<Integer, T> map)
    {
        // Both bounds start at 0, so the range always includes 0; keys {3, 5} give a min of 0 and
        // a max of 5.
        int minKey = 0, maxKey = 0;
        for (Integer i : map.keySet())
        {
            if (i < minKey)
                minKey = i;
            if (i > maxKey)
                maxKey = i;
        }

        return new int[] {minKey, maxKey};
    }

    public T[] marshal(Map<Integer, T> map) throws Exception
    {
        if (map == null)
            return null;

        int[] minMaxKeys = getMinMaxIntKeyValues(map);

        // Keys {-2, 1} give 1 - (-2) + 1 = 4 slots, with key -2 at index 0; an empty map gives one
        // null slot.
        int listSize = minMaxKeys[1] - minMaxKeys[0] + 1;
        T[] list = (T[]) Array.newInstance(getMapValueClassType(map), listSize);

        // The array starts at the smallest key, so negative keys move up by its distance from 0
        for (int i = minMaxKeys[0]; i <= minMaxKeys[1]; i++)
            list[i - minMaxKeys[0]] = map.get(i);
        return list;
    }

    public Map<Integer, T> unmarshal (T[] array) throws Exception
    {
        if (array == null)
            return null;

        Map<Integer, T> map = new HashMap<Integer, T>(array.length);

        for (int i = 0; i < array.length; i++)
        {
            // Null slots, including the gaps left by marshal, add no entry, and each key is the
            // array index counted from 0.
            if (array[i] != null)
                map.put(i, array[i]);
        }

        return map;
    }
}
