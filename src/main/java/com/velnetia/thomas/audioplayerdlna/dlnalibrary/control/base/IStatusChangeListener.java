package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.base;

/**
 * Hears the control point's state, one of the IControlPointState values.
 */
public interface IStatusChangeListener {
    public void onStatusChange(int status);
}
