// Stand-in for the Calldorado SDK (the SDK is not served): keeps what it is given.
package com.calldorado.ui.aftercall.follow_up_list;

public class QT_ {
}
