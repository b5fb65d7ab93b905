/*
 * Generic callback that delivers a click's target fragment, type, position and item.
 */
package com.example.cleanerandroid.callback;

public interface OnClickCallback<T, P, A, V> {
    void onClickCallBack(T targetFragment, P type, A position, V item);
}
