/*
 * Callback that reports a click, identifying the button by an int.
 */
package com.elvelor.rate;

public interface OnClickButtonListener {
    void onClickButton(int which);
}
