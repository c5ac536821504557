/*
 * The pattern is fixed at construction and the selection flag is the only mutable state, so one
 * list of these can back a grid whose selection changes.
 */
package com.vellenia.christmastreeled.entity;

import com.vellenia.christmastreeled.widgets.christmas.pattern.BasePattern;

/**
 * One scene of the scene grids: the pattern its preview draws and whether it is the selected one
 * (false until the user picks it).
 */
public class SceneInfo {
    private BasePattern basePattern;
    private boolean isSelect;

    public SceneInfo(BasePattern basePattern) {
        this.basePattern = basePattern;
    }

    public BasePattern getBasePattern() {
        return basePattern;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Sets only this item's flag, so a caller that selects one item must clear the others itself.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
