package com.velnetia.thomas.audioplayerdlna.dlnalibrary.base;

/**
 * Lifecycle contract for a DLNA engine. Start, stop and restart report success as a boolean.
 */
public interface DlnaEngineObserver {

    /**
     * Used to start a DlnaEngine
     * @return true if DlnaEngine was correctly started
     */
    public boolean startEngine();

    /**
     * Used to stop a DlnaEngine
     * @return true if DlnaEngine was correctly stopped
     */
    public boolean stopEngine();

    /**
     * Used to restart a DlnaEngine
     * @return true if DlnaEngine was correctly restarted
     */
    public boolean restartEngine();

    /**
     * Used to init a DlnaEngine
     */
    public void initEngine();

}
