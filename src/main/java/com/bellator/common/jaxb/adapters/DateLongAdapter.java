/*
 * Writes a Long millisecond count as a Date and reads the Date's time back, with null passing
 * through either way.
 */
package com.bellator.common.jaxb.adapters;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DateLongAdapter extends XmlAdapter<Date, Long>
{
    public Date marshal (Long value) throws Exception
    {
        return value != null ? new Date(value.longValue()) : null;
    }

    public Long unmarshal (Date value) throws Exception
    {
        return value != null ? value.getTime() : null;
    }
}
