/*
 * Contract for objects that expose their data source as a string.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model;

public interface MediaEntry {

    public String getDataSource();

}
