/*
 * Callback that a Boundary invokes when its slide ends, passing the boundary's id.
 */
package com.seltetix.touch.fill.ds;

public interface BoundaryTranslateListener {

    public void onTranslateFinish(int id);
}
