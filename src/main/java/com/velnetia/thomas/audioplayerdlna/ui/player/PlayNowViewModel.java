package com.velnetia.thomas.audioplayerdlna.ui.player;

import androidx.lifecycle.ViewModel;

/**
 * View model of the Play now screen; the screen keeps no state in it yet.
 */
public class PlayNowViewModel extends ViewModel {
}
