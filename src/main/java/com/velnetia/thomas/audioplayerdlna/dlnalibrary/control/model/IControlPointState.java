/*
 * Integer codes for control-point state; STARTED is 1 and STARTING is 2.
 */
package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.model;

public interface IControlPointState {

    public static final int STATUS_STOP=0;
    public static final int STATUS_STARTING=2;
    public static final int STATUS_STARTED=1;
}
