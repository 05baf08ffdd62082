// Stand-in for the Calldorado SDK (the SDK is not served): keeps what it is given.
package com.calldorado.ui.shared_wic_aftercall.viewpager;

public class QT_ {
}
