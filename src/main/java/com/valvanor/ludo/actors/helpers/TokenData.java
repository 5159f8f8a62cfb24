package com.valvanor.ludo.actors.helpers;

/**
 * The data structure used to define cell and token positions.
 */
public class TokenData {
    /**
     * Package-private fields, read only by helper classes such as TokenPositions.
     */
    final float x;
    final float y;
    final int position;
    final int zIndex;

    public TokenData(float x, float y, int position, int zIndex) {
        this.x = x;
        this.y = y;
        this.position = position;
        this.zIndex = zIndex;
    }
}
