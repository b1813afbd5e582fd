// Stand-in for the Crystal range seek bar listener: told the selected minimum and maximum (stubs/, not the real library).
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
