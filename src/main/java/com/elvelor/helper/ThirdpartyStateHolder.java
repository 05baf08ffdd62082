package com.elvelor.helper;

/**
 * Flags for whether the Elnezo and OpenSignal dialogs should show. Both start false.
 */
public class ThirdpartyStateHolder {

    private boolean cuShowDialog = false;
    private boolean osShowDialog = false;

    public boolean isCuShowDialog() {
        return cuShowDialog;
    }

    public void setCuShowDialog(boolean cuShowDialog) {
        this.cuShowDialog = cuShowDialog;
    }

    public boolean isOsShowDialog() {
        return osShowDialog;
    }

    public void setOsShowDialog(boolean osShowDialog) {
        this.osShowDialog = osShowDialog;
    }
}
