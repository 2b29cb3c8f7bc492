/* Stand-in for Play Core's OnCompleteListener: called with a finished Task. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
