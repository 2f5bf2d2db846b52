package com.velnetia.thomas.audioplayerdlna.dlnalibrary.control.base;

/**
 * Hears that the list of media renderers changed; isRemove tells a removal.
 */
public interface IDMRDeviceChangeListener {
    public void onDMRDeviceChange(boolean isRemove);
}
