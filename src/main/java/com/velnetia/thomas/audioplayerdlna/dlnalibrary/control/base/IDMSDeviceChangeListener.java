package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.base;

/**
 * Hears that the list of media servers changed; isRemove tells a removal.
 */
public interface IDMSDeviceChangeListener {
    public void onDMSDeviceChange(boolean isRemove);
}
