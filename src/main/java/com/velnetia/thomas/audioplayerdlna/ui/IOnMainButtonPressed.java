/*
 * Callback contract with one boolean-returning method for each main button: library and back.
 */
package com.velnetia.thomas.audioplayerdlna.ui;

public interface IOnMainButtonPressed {
    public boolean onLibraryPressed ();
    public boolean onBackPressed ();
}
