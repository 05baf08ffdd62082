/*
 * Callback with one method per permission kind, each told whether the user accepted it.
 */
package com.calldorado.optin.helperInterfaces;

public interface PermissionLogicHandlerInterface {
    void onHandlePhonePermission(boolean accepted);

    void onHandleOverlayPermission(boolean accepted);

    void onHandleLocationPermission(boolean accepted);

    void onHandleContactPermission(boolean accepted);
}
