/*
 * Immutable board-cell record, with coordinates, a position index and a z-index copied from a
 * TokenData, plus flags for safe, start and mid-line cells.
 */
package com.valvanor.ludo.actors.helpers;

public class TokenPositions {

    public final float x;
    public final float y;
    public final int position;
    public final int zIndex;
    public final boolean isSafe;
    public final boolean isStart;
    public final boolean isMidLine;

    /**
     * Copies a TokenData and adds flags for safe, start and mid-line cells.
     */
    public TokenPositions(TokenData data, boolean isSafe, boolean isStart, boolean isMidLine) {
        // TokenData's fields are package-private, so they can be read here because both classes
        // share a package.
        this.x = data.x;
        this.y = data.y;
        this.position = data.position;
        this.zIndex = data.zIndex;
        this.isSafe = isSafe;
        this.isStart = isStart;
        this.isMidLine = isMidLine;
    }
}
